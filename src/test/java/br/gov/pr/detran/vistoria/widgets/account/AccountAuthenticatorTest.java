/*
 * Tests the account authenticator against a ServidorVistoria started with user fiscal:segredo and
 * stopped after each test. One test checks that the manifest binds AuthenticationService to
 * AccountManager's authenticator action with the app's account type. The other signs in and walks
 * getAuthToken through three cases: a stored token, a cleared token that forces a new login with
 * the saved password, and a wrong password that returns a login intent.
 */
package br.gov.pr.detran.vistoria.widgets.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.content.res.XmlResourceParser;
import android.os.Bundle;

import br.gov.pr.detran.vistoria.Apoio;
import br.gov.pr.detran.vistoria.controllers.LoginController;
import servidor.ServidorVistoria;

@RunWith(RobolectricTestRunner.class)
public class AccountAuthenticatorTest {

	private ServidorVistoria servidor;
	private Application app;

	@Before
	public void iniciar() throws Exception {
		Apoio.reiniciar();
		servidor = Apoio.iniciarServidor("fiscal:segredo");
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void parar() {
		servidor.parar();
	}

	@Test
	public void manifestoRegistraOAutenticadorDoTipoDaConta() throws Exception {
		Intent intent = new Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT).setPackage(app.getPackageName());
		// Takes the first service in this package that answers the authenticator action, asking
		// for its metadata so the authenticator XML can be loaded.
		ServiceInfo servico = app.getPackageManager().queryIntentServices(intent, PackageManager.GET_META_DATA).get(0).serviceInfo;
		assertEquals(AuthenticationService.class.getName(), servico.name);

		XmlResourceParser xml = servico.loadXmlMetaData(app.getPackageManager(), AccountManager.AUTHENTICATOR_META_DATA_NAME);
		// Skips the XML prolog up to the first start tag, the root element that carries the
		// accountType attribute.
		while (xml.next() != XmlResourceParser.START_TAG) {
		}
		assertEquals(AccountGeneral.ACCOUNT_TYPE,
				xml.getAttributeValue("http://schemas.android.com/apk/res/android", "accountType"));
		// Binding with the authenticator intent must return a binder, not null.
		assertNotNull(Robolectric.setupService(AuthenticationService.class).onBind(intent));
	}

	@Test
	public void tokenDaContaOuNovoLoginComASenhaGuardada() throws Exception {
		Apoio.entrar("fiscal", "segredo");
		AccountManager accountManager = AccountManager.get(app);
		// After signing in, at least one account of this type is expected, and the first one is
		// used.
		Account conta = accountManager.getAccountsByType(AccountGeneral.ACCOUNT_TYPE)[0];
		AccountAuthenticator autenticador = new AccountAuthenticator(app);
		String tokenDoLogin = new LoginController(app).obterUsuarioLogado().getToken();

		// While a token is stored, getAuthToken must return exactly the token the login produced.
		Bundle resultado = autenticador.getAuthToken(null, conta, AccountGeneral.AUTHTOKEN_TYPE_FULL_ACCESS, null);
		assertEquals(tokenDoLogin, resultado.getString(AccountManager.KEY_AUTHTOKEN));

		// Clearing the stored token makes the next call sign in again with the saved password,
		// which yields a different token that the server reports as an open session.
		accountManager.setUserData(conta, AccountManager.KEY_AUTHTOKEN, null);
		String novoToken = autenticador.getAuthToken(null, conta, AccountGeneral.AUTHTOKEN_TYPE_FULL_ACCESS, null)
				.getString(AccountManager.KEY_AUTHTOKEN);
		assertNotEquals(tokenDoLogin, novoToken);
		assertTrue(servidor.isSessaoAberta(novoToken));

		// With a wrong saved password, the result has no token; it carries KEY_INTENT pointing at
		// LoginActivity so the user can sign in again.
		accountManager.setPassword(conta, "errada");
		Intent login = autenticador.getAuthToken(null, conta, AccountGeneral.AUTHTOKEN_TYPE_FULL_ACCESS, null)
				.getParcelable(AccountManager.KEY_INTENT);
		assertEquals("br.gov.pr.detran.vistoria.activities.LoginActivity", login.getComponent().getClassName());
	}
}
