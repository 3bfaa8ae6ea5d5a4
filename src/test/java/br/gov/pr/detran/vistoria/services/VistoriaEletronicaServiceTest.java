/*
 * Drives VistoriaEletronicaService end to end against a ServidorVistoria that Apoio starts for
 * user fiscal:segredo, with that user already signed in. concluida finishes an inspection through
 * ConcluirVistoriaActivity, and servico starts the service with a SERVICE_OP code. The tests then
 * poll with Apoio.aguardar until the local package and inspection states change, and compare them
 * with what the server stored. The system property VistoriaServiceHelper.PROPRIEDADE_ENDERECO
 * chooses the server address, and the first test points it elsewhere to force send failures. parar
 * stops the server after every test.
 */
package br.gov.pr.detran.vistoria.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import android.content.Intent;
import android.util.Base64;

import br.gov.pr.detran.vistoria.Apoio;
import br.gov.pr.detran.vistoria.R;
import br.gov.pr.detran.vistoria.activities.ConcluirVistoriaActivity;
import br.gov.pr.detran.vistoria.activities.FotosActivity;
import br.gov.pr.detran.vistoria.controllers.VistoriaController;
import br.gov.pr.detran.vistoria.domains.pms.DigitalizacaoAnexadaPM;
import br.gov.pr.detran.vistoria.domains.pms.VistoriaPM;
import br.gov.pr.detran.vistoria.enumeration.MotivoIndeferimento;
import br.gov.pr.detran.vistoria.enumeration.SituacaoPacote;
import br.gov.pr.detran.vistoria.enumeration.SituacaoVistoria;
import br.gov.pr.detran.vistoria.helpers.DAOHelper;
import br.gov.pr.detran.vistoria.helpers.VistoriaServiceHelper;
import servidor.ServidorVistoria;

/** Envio em segundo plano, atualização da situação e expurgo, contra o servidor substituto. */
@RunWith(RobolectricTestRunner.class)
public class VistoriaEletronicaServiceTest {

	/**
	 * One hour in milliseconds, 3,600,000, used to back-date an inspection by 11 hours (39,600,000
	 * ms).
	 */
	private static final long HORA = 60 * 60 * 1000L;

	private ServidorVistoria servidor;
	private VistoriaController controller;

	@Before
	public void iniciar() throws Exception {
		Apoio.reiniciar();
		servidor = Apoio.iniciarServidor("fiscal:segredo");
		// Signs in as the same login and password the server was just started with.
		Apoio.entrar("fiscal", "segredo");
		controller = new VistoriaController(RuntimeEnvironment.getApplication());
	}

	@After
	public void parar() {
		servidor.parar();
	}

	/**
	 * Conclui a vistoria pela tela de conclusão, como depois das quatro etapas de fotos, com as fotos
	 * adicionais descritas tiradas em "Exibir digitalizações", e sai dela.
	 */
	private VistoriaPM concluida(String placa, String... adicionais) throws Exception {
		VistoriaPM vistoria = Apoio.fotografada(1, placa, System.currentTimeMillis());
		// The conclusion screen is created before any extra photos are taken and clicked only
		// after them, so the extra photos are part of the inspection when it is concluded.
		ActivityController<ConcluirVistoriaActivity> tela = Robolectric.buildActivity(ConcluirVistoriaActivity.class).setup();
		for (String descricao : adicionais) {
			ActivityController<FotosActivity> fotos = Robolectric.buildActivity(FotosActivity.class).setup();
			Apoio.adicionarFoto(fotos.get(), descricao, true);
			// Each FotosActivity goes through pause, stop and destroy before the next one is
			// built, so only one photo screen is alive at a time.
			fotos.pause().stop().destroy();
		}
		tela.get().findViewById(R.id.btnConcluirVistoria).performClick();
		tela.pause().stop().destroy();
		return vistoria;
	}

	/**
	 * The tests use code 0 to start sending, 2 to refresh statuses from the server and -1 to stop
	 * the schedule. COD_USUARIO 1 matches the first user given to the server, and startCommand(0,
	 * 1) delivers the intent with start id 1.
	 */
	private ServiceController<VistoriaEletronicaService> servico(int operacao) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VistoriaEletronicaService.class)
				.putExtra("SERVICE_OP", operacao).putExtra("COD_USUARIO", 1);
		return Robolectric.buildService(VistoriaEletronicaService.class, intent).create().startCommand(0, 1);
	}

	private SituacaoPacote situacaoPacote(VistoriaPM vistoria) {
		return controller.obterVistoria(vistoria.getIdVistoria()).getPacoteVistoria().getSituacaoPacote();
	}

	private SituacaoVistoria situacao(VistoriaPM vistoria) {
		return controller.obterVistoria(vistoria.getIdVistoria()).getSituacaoVistoria();
	}

	/** Executa o SQL no banco do aplicativo, para deixar nele uma linha faltando. */
	private static void sql(String comando, Object... valores) {
		DAOHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase().execSQL(comando, valores);
	}

	private long idNoServidor(VistoriaPM vistoria) {
		String idTransmissao = controller.obterVistoria(vistoria.getIdVistoria()).getPacoteVistoria().getIdTransmissao();
		// The server answers a transmission with the decimal id in Base64, so decoding reverses
		// it: for example "MQ==" decodes to "1", which becomes 1L and can be passed to
		// servidor.getPacote.
		return Long.parseLong(new String(Base64.decode(idTransmissao, Base64.DEFAULT)));
	}

	@Test
	public void enviaOsDadosEOZipENaFalhaTentaDeNovo() throws Exception {
		VistoriaPM enviada = concluida("ABC1234", "Roda 15\" amassada");
		VistoriaPM corrompida = concluida("XYZ9876");
		// Overwrites the second inspection's zip with plain text, so when it reaches the server,
		// receberAnexo fails the zip check and answers 520.
		try (FileOutputStream lixo = new FileOutputStream(Apoio.zip(corrompida))) {
			lixo.write("não é um zip".getBytes("UTF-8"));
		}

		// Servidor fora do ar: as duas ficam na fila com falha de envio.
		System.setProperty(VistoriaServiceHelper.PROPRIEDADE_ENDERECO, "127.0.0.1:1");
		servico(0);
		Apoio.aguardar(() -> situacaoPacote(enviada) == SituacaoPacote.FALHA_ENVIO
				&& situacaoPacote(corrompida) == SituacaoPacote.FALHA_ENVIO);
		assertEquals(0, servidor.getTotalPacotes());

		// De volta ao ar: a próxima tentativa envia uma e a outra volta como corrompida (520).
		System.setProperty(VistoriaServiceHelper.PROPRIEDADE_ENDERECO, servidor.getEndereco());
		// Triggers the next send attempt directly through the static method, without starting the
		// service again.
		VistoriaEletronicaService.enviarVistorias();
		Apoio.aguardar(() -> situacao(enviada) == SituacaoVistoria.AGUARDANDO_ANALISE
				&& situacao(corrompida) == SituacaoVistoria.CORROMPIDO);
		assertEquals(SituacaoPacote.ENVIADO, situacaoPacote(enviada));
		assertEquals(SituacaoPacote.CORROMPIDO, situacaoPacote(corrompida));

		ServidorVistoria.Pacote recebido = servidor.getPacote(idNoServidor(enviada));
		// The server stores the raw request body, where vistoriaSerializada is a JSON string
		// nested inside JSON. Its quotes therefore arrive escaped, and the literal searches for
		// \"identificacaoVeiculo\":\"ABC1234\" with those backslashes.
		assertTrue(recebido.dados.contains("\"identificacaoVeiculo\\\":\\\"ABC1234\\\""));
		List<String> fotos = new ArrayList<String>();
		for (DigitalizacaoAnexadaPM foto : controller.listarDigitalizacoes(enviada.getIdVistoria())) {
			fotos.add(foto.getNomeArquivo());
		}
		// ServidorVistoria.entradas drops folder paths. Both lists are sorted because neither the
		// zip nor the database listing promises an order.
		List<String> noZip = ServidorVistoria.entradas(recebido.zip);
		Collections.sort(fotos);
		Collections.sort(noZip);
		assertEquals(fotos, noZip);
		// After a successful send, the inspection's folder and zip are expected to be deleted. The
		// corrupted one keeps its folder so its package can be rebuilt from it.
		assertFalse(Apoio.pasta(enviada).exists());
		assertFalse(Apoio.zip(enviada).exists());
		assertTrue(Apoio.pasta(corrompida).exists());
	}

	@Test
	public void situacaoDoServidorEExpurgo() throws Exception {
		VistoriaPM rejeitada = concluida("ABC1234");
		VistoriaPM corrompida = concluida("XYZ9876");
		servico(0);
		Apoio.aguardar(() -> situacao(rejeitada) == SituacaoVistoria.AGUARDANDO_ANALISE
				&& situacao(corrompida) == SituacaoVistoria.AGUARDANDO_ANALISE);

		// Recording CORROMPIDO also makes the server discard that zip, so a later upload is
		// accepted instead of getting 508 for an attachment already received.
		servidor.registrarAnalise(idNoServidor(rejeitada), "REJEITADO", "AVARIA");
		servidor.registrarAnalise(idNoServidor(corrompida), "CORROMPIDO", "PACOTE_CORROMPIDO");
		servico(2);
		Apoio.aguardar(() -> situacao(rejeitada) == SituacaoVistoria.REJEITADO
				&& situacao(corrompida) == SituacaoVistoria.CORROMPIDO);
		assertEquals(MotivoIndeferimento.AVARIA, controller.obterVistoria(rejeitada.getIdVistoria()).getMotivoIndeferimento());
		assertEquals(SituacaoPacote.CORROMPIDO, situacaoPacote(corrompida));

		// O pacote corrompido é refeito do banco e, na tentativa seguinte, o zip vai de novo.
		VistoriaEletronicaService.enviarVistorias();
		Apoio.aguardar(() -> situacaoPacote(corrompida) == SituacaoPacote.AGUARDANDO_CONEXAO);
		VistoriaEletronicaService.enviarVistorias();
		Apoio.aguardar(() -> situacao(corrompida) == SituacaoVistoria.AGUARDANDO_ANALISE);
		// concluida was called with no extra photos, so the resent zip is expected to hold exactly
		// 4 entries.
		assertEquals(4, ServidorVistoria.entradas(servidor.getPacote(idNoServidor(corrompida)).zip).size());

		VistoriaPM iniciadaAgora = Apoio.fotografada(1, "NOV0001", System.currentTimeMillis());
		VistoriaPM iniciadaOntem = Apoio.fotografada(1, "VEL0001", System.currentTimeMillis() - 11 * HORA);
		VistoriaPM excluida = Apoio.fotografada(1, "EXC0001", System.currentTimeMillis());
		// Marks this fresh inspection EXCLUIDO, so age alone does not explain why it gets purged.
		controller.atualizarSituacaoVistoria(excluida.getIdVistoria(), SituacaoVistoria.EXCLUIDO);
		// Uma digitalização sem a sua réplica do EXIF não interrompe o expurgo.
		sql("DELETE FROM tb_replica_exif WHERE ID_DIGITALIZACAO = ?",
				controller.listarDigitalizacoes(excluida.getIdVistoria()).get(0).getIdDigitalizacao());
		// Expected outcome: the corrupted, the 11-hour-old and the excluded inspections are gone,
		// while the rejected one and the one started just now remain.
		controller.expurgarVistorias(ServiceConstants.SITUACOES_LISTAGEM.PARA_EXPURGO);

		assertEquals(null, controller.obterVistoria(corrompida.getIdVistoria()));
		assertEquals(null, controller.obterVistoria(iniciadaOntem.getIdVistoria()));
		assertEquals(null, controller.obterVistoria(excluida.getIdVistoria()));
		assertEquals(SituacaoVistoria.REJEITADO, situacao(rejeitada));
		assertEquals(SituacaoVistoria.INICIADO, situacao(iniciadaAgora));
	}

	private static boolean envioAgendado() {
		// Reads the static field "instance" through Apoio.ler. A null value means no timer has
		// been created yet, so nothing is scheduled.
		EnvioVistoriaTimer timer = (EnvioVistoriaTimer) Apoio.ler(EnvioVistoriaTimer.class, "instance");
		return timer != null && timer.isRunning();
	}

	@Test
	public void paradoERetomadoVoltaAEnviar() throws Exception {
		ServiceController<VistoriaEletronicaService> servico = servico(0);
		Apoio.aguardar(() -> envioAgendado());
		// Start id 2 with code -1 should stop the send schedule while the service stays alive.
		servico.withIntent(new Intent().putExtra("SERVICE_OP", -1)).startCommand(0, 2);
		Apoio.aguardar(() -> !envioAgendado());
		VistoriaPM vistoria = concluida("ABC1234");
		// Um pacote na fila cuja vistoria não carrega (a linha dela falta) não impede o envio das outras.
		sql("INSERT INTO tb_pacote_vistoria (ID_VISTORIA, VISTORIA_SERIALIZADA, DATA_CRIACAO, COD_SITUACAO_PACOTE) VALUES (99, '{}', 0, ?)",
				SituacaoPacote.AGUARDANDO_CONEXAO.getCodigo());

		// Retomado, o envio volta a ser agendado e a vistoria concluída segue para o servidor.
		servico.withIntent(new Intent().putExtra("SERVICE_OP", 0).putExtra("COD_USUARIO", 1)).startCommand(0, 3);
		Apoio.aguardar(() -> situacao(vistoria) == SituacaoVistoria.AGUARDANDO_ANALISE);
		// Exactly one package arrives: the concluded inspection's. The orphan row from the insert
		// never reaches the server.
		assertEquals(1, servidor.getTotalPacotes());

		// O lote terminou e o serviço é recriado por um pedido de atualização forçada: os timers
		// compartilhados seguem agendados e seguem trabalhando.
		servico.destroy();
		servico(2);
		assertTrue(VistoriaEletronicaService.isRunning());
	}
}
