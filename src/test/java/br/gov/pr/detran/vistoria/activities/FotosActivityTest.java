/*
 * Exercises the photo grid screen and the fullscreen photo viewer under Robolectric, with each
 * test starting from a reset and user 7 logged in. Helpers open the grid for the inspection in
 * progress, starting one if none is registered, and add extra photos through Apoio. Thumbnails are
 * picked by whether their file name contains "@", which the tests treat as the mark of a mandatory
 * step photo. Deletions go through a confirmation dialog: the positive button is clicked and the
 * main looper is idled, so assertions see the updated grid, files and database. abrirFotos sets
 * idVistoria, so it must run before any assertion that queries scans.
 */
package br.gov.pr.detran.vistoria.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import br.gov.pr.detran.vistoria.Apoio;
import br.gov.pr.detran.vistoria.R;
import br.gov.pr.detran.vistoria.controllers.VistoriaController;
import br.gov.pr.detran.vistoria.daos.DaoMaster;
import br.gov.pr.detran.vistoria.domains.pms.DigitalizacaoAnexadaPM;
import br.gov.pr.detran.vistoria.enumeration.Digitalizacao;
import br.gov.pr.detran.vistoria.helpers.DAOHelper;
import br.gov.pr.detran.vistoria.services.VistoriaEletronicaService;
import br.gov.pr.detran.vistoria.widgets.photo.MiniatureView;

@RunWith(RobolectricTestRunner.class)
public class FotosActivityTest {

	/**
	 * Controller of the grid activity, replaced on every abrirFotos call and driven through
	 * lifecycle steps in the deletion test.
	 */
	private ActivityController<FotosActivity> tela;
	/**
	 * Id of the inspection in progress, captured in abrirFotos and used to query its stored scans.
	 */
	private long idVistoria;

	@Before
	public void iniciar() {
		Apoio.reiniciar();
		Apoio.logar(7, "fiscal");
	}

	@Test
	public void adicionaDuasFotosComDescricao() throws Exception {
		abrirFotos();
		// The true flag is the case where the camera returns a picture;
		// cameraCanceladaNaoGuardaFoto passes false and expects nothing stored.
		Apoio.adicionarFoto(tela.get(), "Pneu estepe", true);
		Apoio.adicionarFoto(tela.get(), "Placa traseira", true);

		// Two photos give two grid items, and each stored scan must be of type OUTRO, have no "@"
		// in its file name and carry an EXIF width of 800.
		assertEquals(2, grade().getAdapter().getCount());
		List<String> descricoes = new ArrayList<String>();
		for (DigitalizacaoAnexadaPM foto : new VistoriaController(tela.get()).listarDigitalizacoes(idVistoria)) {
			descricoes.add(foto.getDescricao());
			assertEquals(Digitalizacao.OUTRO, foto.getDigitalizacao());
			assertFalse(foto.getNomeArquivo().contains("@"));
			assertEquals(800L, (long) foto.getReplicaExif().getLarguraImagem());
		}
		// The descriptions must come back in the order the photos were added.
		assertEquals(List.of("Pneu estepe", "Placa traseira"), descricoes);
	}

	@Test
	public void cameraCanceladaNaoGuardaFoto() throws Exception {
		abrirFotos();
		Apoio.adicionarFoto(tela.get(), "Pneu estepe", false);

		assertEquals(0, grade().getAdapter().getCount());
		assertEquals(0, new VistoriaController(tela.get()).listarDigitalizacoes(idVistoria).size());
	}

	@Test
	public void telaCheiaDetalhesEExclusaoDeFotosAdicionais() throws Exception {
		// Leaves three scans: one mandatory step photo and two extra ones.
		fotografarVistoria();
		MiniatureView miniatura = miniatura(false);

		// A click on the thumbnail reveals its action menu, which holds the details, maximize and
		// delete buttons.
		miniatura.performClick();
		assertEquals(View.VISIBLE, miniatura.findViewById(R.id.menuFotoLayout).getVisibility());
		miniatura.findViewById(R.id.detalharFotoImageButton).performClick();
		// The details dialog holds rows of paired views, read through valor: row 0 must match the
		// stored description and row 4 the image size.
		ViewGroup info = (ViewGroup) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		String nome = new File(miniatura.getFilename()).getName();
		assertEquals(new VistoriaController(tela.get()).obterDigitalizacao(idVistoria, nome).getDescricao(), valor(info, 0));
		assertEquals("800 x 600", valor(info, 4));

		miniatura.findViewById(R.id.maximizarFotoImageButton).performClick();
		// Maximize starts the fullscreen activity with the list of image paths, and the pager must
		// open on the clicked photo's index in that list.
		Intent intent = shadowOf(tela.get()).getNextStartedActivity();
		FotoFullscreenActivity telaCheia = Robolectric.buildActivity(FotoFullscreenActivity.class, intent).setup().get();
		ViewPager paginas = (ViewPager) telaCheia.findViewById(R.id.digitalizacoesFullscreenViewPager);
		assertEquals(intent.getStringArrayListExtra("listaImagens").indexOf(miniatura.getFilename()), paginas.getCurrentItem());
		assertNotNull(((ImageView) paginas.findViewById(R.id.digitalizacaoImageView)).getDrawable());
		// Deleting from fullscreen finishes that screen and removes both the file and the database
		// row, leaving 2 of the 3 scans.
		telaCheia.findViewById(R.id.excluirDigitalizacaoButton).performClick();
		confirmar();
		assertTrue(telaCheia.isFinishing());
		assertFalse(new File(miniatura.getFilename()).exists());
		assertNull(new VistoriaController(telaCheia).obterDigitalizacao(idVistoria, nome));
		assertEquals(2, new VistoriaController(telaCheia).listarDigitalizacoes(idVistoria).size());

		// Cycling the grid activity through pause, stop, restart and resume makes it show the
		// deletion done in the other activity: 3 - 1 = 2 items.
		tela.pause().stop().restart().resume();
		assertEquals(2, grade().getAdapter().getCount());
		// Deleting from the grid's own button leaves 1 scan, and the EXIF replica table also
		// counts 1 row, so the EXIF rows go with their scans.
		miniatura(false).findViewById(R.id.excluirFotoImageButton).performClick();
		confirmar();
		assertEquals(1, grade().getAdapter().getCount());
		assertEquals(1, new VistoriaController(tela.get()).listarDigitalizacoes(idVistoria).size());
		assertEquals(1, new DaoMaster(DAOHelper.getInstance(tela.get()).getReadableDatabase()).newSession().getReplicaExifDao().count());
	}

	@Test
	public void telaCheiaSemONomeSelecionadoExcluiAFotoMostrada() throws Exception {
		fotografarVistoria();
		String adicional = miniatura(false).getFilename();
		// The list holds only the extra photo's path, and no selected-name extra is set.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FotoFullscreenActivity.class)
				.putStringArrayListExtra("listaImagens", new ArrayList<String>(List.of(adicional)));
		// This first build only checks that the screen opens without the selected-name extra.
		Robolectric.buildActivity(FotoFullscreenActivity.class, intent).setup(); // sem o nome selecionado

		// um nome fora da lista: a página mostrada é a primeira, e é ela que se exclui
		FotoFullscreenActivity telaCheia = Robolectric.buildActivity(FotoFullscreenActivity.class,
				intent.putExtra("nomeArquivoGerado", "outra.jpg")).setup().get();
		telaCheia.findViewById(R.id.excluirDigitalizacaoButton).performClick();
		confirmar();
		// The single listed photo is the one deleted, even though the selected name was not in the
		// list.
		assertFalse(new File(adicional).exists());
	}

	@Test
	public void fotoObrigatoriaNaoOfereceExclusao() throws Exception {
		fotografarVistoria();
		MiniatureView obrigatoria = miniatura(true);
		// Mandatory photos hide the delete button on the grid; extra photos show it.
		assertEquals(View.GONE, obrigatoria.findViewById(R.id.excluirFotoImageButton).getVisibility());
		assertEquals(View.VISIBLE, miniatura(false).findViewById(R.id.excluirFotoImageButton).getVisibility());

		obrigatoria.findViewById(R.id.maximizarFotoImageButton).performClick();
		Intent intent = shadowOf(tela.get()).getNextStartedActivity();
		FotoFullscreenActivity telaCheia = Robolectric.buildActivity(FotoFullscreenActivity.class, intent).setup().get();
		View excluir = telaCheia.findViewById(R.id.excluirDigitalizacaoButton);
		// The fullscreen delete button is hidden while the mandatory photo is shown and becomes
		// visible once the pager moves to an extra photo, so its visibility follows the current
		// page.
		assertEquals(View.GONE, excluir.getVisibility());
		List<String> lista = intent.getStringArrayListExtra("listaImagens");
		((ViewPager) telaCheia.findViewById(R.id.digitalizacoesFullscreenViewPager)).setCurrentItem(lista.indexOf(miniatura(false).getFilename()));
		assertEquals(View.VISIBLE, excluir.getVisibility());
	}

	@Test
	public void falhaAoExcluirEAvisadaNaTelaDeFotos() {
		Apoio.iniciarVistoria();
		// The error arrives as the "msgErro" extra, and on creation the grid screen must show it
		// in an alert dialog.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FotosActivity.class)
				.putExtra("msgErro", "Falha ao excluir a imagem...").setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		Robolectric.buildActivity(FotosActivity.class, intent).setup();

		assertEquals("Falha ao excluir a imagem...", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	/** A primeira etapa obrigatória e duas fotos adicionais. */
	private void fotografarVistoria() throws Exception {
		// The intent returned by Apoio.iniciarVistoria opens the first step screen; the photo is
		// added, taken and then saved by the next button.
		FotoEtapaActivity etapa = Robolectric.buildActivity(FotoEtapaActivity.class, Apoio.iniciarVistoria()).setup().get();
		etapa.findViewById(R.id.adicionarFotoButton).performClick();
		Apoio.fotografar(etapa, true);
		etapa.findViewById(R.id.proximoSalvarImageButton).performClick();
		abrirFotos();
		Apoio.adicionarFoto(tela.get(), "Pneu estepe", true);
		Apoio.adicionarFoto(tela.get(), "Placa traseira", true);
	}

	private void abrirFotos() {
		// Reuses an inspection already in progress, as after fotografarVistoria, and starts a new
		// one only when none is registered.
		if (VistoriaEletronicaService.getVistoriaEmRegistro() == null) {
			Apoio.iniciarVistoria();
		}
		idVistoria = VistoriaEletronicaService.getVistoriaEmRegistro().getIdVistoria();
		tela = Robolectric.buildActivity(FotosActivity.class).setup();
	}

	private static void confirmar() {
		// Idling the main looper after the click lets posted work finish before the caller
		// asserts.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private GridView grade() {
		// Idles first so pending adapter updates are applied before the grid is read.
		shadowOf(Looper.getMainLooper()).idle();
		return (GridView) tela.get().findViewById(R.id.fotosGridview);
	}

	/** A primeira miniatura da grade de uma foto obrigatória (nome com "@") ou adicional. */
	private MiniatureView miniatura(boolean obrigatoria) {
		GridView grade = grade();
		for (int i = 0; i < grade.getChildCount(); i++) {
			MiniatureView miniatura = (MiniatureView) grade.getChildAt(i);
			// Comparing contains("@") with the flag selects names with "@" when obrigatoria is
			// true and names without it when false, taking the first match in child order.
			if (miniatura.getFilename().contains("@") == obrigatoria) {
				return miniatura;
			}
		}
		// Fails the test when no visible child matches.
		throw new AssertionError("Miniatura não encontrada.");
	}

	private static String valor(ViewGroup info, int linha) {
		// The value is the text of child 1 of the given row in the dialog's layout.
		return ((TextView) ((ViewGroup) info.getChildAt(linha)).getChildAt(1)).getText().toString();
	}
}
