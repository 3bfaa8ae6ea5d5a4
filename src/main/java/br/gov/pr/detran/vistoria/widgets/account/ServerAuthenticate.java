/*
 * Contract for signing a user up or in against a server; each call returns a String and may throw
 * any Exception.
 */
package br.gov.pr.detran.vistoria.widgets.account;

/**
 * Server authentication utility methods
 */
public interface ServerAuthenticate {

    String userSignUp(final String name, final String email, final String pass, String authType) throws Exception;

    String userSignIn(final String user, final String pass, String authType) throws Exception;
}
