/*
 * Exercises the conclusion screen and the screens its menu opens (seal number, damage list,
 * observations), plus concluding and rejecting a vistoria. Each test builds a vistoria through
 * Apoio.fotografada and drives screens built by Robolectric. It then reads the outcome back from
 * the database through a VistoriaController and from disk through Apoio.zip and Apoio.pasta. The
 * helpers chain together: abrir taps a menu option on a fresh conclusion screen and builds the
 * screen its intent names. responder taps a dialog button and idles the main looper, so the work
 * that button posts has run before the next assertion.
 */
package br.gov.pr.detran.vistoria.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Switch;
import android.widget.TextView;

import br.gov.pr.detran.vistoria.Apoio;
import br.gov.pr.detran.vistoria.R;
import br.gov.pr.detran.vistoria.controllers.VistoriaController;
import br.gov.pr.detran.vistoria.domains.pms.AvariaPM;
import br.gov.pr.detran.vistoria.domains.pms.DigitalizacaoAnexadaPM;
import br.gov.pr.detran.vistoria.domains.pms.VistoriaPM;
import br.gov.pr.detran.vistoria.enumeration.SituacaoPacote;
import br.gov.pr.detran.vistoria.enumeration.SituacaoVistoria;
import br.gov.pr.detran.vistoria.enumeration.TipoAvaria;
import br.gov.pr.detran.vistoria.services.ServiceConstants;
import br.gov.pr.detran.vistoria.services.VistoriaEletronicaService;

/** Conclusão da vistoria: lacre, avarias, observações, concluir e rejeitar. */
@RunWith(RobolectricTestRunner.class)
public class ConcluirVistoriaActivityTest {

	/**
	 * One hour in milliseconds, 3,600,000; nine of these put a vistoria one hour past the limit
	 * tested below.
	 */
	private static final long HORA = 60 * 60 * 1000L;

	/** Opções do menu da conclusão (ids dos botões que ConcluirVistoriaActivity cria). */
	private static final int AVARIAS = 1, OBSERVACOES = 3, LACRE = 4;

	/**
	 * Rebuilt before each test on the application context; the tests use it only to read back what
	 * the screens saved.
	 */
	private VistoriaController controller;

	@Before
	public void preparar() {
		Apoio.reiniciar();
		Apoio.logar(7, "inspetor");
		controller = new VistoriaController(RuntimeEnvironment.getApplication());
	}

	/** Nomes das fotos que as etapas gravaram. */
	private static Set<String> fotos(VistoriaPM vistoria) {
		// A TreeSet makes the comparison with noZip independent of order; repeated names collapse
		// to one.
		Set<String> nomes = new TreeSet<String>();
		for (DigitalizacaoAnexadaPM foto : vistoria.getListaDigitalizacaoAnexada()) {
			nomes.add(foto.getNomeArquivo());
		}
		return nomes;
	}

	/** Nomes dos arquivos que o zip da vistoria guarda. */
	private static Set<String> noZip(VistoriaPM vistoria) throws IOException {
		Set<String> nomes = new TreeSet<String>();
		try (ZipFile zip = new ZipFile(Apoio.zip(vistoria))) {
			for (ZipEntry entrada : Collections.list(zip.entries())) {
				// Only the base name is kept, so an entry stored as dir/x_0@.jpg compares equal to
				// the name x_0@.jpg that fotos collects.
				nomes.add(new File(entrada.getName()).getName());
			}
		}
		return nomes;
	}

	private static ConcluirVistoriaActivity concluir() {
		// Built without an intent, so no caller package is set; the tests that need a caller build
		// the activity with their own intent.
		return Robolectric.buildActivity(ConcluirVistoriaActivity.class).setup().get();
	}

	/** Toca a opção do menu da conclusão e abre a tela do intent que ela envia. */
	private static <T extends Activity> T abrir(int opcao, Class<T> tela) {
		Intent intent = MenuVistoriaActivityTest.clicar(concluir(), opcao);
		// Fails at once if the option id leads to a different screen than the test expects,
		// instead of failing later on a missing view.
		assertEquals(tela.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(tela, intent).setup().get();
	}

	/** Toca o botão do diálogo mais recente e devolve a mensagem dele. */
	private static String responder(int botao) {
		AlertDialog dialogo = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		String mensagem = shadowOf(dialogo).getMessage().toString();
		dialogo.getButton(botao).performClick();
		// Idling runs whatever the button's handler posted to the main looper, so saved state and
		// started activities are visible to the caller's assertions.
		shadowOf(Looper.getMainLooper()).idle();
		return mensagem;
	}

	/** A chave de avariado da linha visível da lista. */
	private static Switch chave(ListView lista, int linha) {
		// The looper is idled first so the list has rebuilt its visible rows for the new filter;
		// the index counts visible rows, so with a one-row filter, row 0 is the match.
		shadowOf(Looper.getMainLooper()).idle();
		return (Switch) lista.getChildAt(linha).findViewById(R.id.avariaSwitch);
	}

	@Test
	public void lacreComDigitoVerificador() throws Exception {
		VistoriaPM vistoria = Apoio.fotografada(7, "ABC1234", System.currentTimeMillis());
		NumeroLacreActivity tela = abrir(LACRE, NumeroLacreActivity.class);
		EditText lacre = (EditText) tela.findViewById(R.id.lacreEditText);
		// Módulo 11 de 123 com pesos 2, 3, 4 da direita: 16 % 11 = 5, dígito 11 - 5 = 6.
		lacre.setText("1237");
		tela.findViewById(R.id.btnSalvarObservacao).performClick();
		// 1237 ends in 7, where the check digit of 123 is 6, so it is rejected: the field shows
		// the error, the screen stays open and nothing is saved.
		assertEquals("Lacre Inválido", lacre.getError().toString());
		assertFalse(tela.isFinishing());
		assertNull(controller.obterVistoria(vistoria.getIdVistoria()).getLacre());

		lacre.setText("1236");
		tela.findViewById(R.id.btnSalvarObservacao).performClick();
		assertTrue(tela.isFinishing());
		// Only the valid number closes the screen and reaches the database.
		assertEquals("1236", controller.obterVistoria(vistoria.getIdVistoria()).getLacre());

		// Sem a vistoria em memória (processo recriado), a conclusão a relê do banco com o lacre.
		VistoriaEletronicaService.setVistoriaEmRegistro(null);
		tela = abrir(LACRE, NumeroLacreActivity.class);
		assertEquals("1236", ((EditText) tela.findViewById(R.id.lacreEditText)).getText().toString());
		// The counter reflects the reloaded text: four characters for 1236.
		assertEquals("4 caracteres", ((TextView) tela.findViewById(R.id.contadorTextView)).getText().toString());
	}

	@Test
	public void avariasMarcadasPelaPesquisa() throws Exception {
		VistoriaPM vistoria = Apoio.fotografada(7, "ABC1234", System.currentTimeMillis());
		RegistroAvariasActivity tela = abrir(AVARIAS, RegistroAvariasActivity.class);
		ListView lista = (ListView) tela.findViewById(R.id.opcoesAvariasListView);
		SearchView pesquisa = (SearchView) tela.findViewById(R.id.avariasSearchView);
		// With no query, every TipoAvaria value has a row.
		assertEquals(TipoAvaria.values().length, lista.getAdapter().getCount());
		pesquisa.setQuery("PNEUS", false);
		// The filter leaves a single row, so row 0 in the next call is the matching item.
		assertEquals(1, lista.getAdapter().getCount());
		chave(lista, 0).performClick();
		pesquisa.setQuery("buzina", false);
		chave(lista, 0).performClick();
		// The query is cleared before saving; the marks made under both filters are kept, and both
		// are saved.
		pesquisa.setQuery("", false);
		tela.findViewById(R.id.salvarImageButton).performClick();
		assertTrue(tela.isFinishing());
		assertEquals(2L, controller.obterTotalAvarias(vistoria.getIdVistoria()).longValue());
		Set<TipoAvaria> gravadas = EnumSet.noneOf(TipoAvaria.class);
		for (AvariaPM avaria : controller.obterVistoria(vistoria.getIdVistoria()).getListaAvaria()) {
			gravadas.add(avaria.getTipoAvaria());
		}
		// Exactly the two items toggled under the two filters were stored.
		assertEquals(EnumSet.of(TipoAvaria.BUZINA, TipoAvaria.PNEUS), gravadas);

		// Ao voltar à tela as chaves estão marcadas; gravar de novo substitui as avarias gravadas.
		tela = abrir(AVARIAS, RegistroAvariasActivity.class);
		lista = (ListView) tela.findViewById(R.id.opcoesAvariasListView);
		((SearchView) tela.findViewById(R.id.avariasSearchView)).setQuery("buzina", false);
		assertTrue(chave(lista, 0).isChecked());
		// Unchecking buzina and saving leaves only PNEUS, so the stored count drops from 2 to 1
		// rather than growing.
		chave(lista, 0).performClick();
		tela.findViewById(R.id.salvarImageButton).performClick();
		assertEquals(1L, controller.obterTotalAvarias(vistoria.getIdVistoria()).longValue());
	}

	@Test
	public void observacoesComContadorELimite() throws Exception {
		VistoriaPM vistoria = Apoio.fotografada(7, "ABC1234", System.currentTimeMillis());
		ObservacoesActivity tela = abrir(OBSERVACOES, ObservacoesActivity.class);
		EditText texto = (EditText) tela.findViewById(R.id.observacoesEditText);
		TextView contador = (TextView) tela.findViewById(R.id.contadorTextView);
		// With empty text, the counter shows -- rather than a count of zero.
		assertEquals("--", contador.getText().toString());
		texto.setText("Farol esquerdo trincado.");
		// Every character is counted, including spaces and the period: Farol esquerdo trincado.
		// has 5 + 1 + 8 + 1 + 9 = 24.
		assertEquals("24 caracteres", contador.getText().toString());
		tela.findViewById(R.id.btnSalvarObservacao).performClick();
		assertTrue(tela.isFinishing());
		assertEquals("Farol esquerdo trincado.", controller.obterVistoria(vistoria.getIdVistoria()).getObservacao());

		tela = abrir(OBSERVACOES, ObservacoesActivity.class);
		texto = (EditText) tela.findViewById(R.id.observacoesEditText);
		assertEquals("Farol esquerdo trincado.", texto.getText().toString());
		// 1100 characters are typed, but the field keeps only 1024, as both the counter and the
		// saved observation show.
		texto.setText(new String(new char[1100]).replace('\0', 'x'));
		assertEquals("1024 caracteres", ((TextView) tela.findViewById(R.id.contadorTextView)).getText().toString());
		tela.findViewById(R.id.btnSalvarObservacao).performClick();
		assertEquals(1024, controller.obterVistoria(vistoria.getIdVistoria()).getObservacao().length());
	}

	@Test
	public void concluidaVaiParaAFilaComAsFotosNoZip() throws Exception {
		// O serviço criado como o Android o cria; as tarefas que ele iniciar ficam retidas (o envio é
		// assunto da transmissão).
		Robolectric.buildService(VistoriaEletronicaService.class).create();
		List<Runnable> tarefas = new ArrayList<Runnable>();
		// Tasks started by the service are captured in this list instead of being run, so the test
		// can count them without any transmission taking place.
		ShadowPausedAsyncTask.overrideExecutor(tarefas::add);
		VistoriaPM vistoria = Apoio.fotografada(7, "ABC1234", System.currentTimeMillis());
		ConcluirVistoriaActivity tela = concluir();
		tela.findViewById(R.id.btnConcluirVistoria).performClick();

		VistoriaPM salva = controller.obterVistoria(vistoria.getIdVistoria());
		// Concluding moves the vistoria to awaiting transmission and its package to awaiting
		// connection.
		assertEquals(SituacaoVistoria.AGUARDANDO_TRANSMISSAO, salva.getSituacaoVistoria());
		assertEquals(SituacaoPacote.AGUARDANDO_CONEXAO, salva.getPacoteVistoria().getSituacaoPacote());
		assertTrue(salva.getTamanhoPacoteImagens() > 0);
		// The zip holds exactly the photo files recorded for the vistoria, no more and no fewer.
		assertEquals(fotos(vistoria), noZip(vistoria));
		assertEquals("Vistoria registrada no dispositivo com sucesso!", responder(DialogInterface.BUTTON_NEUTRAL));
		// Concluding queued exactly one background task.
		assertEquals(1, tarefas.size());
		// Dismissing the success message returns to the menu.
		assertEquals(MenuVistoriaActivity.class.getName(), shadowOf(tela).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void concluidaSemAPastaRefazAsFotosDoBanco() throws Exception {
		VistoriaPM vistoria = Apoio.fotografada(7, "ABC1234", System.currentTimeMillis());
		// Both the photo folder and the in-memory vistoria are removed, so concluding has only the
		// database to work from.
		FileUtils.deleteDirectory(Apoio.pasta(vistoria));
		VistoriaEletronicaService.setVistoriaEmRegistro(null);
		concluir().findViewById(R.id.btnConcluirVistoria).performClick();

		assertEquals(SituacaoVistoria.AGUARDANDO_TRANSMISSAO, controller.obterVistoria(vistoria.getIdVistoria()).getSituacaoVistoria());
		// The zip still holds every recorded photo name, so concluding rebuilt the files from what
		// the database stores.
		assertEquals(fotos(vistoria), noZip(vistoria));
	}

	@Test
	public void passadaDeOitoHorasNaoVaiParaAFila() throws Exception {
		// Started nine hours ago, one hour past the eight-hour limit in the test name.
		VistoriaPM vistoria = Apoio.fotografada(7, "ABC1234", System.currentTimeMillis() - 9 * HORA);
		ConcluirVistoriaActivity tela = concluir();
		View botao = tela.findViewById(R.id.btnConcluirVistoria);
		botao.performClick();

		assertTrue(responder(DialogInterface.BUTTON_NEUTRAL).startsWith("A validação das fotos da vistoria falhou."));
		// After the failed validation the button stays enabled, and each state below is the same
		// as before concluding.
		assertTrue(botao.isEnabled());
		VistoriaPM salva = controller.obterVistoria(vistoria.getIdVistoria());
		assertEquals(SituacaoVistoria.INICIADO, salva.getSituacaoVistoria());
		assertEquals(SituacaoPacote.INICIADO, salva.getPacoteVistoria().getSituacaoPacote());
		// Nothing is listed for sending, and no zip was written.
		assertTrue(controller.listarVistorias(ServiceConstants.SITUACOES_LISTAGEM.PARA_ENVIO).isEmpty());
		assertFalse(Apoio.zip(vistoria).exists());
		assertNull(shadowOf(tela).getNextStartedActivity());
	}

	@Test
	public void chamadorNaoInstaladoVoltaAoMenu() throws Exception {
		// br.gov.pr.ausente is never registered with the package manager, unlike the caller in
		// ChamadaExternaTest, so no installed app can receive the answer.
		Intent chamada = new Intent(RuntimeEnvironment.getApplication(), ConcluirVistoriaActivity.class)
				.putExtra("package", "br.gov.pr.ausente").putExtra("action", "RETORNO").putExtra("origem", "Ausente");
		Apoio.fotografada(7, "ABC1234", System.currentTimeMillis());
		ConcluirVistoriaActivity tela = Robolectric.buildActivity(ConcluirVistoriaActivity.class, chamada).setup().get();
		tela.findViewById(R.id.btnConcluirVistoria).performClick();
		assertEquals("Vistoria registrada no dispositivo com sucesso!", responder(DialogInterface.BUTTON_NEUTRAL));
		// With no caller to return to, a successful conclusion falls back to the menu.
		assertEquals(MenuVistoriaActivity.class.getName(), shadowOf(tela).getNextStartedActivity().getComponent().getClassName());

		VistoriaPM rejeitada = Apoio.fotografada(7, "XYZ9876", System.currentTimeMillis());
		tela = Robolectric.buildActivity(ConcluirVistoriaActivity.class, chamada).setup().get();
		ArrayList<View> rejeitar = new ArrayList<View>();
		// The reject button has no id to look up, so it is found by its label text, searching the
		// whole window.
		tela.getWindow().getDecorView().findViewsWithText(rejeitar, tela.getString(R.string.action_rejeitar), View.FIND_VIEWS_WITH_TEXT);
		rejeitar.get(0).performClick();
		responder(DialogInterface.BUTTON_POSITIVE);
		assertEquals(SituacaoVistoria.EXCLUIDO, controller.obterVistoria(rejeitada.getIdVistoria()).getSituacaoVistoria());
		// Rejecting under the same missing-caller intent also ends on the menu, with the second
		// vistoria marked as excluded.
		assertEquals(MenuVistoriaActivity.class.getName(), shadowOf(tela).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void rejeitadaPerdeSoOsSeusArquivos() throws Exception {
		// An older vistoria with its own files, used to prove that rejection leaves them alone.
		VistoriaPM outra = Apoio.fotografada(7, "XYZ9876", System.currentTimeMillis() - HORA);
		VistoriaPM vistoria = Apoio.fotografada(7, "ABC1234", System.currentTimeMillis());
		// The conclusion screen acts on the newer vistoria, ABC1234, as the assertions below show.
		ConcluirVistoriaActivity tela = concluir();
		ArrayList<View> rejeitar = new ArrayList<View>();
		tela.getWindow().getDecorView().findViewsWithText(rejeitar, tela.getString(R.string.action_rejeitar), View.FIND_VIEWS_WITH_TEXT);

		rejeitar.get(0).performClick();
		// The negative answer keeps the vistoria in its started state and its folder on disk.
		assertEquals(tela.getString(R.string.msg_conf_rejeitar_vistoria), responder(DialogInterface.BUTTON_NEGATIVE));
		assertEquals(SituacaoVistoria.INICIADO, controller.obterVistoria(vistoria.getIdVistoria()).getSituacaoVistoria());
		assertTrue(Apoio.pasta(vistoria).exists());

		rejeitar.get(0).performClick();
		responder(DialogInterface.BUTTON_POSITIVE);
		VistoriaPM salva = controller.obterVistoria(vistoria.getIdVistoria());
		assertEquals(SituacaoVistoria.EXCLUIDO, salva.getSituacaoVistoria());
		assertEquals(SituacaoPacote.EXCLUIDO, salva.getPacoteVistoria().getSituacaoPacote());
		assertFalse(Apoio.pasta(vistoria).exists());
		// The other vistoria's folder still holds exactly its recorded photos.
		assertEquals(fotos(outra), new TreeSet<String>(Arrays.asList(Apoio.pasta(outra).list())));
		assertEquals(MenuVistoriaActivity.class.getName(), shadowOf(tela).getNextStartedActivity().getComponent().getClassName());
	}
}
