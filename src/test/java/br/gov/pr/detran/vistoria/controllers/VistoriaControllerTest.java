/*
 * Tests VistoriaController's validation rules under Robolectric: vehicle identification by plate,
 * RENAVAM and chassis, which services each inspection reason accepts, and duplicate titles for
 * extra photos. Before each test, preparar calls Apoio.reiniciar and builds a new controller on
 * the Robolectric application. The two confere overloads turn a list of inputs, or a reason and
 * service pair, into assertEquals calls against the id of the expected MensagemVistoria.
 */
package br.gov.pr.detran.vistoria.controllers;

import static br.gov.pr.detran.vistoria.domains.enums.MensagemVistoria.CHASSI_INVALIDO;
import static br.gov.pr.detran.vistoria.domains.enums.MensagemVistoria.PLACA_INVALIDA;
import static br.gov.pr.detran.vistoria.domains.enums.MensagemVistoria.RENAVAM_INVALIDO;
import static br.gov.pr.detran.vistoria.domains.enums.MensagemVistoria.SERVICO_NAO_ASSOCIADO_AO_MOTIVO;
import static br.gov.pr.detran.vistoria.domains.enums.MensagemVistoria.SUCESSO;
import static br.gov.pr.detran.vistoria.domains.enums.MensagemVistoria.TITULO_IMAGEM_DUPLICADO;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import br.gov.pr.detran.vistoria.Apoio;
import br.gov.pr.detran.vistoria.domains.enums.MensagemVistoria;
import br.gov.pr.detran.vistoria.enumeration.MotivoVistoria;
import br.gov.pr.detran.vistoria.enumeration.ServicoMotivoVistoria;
import br.gov.pr.detran.vistoria.enumeration.TipoIdentificacao;
import br.gov.pr.detran.vistoria.enumeration.TipoPessoa;
import br.gov.pr.detran.vistoria.util.ImageUtils;

/** Regras da escolha do serviço e da identificação do veículo (VistoriaClientFacade). */
@RunWith(RobolectricTestRunner.class)
public class VistoriaControllerTest {

	private VistoriaController controller;

	@Before
	public void preparar() {
		Apoio.reiniciar();
		controller = new VistoriaController(RuntimeEnvironment.getApplication());
	}

	/**
	 * Validates each value as the given identification type, always with reason OUTROS, service
	 * MP32 and a natural person. servicoDoMotivo expects that pair to be accepted, so only the
	 * identification decides the result. The value is the assertion message, so a failure names
	 * the input that broke.
	 */
	private void confere(MensagemVistoria esperada, TipoIdentificacao tipo, String... valores) {
		for (String valor : valores) {
			assertEquals(valor, esperada.getId(), controller.validarIdentificacaoVeiculo(MotivoVistoria.OUTROS.getCodigo(),
					ServicoMotivoVistoria.MP32.getCodigo(), TipoPessoa.PESSOA_FISICA.getCodigo(), tipo.getCodigo(), valor));
		}
	}

	private void confere(MensagemVistoria esperada, MotivoVistoria motivo, ServicoMotivoVistoria servico) {
		// The service name is the message, which tells which pair failed when several share a
		// reason.
		assertEquals(servico.name(), esperada.getId(), controller.validarSelecaoServico(motivo.getCodigo(), servico.getCodigo()));
	}

	@Test
	public void identificacaoDoVeiculo() {
		// Placa: 2 ou 3 letras e 3 ou 4 números, o texto todo; "_" (roleta vazia) é descartado.
		confere(SUCESSO, TipoIdentificacao.PLACA, "ABC1234", "AB_1234", "ABC123_");
		// These fail in different ways: "A__1234" keeps one letter, "ABC12__" keeps two digits,
		// "ABC12345" has five digits and "_______" has nothing left once "_" is dropped.
		confere(PLACA_INVALIDA, TipoIdentificacao.PLACA, "A__1234", "ABC12__", "ABC12345", "_______");
		// RENAVAM: módulo 11 com pesos 2 a 9 da direita para a esquerda, também com 11 dígitos.
		confere(SUCESSO, TipoIdentificacao.RENAVAM, "12345678900", "00600000001", "600000001");
		// The 9-digit "600000001" must pass like its 11-digit form "00600000001", while
		// "00600000002" differs only in the last digit and must fail. An empty string and all
		// zeros must be rejected too.
		confere(RENAVAM_INVALIDO, TipoIdentificacao.RENAVAM, "12345678901", "00600000002", "00000000000", "");
		// Chassi: de 3 a 17 letras e números.
		confere(SUCESSO, TipoIdentificacao.CHASSI, "9BW______________", "9BWZZZ377VT004251");
		// "9B_______________" keeps only 2 real characters, below the minimum of 3.
		// "9BWZZZ377VT0042511" adds one to the 17 of the valid chassis above, making 18.
		confere(CHASSI_INVALIDO, TipoIdentificacao.CHASSI, "9B_______________", "9BWZZZ377VT0042511");
	}

	@Test
	public void servicoDoMotivo() {
		confere(SUCESSO, MotivoVistoria.TRANSFERENCIA, ServicoMotivoVistoria.MP08);
		confere(SUCESSO, MotivoVistoria.MUDANCA_LOCALIDADE, ServicoMotivoVistoria.MP08);
		confere(SUCESSO, MotivoVistoria.OUTROS, ServicoMotivoVistoria.MP32);
		confere(SERVICO_NAO_ASSOCIADO_AO_MOTIVO, MotivoVistoria.TRANSFERENCIA, ServicoMotivoVistoria.MP01);
		confere(SERVICO_NAO_ASSOCIADO_AO_MOTIVO, MotivoVistoria.OUTROS, ServicoMotivoVistoria.MP06);
	}

	@Test
	public void tituloDuplicadoDaFotoAdicionalCitaCadaTitulo() {
		// Registers two titles at positions 1 and 2, so the later checks have existing titles to
		// collide with.
		ImageUtils.setTituloAdicional("Farol", 1);
		ImageUtils.setTituloAdicional("Placa traseira", 2);
		// The lower-case and upper-case variants must still be flagged, so the comparison must
		// ignore case.
		for (String titulo : new String[] { "farol", "PLACA TRASEIRA" }) {
			assertEquals(TITULO_IMAGEM_DUPLICADO.getId(), controller.validarTituloImagemAdicional(titulo));
			// The message is read right after each validation and must quote the title as just
			// typed, so the enum's message text must reflect the latest check.
			assertTrue(TITULO_IMAGEM_DUPLICADO.getMensagem(), TITULO_IMAGEM_DUPLICADO.getMensagem().endsWith("denominada " + titulo + "."));
		}
	}
}
