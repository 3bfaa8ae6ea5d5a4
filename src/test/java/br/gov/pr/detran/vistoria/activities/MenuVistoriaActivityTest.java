/*
 * Walks the chain of menu screens from reason to service, person type and identification type,
 * then on to the plate screen. Each screen is built from the intent started by the one before, and
 * the test checks the inspection that gets created. clicar is also used by
 * IdentificacaoActivityTest. It clicks the view with the given id and returns the intent
 * Robolectric recorded as the next started activity, or null if none was recorded. Each test
 * resets state and logs in user 7.
 */
package br.gov.pr.detran.vistoria.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import br.gov.pr.detran.vistoria.Apoio;
import br.gov.pr.detran.vistoria.R;
import br.gov.pr.detran.vistoria.controllers.VistoriaController;
import br.gov.pr.detran.vistoria.domains.pms.VistoriaPM;
import br.gov.pr.detran.vistoria.enumeration.MotivoVistoria;
import br.gov.pr.detran.vistoria.enumeration.ServicoMotivoVistoria;
import br.gov.pr.detran.vistoria.enumeration.SituacaoPacote;
import br.gov.pr.detran.vistoria.enumeration.SituacaoVistoria;
import br.gov.pr.detran.vistoria.enumeration.TipoIdentificacao;
import br.gov.pr.detran.vistoria.enumeration.TipoPessoa;
import br.gov.pr.detran.vistoria.services.VistoriaEletronicaService;

@RunWith(RobolectricTestRunner.class)
public class MenuVistoriaActivityTest {

	@Before
	public void preparar() {
		Apoio.reiniciar();
		Apoio.logar(7, "inspetor");
	}

	/** Clica no botão de menu de código id e devolve a tela que ele abre. */
	static Intent clicar(Activity tela, int id) {
		// Callers pass enum codes such as MotivoVistoria or TipoPessoa codes as the id, so those
		// buttons use the code as their view id.
		tela.findViewById(id).performClick();
		// getNextStartedActivity takes the intent off Robolectric's queue, so each call sees a
		// newer start.
		return shadowOf(tela).getNextStartedActivity();
	}

	@Test
	public void doMenuAteAVistoriaIniciadaPelaPlaca() {
		Activity menu = Robolectric.buildActivity(MenuVistoriaActivity.class).setup().get();

		// Motivo de um só serviço: vai direto ao tipo de pessoa, já com o serviço.
		Intent pessoaDireto = clicar(menu, MotivoVistoria.EMPLACAMENTO.getCodigo());
		assertEquals(TipoPessoaActivity.class.getName(), pessoaDireto.getComponent().getClassName());
		// The int cast selects the int overload of assertEquals, matching getIntExtra.
		assertEquals((int) ServicoMotivoVistoria.MP01.getCodigo(), pessoaDireto.getIntExtra("servico", 0));

		// TRANSFERENCIA opens the service choice screen instead of going straight to the person
		// type.
		Intent servico = clicar(menu, MotivoVistoria.TRANSFERENCIA.getCodigo());
		assertEquals(ServicoVistoriaActivity.class.getName(), servico.getComponent().getClassName());
		Intent pessoa = clicar(Robolectric.buildActivity(ServicoVistoriaActivity.class, servico).setup().get(),
				ServicoMotivoVistoria.MP03.getCodigo());
		Intent tipoIdentificacao = clicar(Robolectric.buildActivity(TipoPessoaActivity.class, pessoa).setup().get(),
				TipoPessoa.PESSOA_JURIDICA.getCodigo());
		Intent placa = clicar(Robolectric.buildActivity(TipoIdentificacaoActivity.class, tipoIdentificacao).setup().get(),
				TipoIdentificacao.PLACA.getCodigo());
		assertEquals(IdentificacaoPlacaActivity.class.getName(), placa.getComponent().getClassName());

		Activity tela = Robolectric.buildActivity(IdentificacaoPlacaActivity.class, placa).setup().get();
		((EditText) tela.findViewById(R.id.letrasEditText)).setText("abc");
		((EditText) tela.findViewById(R.id.numerosEditText)).setText("1234");
		// Lower-case "abc" and "1234" come back as "ABC1234", so the letters are upper-cased and
		// the two fields are joined.
		Intent foto = clicar(tela, R.id.proximoTipoIdentificacaoButton);

		assertEquals(FotoEtapaActivity.class.getName(), foto.getComponent().getClassName());
		// The reason code chosen in the first menu is carried through to the photo step.
		assertEquals(MotivoVistoria.TRANSFERENCIA.getCodigo().intValue(), foto.getIntExtra("motivoVistoria", 0));
		VistoriaPM vistoria = new VistoriaController(RuntimeEnvironment.getApplication()).obterVistoriaIniciada();
		assertEquals("ABC1234", vistoria.getIdentificacaoVeiculo());
		assertEquals(ServicoMotivoVistoria.MP03, vistoria.getTipoServico());
		assertEquals(TipoPessoa.PESSOA_JURIDICA, vistoria.getTipoPessoa());
		assertEquals(TipoIdentificacao.PLACA, vistoria.getTipoIdentificacao());
		assertEquals(7, vistoria.getCodigoUsuario().intValue());
		assertEquals(SituacaoVistoria.INICIADO, vistoria.getSituacaoVistoria());
		assertEquals(SituacaoPacote.INICIADO, vistoria.getPacoteVistoria().getSituacaoPacote());
		// The package name must be digits, the service code and the plate joined by underscores.
		assertTrue(vistoria.getNomePacoteDigitalizacoes(), vistoria.getNomePacoteDigitalizacoes().matches("\\d+_MP03_ABC1234"));
		// The new inspection is also the one VistoriaEletronicaService registers as in progress.
		assertEquals(vistoria.getIdVistoria(), VistoriaEletronicaService.getVistoriaEmRegistro().getIdVistoria());
	}
}
