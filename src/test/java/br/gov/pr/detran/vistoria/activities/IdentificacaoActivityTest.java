/*
 * Drives the vehicle identification screens for plate, chassis and RENAVAM by setting wheel
 * positions, switching tabs or typing on the in-app keyboard, and then pressing Next. abrir builds
 * each screen with the same extras (reason OUTROS, service MP32, natural person) plus the
 * identification type. recusa expects the matching error dialog and no started inspection, while
 * aceita expects the first photo step to open and returns the started inspection. Each test begins
 * from a reset with user 7 logged in, and the shared controller is used to read back the started
 * inspection.
 */
package br.gov.pr.detran.vistoria.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.content.Intent;
import android.inputmethodservice.KeyboardView;
import android.view.View;
import android.widget.TabHost;

import br.gov.pr.detran.vistoria.Apoio;
import br.gov.pr.detran.vistoria.R;
import br.gov.pr.detran.vistoria.controllers.VistoriaController;
import br.gov.pr.detran.vistoria.domains.enums.MensagemVistoria;
import br.gov.pr.detran.vistoria.domains.pms.VistoriaPM;
import br.gov.pr.detran.vistoria.enumeration.MotivoVistoria;
import br.gov.pr.detran.vistoria.enumeration.ServicoMotivoVistoria;
import br.gov.pr.detran.vistoria.enumeration.SituacaoVistoria;
import br.gov.pr.detran.vistoria.enumeration.TipoIdentificacao;
import br.gov.pr.detran.vistoria.enumeration.TipoPessoa;
import br.gov.pr.detran.vistoria.util.Parametros;
import br.gov.pr.detran.vistoria.util.StringUtils;
import br.gov.pr.detran.vistoria.widgets.picker.WheelView;

/** Telas de identificação: o valor vem das roletas ou do teclado da aplicação e 'Próximo' o valida. */
@RunWith(RobolectricTestRunner.class)
public class IdentificacaoActivityTest {

	/**
	 * Built in preparar from the application context; it saves fixtures and reads the started
	 * inspection.
	 */
	private VistoriaController controller;

	@Before
	public void preparar() {
		Apoio.reiniciar();
		Apoio.logar(7, "inspetor");
		controller = new VistoriaController(RuntimeEnvironment.getApplication());
	}

	private static Activity abrir(Class<? extends Activity> tela, TipoIdentificacao tipo) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), tela)
				.putExtra("motivoVistoria", MotivoVistoria.OUTROS.getCodigo())
				.putExtra("servico", ServicoMotivoVistoria.MP32.getCodigo())
				.putExtra("tipoPessoa", TipoPessoa.PESSOA_FISICA.getCodigo())
				.putExtra("tipoIdentificacao", tipo.getCodigo());
		return Robolectric.buildActivity(tela, intent).setup().get();
	}

	private static void girar(Activity tela, int... rodaEItem) {
		// Arguments come in pairs of wheel view id and item index, so their count must be even; an
		// odd count throws ArrayIndexOutOfBoundsException on the last pair. Example:
		// (placaLetra2Wheel, 2) puts that wheel on item 2.
		for (int i = 0; i < rodaEItem.length; i += 2) {
			((WheelView) tela.findViewById(rodaEItem[i])).setCurrentItem(rodaEItem[i + 1]);
		}
	}

	/** Um valor inválido mostra a sua mensagem e não cria nada. */
	private void recusa(Activity tela, MensagemVistoria mensagem) {
		// clicar returns the next started activity, so null means Next opened no screen.
		assertNull(MenuVistoriaActivityTest.clicar(tela, R.id.proximoTipoIdentificacaoButton));
		assertEquals(mensagem.getMensagem(), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNull(controller.obterVistoriaIniciada());
	}

	/** Um valor válido cria a vistoria e abre a primeira etapa de fotos. */
	private VistoriaPM aceita(Activity tela) {
		Intent foto = MenuVistoriaActivityTest.clicar(tela, R.id.proximoTipoIdentificacaoButton);
		assertEquals(FotoEtapaActivity.class.getName(), foto.getComponent().getClassName());
		return controller.obterVistoriaIniciada();
	}

	@Test
	public void placaPelasRoletas() {
		Activity tela = abrir(IdentificacaoPlacaActivity.class, TipoIdentificacao.PLACA);
		// Item 0 das roletas é "_" (posição vazia): uma só letra não é placa.
		girar(tela, R.id.placaLetra1Wheel, 1, R.id.placaDigito1Wheel, 2, R.id.placaDigito2Wheel, 3,
				R.id.placaDigito3Wheel, 4, R.id.placaDigito4Wheel, 5);
		recusa(tela, MensagemVistoria.PLACA_INVALIDA);

		// Filling the second letter gives "AB1234": letter items 1 and 2 are A and B, and digit
		// items 2 to 5 are 1 to 4, because item 0 is the empty slot.
		girar(tela, R.id.placaLetra2Wheel, 2);
		assertEquals("AB1234", aceita(tela).getIdentificacaoVeiculo());
	}

	/** A troca de aba reescreve o valor no campo de texto e dele nas roletas. */
	private static void trocarDeAba(Activity tela) {
		TabHost abas = (TabHost) tela.findViewById(android.R.id.tabhost);
		// Switching to tab 1 and back to tab 0 forces the text-field round trip in both
		// directions.
		abas.setCurrentTab(1);
		abas.setCurrentTab(0);
	}

	@Test
	public void posicaoVaziaAntesDeOutraSobreviveATrocaDeAba() {
		// Placa "_BC1234": a primeira letra, escolhida depois da troca, fica no seu lugar.
		Activity tela = abrir(IdentificacaoPlacaActivity.class, TipoIdentificacao.PLACA);
		// The first letter wheel stays on item 0, the empty slot.
		girar(tela, R.id.placaLetra2Wheel, 2, R.id.placaLetra3Wheel, 3, R.id.placaDigito1Wheel, 2,
				R.id.placaDigito2Wheel, 3, R.id.placaDigito3Wheel, 4, R.id.placaDigito4Wheel, 5);
		trocarDeAba(tela);
		girar(tela, R.id.placaLetra1Wheel, 1);
		// After the round trip the empty first slot keeps its place, so choosing A later yields
		// "ABC1234" with the other letters unshifted.
		assertEquals("ABC1234", aceita(tela).getIdentificacaoVeiculo());

		tela = abrir(IdentificacaoChassiActivity.class, TipoIdentificacao.CHASSI);
		// The chassis wheels follow the same mapping: items 1, 2 and 3 give A, B and C.
		girar(tela, R.id.chassiCaracter2Wheel, 2, R.id.chassiCaracter3Wheel, 3);
		trocarDeAba(tela);
		girar(tela, R.id.chassiCaracter1Wheel, 1);
		assertEquals("ABC", aceita(tela).getIdentificacaoVeiculo());
	}

	@Test
	public void renavamPelasRoletasMantemZipPendente() throws Exception {
		// Uma vistoria concluída e ainda não enviada, com o seu zip gravado como a conclusão o grava.
		VistoriaPM pendente = new VistoriaPM();
		pendente.setCodigoUsuario(7);
		pendente.setDataRealizacao(new Date());
		pendente.setTipoServico(ServicoMotivoVistoria.MP32);
		pendente.setTipoPessoa(TipoPessoa.PESSOA_FISICA);
		pendente.setTipoIdentificacao(TipoIdentificacao.PLACA);
		pendente.setIdentificacaoVeiculo("ABC1234");
		pendente.setNomePacoteDigitalizacoes("1700000000000_MP32_ABC1234");
		controller.salvarVistoria(pendente);
		// Set to awaiting transmission, the state a completed but unsent inspection has.
		controller.atualizarSituacaoVistoria(pendente.getIdVistoria(), SituacaoVistoria.AGUARDANDO_TRANSMISSAO);
		// The zip path is the image directory plus the package name after removerCaracEspecial,
		// with ".zip" appended.
		File zip = new File(Parametros.PATH_IMAGE, StringUtils.removerCaracEspecial(pendente.getNomePacoteDigitalizacoes()) + ".zip");
		zip.getParentFile().mkdirs();
		// createNewFile must return true, so the file did not exist before the test.
		assertTrue(zip.createNewFile());

		Activity tela = abrir(IdentificacaoRenavamActivity.class, TipoIdentificacao.RENAVAM);
		// 00600000002: onze dígitos, mas o dígito verificador de 0060000000 é 1.
		girar(tela, R.id.renavamDigito3Wheel, 6, R.id.renavamDigito11Wheel, 2);
		recusa(tela, MensagemVistoria.RENAVAM_INVALIDO);

		girar(tela, R.id.renavamDigito11Wheel, 1);
		assertEquals("00600000001", aceita(tela).getIdentificacaoVeiculo());
		// Starting a new inspection must leave the pending inspection's zip on disk.
		assertTrue(zip.exists());
	}

	@Test
	public void chassiPeloTeclado() {
		Activity tela = abrir(IdentificacaoChassiActivity.class, TipoIdentificacao.CHASSI);
		View campo = tela.findViewById(R.id.chassiEditText);
		KeyboardView teclado = (KeyboardView) tela.findViewById(R.id.chassiKeyboardview);
		campo.performClick();
		assertEquals(View.VISIBLE, teclado.getVisibility());
		// The listener is reached by reflection; each onKey call with a character code and null
		// key codes stands for one key press.
		KeyboardView.OnKeyboardActionListener teclas = ReflectionHelpers.callInstanceMethod(teclado, "getOnKeyboardActionListener");
		teclas.onKey('9', null);
		teclas.onKey('B', null);
		// Two characters, "9B", are rejected as a chassis.
		recusa(tela, MensagemVistoria.CHASSI_INVALIDO);

		teclas.onKey('W', null);
		assertEquals("9BW", aceita(tela).getIdentificacaoVeiculo());

		// de volta da primeira foto com o chassi curto gravado, uma roleta além dele
		tela = Robolectric.buildActivity(IdentificacaoChassiActivity.class,
				new Intent(tela.getIntent()).putExtra("identificacaoVeiculo", "9BW")).setup().get();
		girar(tela, R.id.chassiCaracter5Wheel, 1);
		// Wheel 5 on item 1 adds A right after "9BW", so the untouched fourth wheel contributes
		// nothing.
		assertEquals("9BWA", aceita(tela).getIdentificacaoVeiculo());
	}
}
