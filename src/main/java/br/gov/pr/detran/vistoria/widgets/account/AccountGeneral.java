/*
 * Holds the account type, the account name, the two auth token types with labels built from the
 * account name, and one shared ServerAuthenticate instance.
 */
package br.gov.pr.detran.vistoria.widgets.account;

/**
 * Account constants and the server authenticator.
 */
public class AccountGeneral {
	
	
    /**
     * Account type id
     */
    public static final String ACCOUNT_TYPE = "br.gov.pr.detran.vistoria";

	
    /**
     * Account name
     */
    public static final String ACCOUNT_NAME = "Vistoria Digital de Veículos";

    /**
     * Auth token types
     */
    public static final String AUTHTOKEN_TYPE_READ_ONLY = "Read only";
    public static final String AUTHTOKEN_TYPE_READ_ONLY_LABEL = "Acesso somente leitura para conta " + ACCOUNT_NAME;
    public static final String AUTHTOKEN_TYPE_FULL_ACCESS = "Full access";
    public static final String AUTHTOKEN_TYPE_FULL_ACCESS_LABEL = "Acesso total para conta " + ACCOUNT_NAME;

    /**
     * Created once when the class loads, so every caller using this field shares the same
     * authenticator object.
     */
    public static final ServerAuthenticate sServerAuthenticate = new ParseComServerAuthenticate();

	
}
