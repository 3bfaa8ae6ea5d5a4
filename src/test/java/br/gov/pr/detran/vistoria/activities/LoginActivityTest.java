/*
 * Tests login, logoff and session expiry against a server returned by Apoio.iniciarServidor, which
 * is given two user:password pairs before each test and stopped after it. Apoio.entrar performs a
 * successful login and yields the menu intent. The assertions then check the account stored in
 * AccountManager under the app's account type, the cached user from LoginController, and whether
 * the server sees that user's token as an open session. Asynchronous results are polled with
 * Apoio.aguardar or awaited with a latch.
 */
package br.gov.pr.detran.vistoria.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.jboss.aerogear.android.Callback;
import org.jboss.aerogear.android.http.HeaderAndBody;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import android.accounts.AccountManager;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.gov.pr.detran.vistoria.Apoio;
import br.gov.pr.detran.vistoria.R;
import br.gov.pr.detran.vistoria.controllers.LoginController;
import br.gov.pr.detran.vistoria.domains.pms.UsuarioPM;
import br.gov.pr.detran.vistoria.domains.pms.VistoriaPM;
import br.gov.pr.detran.vistoria.enumeration.MotivoVistoria;
import br.gov.pr.detran.vistoria.enumeration.ServicoMotivoVistoria;
import br.gov.pr.detran.vistoria.facades.LoginClientFacade;
import br.gov.pr.detran.vistoria.helpers.DAOHelper;
import br.gov.pr.detran.vistoria.services.tasks.EnviarDadosVistoriaTask;
import br.gov.pr.detran.vistoria.widgets.auth.SentinelaDetranAuthenticationModule;
import br.gov.pr.detran.vistoria.widgets.button.menu.VistoriaMenuButton;
import servidor.ServidorVistoria;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	/**
	 * Started in iniciar and stopped in parar, so no server outlives a test.
	 */
	private ServidorVistoria servidor;
	private Application app;

	@Before
	public void iniciar() throws Exception {
		Apoio.reiniciar();
		servidor = Apoio.iniciarServidor("outro:x", "fiscal:segredo");
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void parar() {
		servidor.parar();
	}

	@Test
	public void abreTelaDeLoginComVersao() {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();

		assertEquals("Versão 2.1.0", ((TextView) activity.findViewById(R.id.versaoTextView)).getText().toString());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.usuarioEditText).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.senhaEditText).getVisibility());
		// nenhuma conta embutida no código preenche os campos
		assertEquals("", ((TextView) activity.findViewById(R.id.usuarioEditText)).getText().toString());
		assertEquals("", ((TextView) activity.findViewById(R.id.senhaEditText)).getText().toString());
	}

	@Test
	public void loginAbreMenuComUsuarioRegistrado() throws Exception {
		Intent menu = Apoio.entrar("fiscal", "segredo");

		assertEquals(MenuVistoriaActivity.class.getName(), menu.getComponent().getClassName());
		// The fiscal login yields user code 2, both in the menu intent and in the cached user.
		assertEquals(2, menu.getIntExtra("codUsuario", -1));
		assertEquals("fiscal", AccountManager.get(app).getAccountsByType("br.gov.pr.detran.vistoria")[0].name);
		UsuarioPM usuario = new LoginController(app).obterUsuarioLogado();
		assertEquals(2, usuario.getCodUsuario());
		// The locally cached token must match a session the server holds open.
		assertTrue(servidor.isSessaoAberta(usuario.getToken()));
		MenuVistoriaActivity tela = Robolectric.buildActivity(MenuVistoriaActivity.class, menu).setup().get();
		// The menu must show one VistoriaMenuButton per MotivoVistoria value, counted through
		// nested layouts.
		assertEquals(MotivoVistoria.values().length, contarBotoes((ViewGroup) tela.findViewById(R.id.menuLayout)));
	}

	@Test
	public void logoffRemoveContaEVoltaAoLogin() throws Exception {
		MenuVistoriaActivity menu = Robolectric.buildActivity(MenuVistoriaActivity.class, Apoio.entrar("fiscal", "segredo"))
				.setup().get();
		String token = new LoginController(app).obterUsuarioLogado().getToken();

		menu.findViewById(R.id.logoffButton).performClick();
		// The logoff confirmation appears asynchronously, so the test polls for it before
		// clicking.
		Apoio.aguardar(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		Intent login = Apoio.proximaActivity(menu);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertTrue(login.getBooleanExtra(LoginActivity.LOGOFF, false));
		assertEquals(0, AccountManager.get(app).getAccountsByType("br.gov.pr.detran.vistoria").length);
		assertNull(new LoginController(app).obterUsuarioLogado());
		// The server-side session closes asynchronously, hence the polling.
		Apoio.aguardar(() -> !servidor.isSessaoAberta(token));
	}

	@Test
	public void sessaoExpiradaNoEnvioVoltaAoLogin() throws Exception {
		MenuVistoriaActivity menu = Robolectric.buildActivity(MenuVistoriaActivity.class, Apoio.entrar("fiscal", "segredo"))
				.setup().get();
		// Re-registers user 2 with the token "vencido". The upload must then send no package and
		// end in a dialog whose neutral button returns to login with the LOGOFF flag.
		new LoginClientFacade(DAOHelper.getInstance(app)).registrarLoginUsuario(2, "fiscal", "vencido");
		VistoriaPM vistoria = Apoio.novaVistoria(2, "ABC1234", System.currentTimeMillis(), ServicoMotivoVistoria.MP01);

		new EnviarDadosVistoriaTask(app).execute(vistoria);

		Apoio.aguardar(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals(0, servidor.getTotalPacotes());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		Intent login = Apoio.proximaActivity(menu);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertTrue(login.getBooleanExtra(LoginActivity.LOGOFF, false));
	}

	@Test
	public void moduloSoFicaLogadoDoLoginAceitoAteOLogout() throws Exception {
		SentinelaDetranAuthenticationModule modulo = new SentinelaDetranAuthenticationModule(app);

		// A wrong password leaves the module logged out and the right one logs it in; logout then
		// clears isLoggedIn and empties the token.
		assertFalse(logar(modulo, "errada"));
		assertTrue(logar(modulo, "segredo"));
		modulo.logout("fiscal", null, modulo.getAuthToken());
		assertFalse(modulo.isLoggedIn());
		assertTrue(modulo.getAuthToken().isEmpty());
	}

	/** Faz o login do fiscal pelo módulo, aguarda a resposta e diz se o módulo ficou logado. */
	private static boolean logar(SentinelaDetranAuthenticationModule modulo, String senha) throws Exception {
		// The latch counts down on success and on failure alike, so the await returns either way,
		// and the outcome is read from isLoggedIn. The 30-second bound makes the test fail instead
		// of hanging if no callback arrives.
		CountDownLatch fim = new CountDownLatch(1);
		modulo.login("fiscal", senha, new Callback<HeaderAndBody>() {
			@Override
			public void onSuccess(HeaderAndBody dados) {
				fim.countDown();
			}

			@Override
			public void onFailure(Exception e) {
				fim.countDown();
			}
		});
		assertTrue(fim.await(30, TimeUnit.SECONDS));
		return modulo.isLoggedIn();
	}

	private static int contarBotoes(ViewGroup grupo) {
		int botoes = 0;
		for (int i = 0; i < grupo.getChildCount(); i++) {
			View filho = grupo.getChildAt(i);
			// The ViewGroup check comes first, so a VistoriaMenuButton that is itself a ViewGroup
			// would be descended into rather than counted. An empty group counts 0.
			botoes += filho instanceof ViewGroup ? contarBotoes((ViewGroup) filho)
					: filho instanceof VistoriaMenuButton ? 1 : 0;
		}
		return botoes;
	}

	@Test
	public void camposVaziosESenhaErradaNaoEntram() throws Exception {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		TextView usuario = (TextView) activity.findViewById(R.id.usuarioEditText);
		TextView senha = (TextView) activity.findViewById(R.id.senhaEditText);

		usuario.setText("");
		activity.findViewById(R.id.entrarButton).performClick();
		// An empty user sets an error on the user field, and an empty password then sets one on
		// the password field.
		assertEquals("Informe o usuário.", String.valueOf(usuario.getError()));

		usuario.setText("fiscal");
		senha.setText("");
		activity.findViewById(R.id.entrarButton).performClick();
		assertEquals("Informe a senha.", String.valueOf(senha.getError()));

		senha.setText("errada");
		activity.findViewById(R.id.entrarButton).performClick();
		// A wrong password ends in a dialog containing "Acesso não autorizado.", with no cached
		// user and no screen started.
		Apoio.aguardar(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
				.contains("Acesso não autorizado."));
		assertNull(new LoginController(app).obterUsuarioLogado());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void usuarioEmCacheVaiDiretoAoMenuEIniciaServico() throws Exception {
		// Caches user 5 as logged in before the login screen opens, so the screen goes straight to
		// the menu.
		Apoio.logar(5, "fiscal");

		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();

		Intent menu = shadowOf(activity).getNextStartedActivity();
		assertEquals(MenuVistoriaActivity.class.getName(), menu.getComponent().getClassName());
		assertEquals(5, menu.getIntExtra("codUsuario", -1));
		assertNull(shadowOf(activity).getNextStartedActivity());
		// Exactly two services must start, in order: one with SERVICE_OP -1, then one with
		// SERVICE_OP 0 and COD_USUARIO 5. The getIntExtra defaults differ from the expected
		// values, so a missing extra fails the check.
		assertEquals(-1, shadowOf(app).getNextStartedService().getIntExtra("SERVICE_OP", 0));
		Intent servico = shadowOf(app).getNextStartedService();
		assertEquals(0, servico.getIntExtra("SERVICE_OP", -1));
		assertEquals(5, servico.getIntExtra("COD_USUARIO", -1));
		assertNull(shadowOf(app).getNextStartedService());
	}
}
