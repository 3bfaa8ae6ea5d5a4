package br.gov.pr.detran.vistoria.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.accounts.AccountManager;
import android.content.Intent;
import android.widget.TextView;

import br.gov.pr.detran.vistoria.Apoio;
import br.gov.pr.detran.vistoria.R;
import br.gov.pr.detran.vistoria.controllers.LoginController;
import br.gov.pr.detran.vistoria.domains.pms.UsuarioPM;
import servidor.ServidorVistoria;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	private ServidorVistoria servidor;

	@Before
	public void iniciar() throws Exception {
		Apoio.reiniciar();
		servidor = Apoio.iniciarServidor("outro:x", "fiscal:segredo");
	}

	@After
	public void parar() {
		servidor.parar();
	}

	@Test
	public void abreTelaDeLoginComVersao() {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();

		assertNotNull(activity.findViewById(R.id.usuarioEditText));
		assertNotNull(activity.findViewById(R.id.senhaEditText));
		assertEquals("Versão 2.1.0", ((TextView) activity.findViewById(R.id.versaoTextView)).getText().toString());
	}

	@Test
	public void loginAbreMenuComUsuarioRegistrado() throws Exception {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((TextView) activity.findViewById(R.id.usuarioEditText)).setText("fiscal");
		((TextView) activity.findViewById(R.id.senhaEditText)).setText("segredo");
		activity.findViewById(R.id.entrarButton).performClick();

		Intent menu = Apoio.proximaActivity(activity);
		assertEquals(MenuVistoriaActivity.class.getName(), menu.getComponent().getClassName());
		assertEquals(2, menu.getIntExtra("codUsuario", -1));
		assertEquals("fiscal", AccountManager.get(activity).getAccountsByType("br.gov.pr.detran.vistoria")[0].name);
		UsuarioPM usuario = new LoginController(RuntimeEnvironment.getApplication()).obterUsuarioLogado();
		assertEquals(2, usuario.getCodUsuario());
		assertTrue(servidor.isSessaoAberta(usuario.getToken()));
	}
}
