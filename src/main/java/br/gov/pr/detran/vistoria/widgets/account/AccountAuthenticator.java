package br.gov.pr.detran.vistoria.widgets.account;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.accounts.NetworkErrorException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import br.gov.pr.detran.vistoria.activities.LoginActivity;

/**
 * Autenticador das contas do tipo {@link AccountGeneral#ACCOUNT_TYPE}. A conta é criada pela tela
 * de login; o token fica nos dados da conta e, na falta dele, é obtido do servidor com a senha
 * guardada.
 */
public class AccountAuthenticator extends AbstractAccountAuthenticator {

	private final Context context;

	public AccountAuthenticator(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * Uma nova conta é cadastrada pela tela de login.
	 */
	@Override
	public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType,
			String[] requiredFeatures, Bundle options) throws NetworkErrorException {
		return telaLogin(response);
	}

	/**
	 * Devolve o token da conta; sem token, autentica no servidor com a senha guardada; sem sucesso,
	 * indica a tela de login.
	 */
	@Override
	public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType,
			Bundle options) throws NetworkErrorException {
		AccountManager accountManager = AccountManager.get(context);
		// The token is read from the account's user data under KEY_AUTHTOKEN, not from
		// AccountManager's token cache.
		String authToken = accountManager.getUserData(account, AccountManager.KEY_AUTHTOKEN);
		String senha = accountManager.getPassword(account);
		// The server is contacted only when there is no stored token but there is a stored
		// password. Any exception is logged and treated as having no token.
		if (TextUtils.isEmpty(authToken) && !TextUtils.isEmpty(senha)) {
			try {
				// The token obtained here is returned, not written back to the account. The next
				// call without a stored token contacts the server again.
				authToken = AccountGeneral.sServerAuthenticate.userSignIn(account.name, senha, authTokenType);
			} catch (Exception e) {
				Log.e("AccountAuthenticator", "Falha ao autenticar " + account.name, e);
			}
		}
		// A bundle holding KEY_INTENT makes the caller open the login screen instead of receiving
		// a token.
		if (TextUtils.isEmpty(authToken)) {
			return telaLogin(response);
		}
		Bundle result = new Bundle();
		result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
		result.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
		result.putString(AccountManager.KEY_AUTHTOKEN, authToken);
		return result;
	}

	@Override
	public String getAuthTokenLabel(String authTokenType) {
		if (AccountGeneral.AUTHTOKEN_TYPE_FULL_ACCESS.equals(authTokenType)) {
			return AccountGeneral.AUTHTOKEN_TYPE_FULL_ACCESS_LABEL;
		} else if (AccountGeneral.AUTHTOKEN_TYPE_READ_ONLY.equals(authTokenType)) {
			return AccountGeneral.AUTHTOKEN_TYPE_READ_ONLY_LABEL;
		}
		// Unknown types get their own name with " (Label)" appended.
		return authTokenType + " (Label)";
	}

	/**
	 * As contas não oferecem recursos adicionais.
	 */
	@Override
	public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features)
			throws NetworkErrorException {
		Bundle result = new Bundle();
		// True only when no features are requested, so any requested feature reports false.
		result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, features == null || features.length == 0);
		return result;
	}

	@Override
	public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
		throw new UnsupportedOperationException();
	}

	/**
	 * A senha é confirmada na tela de login.
	 */
	@Override
	public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options)
			throws NetworkErrorException {
		return telaLogin(response);
	}

	/**
	 * A senha é alterada na tela de login.
	 */
	@Override
	public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType,
			Bundle options) throws NetworkErrorException {
		return telaLogin(response);
	}

	private Bundle telaLogin(AccountAuthenticatorResponse response) {
		Intent intent = new Intent(context, LoginActivity.class);
		// The response travels with the intent so that LoginActivity can deliver the result back
		// to AccountManager.
		intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
		Bundle bundle = new Bundle();
		bundle.putParcelable(AccountManager.KEY_INTENT, intent);
		return bundle;
	}
}
