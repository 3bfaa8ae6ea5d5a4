/*
 * Tests the path where another app opens this one with vehicle data and expects an answer. chamar
 * feeds the caller's extras through the login screen, and each test drives the menu that screen
 * opens, then checks the result intent sent back to the caller. preparar must run first: it resets
 * shared state, sets a user and registers the caller's package as an installed app with a launcher
 * screen, so the app has somewhere to send its answer. Both tests also check that the offer dialog
 * does not return once the menu is resumed.
 */
package br.gov.pr.detran.vistoria.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;

import br.gov.pr.detran.vistoria.Apoio;
import br.gov.pr.detran.vistoria.R;
import br.gov.pr.detran.vistoria.enumeration.TipoIdentificacao;
import br.gov.pr.detran.vistoria.enumeration.TipoPessoa;
import br.gov.pr.detran.vistoria.services.VistoriaEletronicaService;

@RunWith(RobolectricTestRunner.class)
public class ChamadaExternaTest {

	/**
	 * Package of the fake caller; with the action extra set in chamar, the expected return action
	 * is this plus ".RETORNO", that is br.gov.pr.chamador.RETORNO.
	 */
	private static final String CHAMADOR = "br.gov.pr.chamador";

	@Before
	public void preparar() {
		Apoio.reiniciar();
		Apoio.logar(4, "fiscal");
		// Registering a MAIN/LAUNCHER activity under the caller's package makes the package
		// manager report it as installed; ConcluirVistoriaActivityTest uses an unregistered
		// package to reach the fallback to the menu instead.
		ComponentName tela = new ComponentName(CHAMADOR, CHAMADOR + ".Principal");
		IntentFilter filtro = new IntentFilter(Intent.ACTION_MAIN);
		filtro.addCategory(Intent.CATEGORY_LAUNCHER);
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		shadowOf(pm).addActivityIfNotPresent(tela);
		shadowOf(pm).addIntentFilterForActivity(tela, filtro);
	}

	/** O outro aplicativo abre este pela tela de entrada, com os dados da vistoria; devolve o menu aberto. */
	private static Intent chamar() throws Exception {
		Intent chamada = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName())
				.putExtra("origem", "Chamador").putExtra("package", CHAMADOR).putExtra("action", "RETORNO")
				.putExtra("tipoPessoa", TipoPessoa.PESSOA_FISICA.getCodigo())
				.putExtra("tipoIdentificacao", TipoIdentificacao.PLACA.getCodigo())
				.putExtra("identificacaoVeiculo", "ABC1234");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, chamada).setup().get();
		// The login screen is expected to start the next screen for result on its own, so the
		// tests drive that started intent rather than the login screen itself.
		return shadowOf(login).getNextStartedActivityForResult().intent;
	}

	@Test
	public void vistoriaConcluidaDevolveSucessoAoChamador() throws Exception {
		ActivityController<MenuVistoriaActivity> controller = Robolectric.buildActivity(MenuVistoriaActivity.class, chamar());
		MenuVistoriaActivity menu = controller.setup().get();
		// The offer to take the call appears asynchronously, so the test waits for the dialog
		// before accepting it with the positive button.
		Apoio.aguardar(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		// Accepting starts the first photo step, and this intent feeds the step loop below.
		Intent intent = Apoio.proximaActivity(menu);
		// de volta ao menu, a chamada aceita não é oferecida de novo
		ShadowAlertDialog.reset();
		// Cycling the lifecycle simulates coming back to the menu; idling the main looper runs
		// posted work, so a repeated dialog would be recorded after the reset.
		controller.pause().stop().start().resume();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
		// Four photo steps, each built from the intent the previous one started; after the fourth,
		// the intent targets the conclusion screen.
		for (int etapa = 0; etapa < 4; etapa++) {
			FotoEtapaActivity tela = Robolectric.buildActivity(FotoEtapaActivity.class, intent).setup().get();
			tela.findViewById(R.id.adicionarFotoButton).performClick();
			Apoio.fotografar(tela, true);
			tela.findViewById(R.id.proximoSalvarImageButton).performClick();
			intent = shadowOf(tela).getNextStartedActivity();
		}
		ConcluirVistoriaActivity conclusao = Robolectric.buildActivity(ConcluirVistoriaActivity.class, intent).setup().get();
		conclusao.findViewById(R.id.btnConcluirVistoria).performClick();
		Apoio.aguardar(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		Intent retorno = Apoio.proximaActivity(conclusao);
		assertEquals(CHAMADOR + ".RETORNO", retorno.getAction());
		assertTrue(retorno.getBooleanExtra("sucesso", false));
		// The vistoria in progress carries the plate the caller passed in the identificacaoVeiculo
		// extra.
		assertEquals("ABC1234", VistoriaEletronicaService.getVistoriaEmRegistro().getIdentificacaoVeiculo());
	}

	@Test
	public void desistenciaDevolveFalsoAoChamadorUmaVezSo() throws Exception {
		ActivityController<MenuVistoriaActivity> controller = Robolectric.buildActivity(MenuVistoriaActivity.class, chamar());
		MenuVistoriaActivity menu = controller.setup().get();
		Apoio.aguardar(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// Declining with the negative button answers the caller at once, with sucesso set to false
		// and no photo steps taken.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

		Intent retorno = Apoio.proximaActivity(menu);
		assertEquals(CHAMADOR + ".RETORNO", retorno.getAction());
		assertEquals(CHAMADOR, retorno.getComponent().getPackageName());
		assertFalse(retorno.getBooleanExtra("sucesso", true));

		ShadowAlertDialog.reset();
		controller.pause().stop().start().resume();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
	}
}
