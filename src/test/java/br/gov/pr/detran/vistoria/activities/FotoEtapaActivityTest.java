/*
 * Drives the photo steps of a vistoria and the screen that opens the camera. Apoio.iniciarVistoria
 * gives the intent of the first step, and each FotoEtapaActivity is built from the intent the
 * previous one started. Apoio.fotografar answers the camera, so the steps must be taken in order.
 * Results are read back from the vistoria held by VistoriaEletronicaService, from the database
 * through VistoriaController, and from the EXIF tags of the saved JPEG files.
 */
package br.gov.pr.detran.vistoria.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import br.gov.pr.detran.vistoria.Apoio;
import br.gov.pr.detran.vistoria.R;
import br.gov.pr.detran.vistoria.controllers.VistoriaController;
import br.gov.pr.detran.vistoria.domains.pms.DigitalizacaoAnexadaPM;
import br.gov.pr.detran.vistoria.domains.pms.VistoriaPM;
import br.gov.pr.detran.vistoria.services.VistoriaEletronicaService;
import br.gov.pr.detran.vistoria.util.Parametros;

@RunWith(RobolectricTestRunner.class)
public class FotoEtapaActivityTest {

	@Before
	public void iniciar() {
		Apoio.reiniciar();
		Apoio.logar(7, "fiscal");
	}

	@Test
	public void quatroEtapasGravamFotosComExifEVoltamUmaEtapa() throws Exception {
		Intent intent = Apoio.iniciarVistoria();
		// Read before the steps run; the package name prefixes every photo file name and names the
		// photos' folder under PATH_IMAGE.
		String pacote = VistoriaEletronicaService.getVistoriaEmRegistro().getNomePacoteDigitalizacoes();
		long idVistoria = VistoriaEletronicaService.getVistoriaEmRegistro().getIdVistoria();

		FotoEtapaActivity etapa = null;
		for (int i = 0; i < 4; i++) {
			etapa = Robolectric.buildActivity(FotoEtapaActivity.class, intent).setup().get();
			// The step label counts from 1, so loop index 0 shows 1/4.
			assertEquals((i + 1) + "/4", texto(etapa, R.id.etapaVistoriaTextView));
			etapa.findViewById(R.id.adicionarFotoButton).performClick();
			// na terceira etapa o Android recria a tela de foto enquanto a câmera está aberta
			Apoio.fotografar(etapa, true, i == 2);
			etapa.findViewById(R.id.proximoSalvarImageButton).performClick();
			intent = shadowOf(etapa).getNextStartedActivity();
			// a etapa deixada fica na pilha e se redesenha: não pode mostrar uma imagem reciclada
			Drawable foto = ((ImageView) etapa.findViewById(R.id.fotoImageView)).getDrawable();
			assertTrue(foto == null || !((BitmapDrawable) foto).getBitmap().isRecycled());
		}
		// After the fourth step, the next screen is the conclusion.
		assertEquals(ConcluirVistoriaActivity.class.getName(), intent.getComponent().getClassName());

		List<DigitalizacaoAnexadaPM> fotos = new VistoriaController(etapa).listarDigitalizacoes(idVistoria);
		String[] descricoes = { "Frente do Veículo", "Traseira do Veículo", "Motor do Veículo", "Chassi do Veículo" };
		// One record per step, in step order, matching the descricoes array index by index.
		assertEquals(4, fotos.size());
		for (int i = 0; i < 4; i++) {
			DigitalizacaoAnexadaPM foto = fotos.get(i);
			assertEquals(descricoes[i], foto.getDescricao());
			// Names are built from the package, an underscore, the zero-based step and @.jpg; for
			// step 0 of a package named P this gives P_0@.jpg.
			assertEquals(pacote + "_" + i + "@.jpg", foto.getNomeArquivo());
			// The width and height copied from EXIF are 800 by 600 for every step.
			assertEquals(800L, (long) foto.getReplicaExif().getLarguraImagem());
			assertEquals(600L, (long) foto.getReplicaExif().getAlturaImagem());
			assertTrue(foto.getImagem().length > 0);
			ExifInterface exif = new ExifInterface(Parametros.PATH_IMAGE + File.separator + pacote + File.separator + foto.getNomeArquivo());
			// The EXIF comment is the description with í replaced by i; for example, Motor do
			// Veículo becomes Motor do Veiculo.
			assertEquals(descricoes[i].replace('í', 'i'), exif.getAttribute(ExifInterface.TAG_USER_COMMENT));
			assertNotNull(exif.getAttribute(ExifInterface.TAG_DATETIME));
		}

		// de volta da conclusão, "voltar" na última etapa abre a etapa anterior
		etapa.findViewById(R.id.voltarImageButton).performClick();
		// Going back from the last step starts a step screen instead of only finishing.
		intent = shadowOf(etapa).getNextStartedActivity();
		assertEquals(FotoEtapaActivity.class.getName(), intent.getComponent().getClassName());
		etapa = Robolectric.buildActivity(FotoEtapaActivity.class, intent).setup().get();
		assertEquals("3/4", texto(etapa, R.id.etapaVistoriaTextView));
		// The button reads Alterar instead of Adicionar because this step already has a photo.
		assertEquals("Alterar Foto da Motor do Veículo", texto(etapa, R.id.adicionarFotoButton));
	}

	@Test
	public void semFotoOuComCameraCanceladaNaoContinua() throws Exception {
		FotoEtapaActivity etapa = Robolectric.buildActivity(FotoEtapaActivity.class, Apoio.iniciarVistoria()).setup().get();

		// Advancing with no photo shows ERRO_027 instead of starting the next step.
		etapa.findViewById(R.id.proximoSalvarImageButton).performClick();
		AlertDialog alerta = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(etapa.getString(R.string.ERRO_027), shadowOf(alerta).getMessage().toString());
		alerta.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Once the alert is dismissed, the next button can be used again.
		assertTrue(etapa.findViewById(R.id.proximoSalvarImageButton).isEnabled());

		etapa.findViewById(R.id.adicionarFotoButton).performClick();
		// With false, the camera returns without a photo, which shows the camera failure message
		// and leaves the button label unchanged.
		Apoio.fotografar(etapa, false);
		assertEquals(etapa.getString(R.string.msg_aviso_falha_camera), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals("Adicionar Foto da Frente do Veículo", texto(etapa, R.id.adicionarFotoButton));
		etapa.findViewById(R.id.proximoSalvarImageButton).performClick();
		assertEquals(etapa.getString(R.string.ERRO_027), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Neither attempt moved past step 0 or saved a record.
		assertEquals(0, VistoriaEletronicaService.getEtapaRegistro());
		assertEquals(0, new VistoriaController(etapa).listarDigitalizacoes(VistoriaEletronicaService.getVistoriaEmRegistro().getIdVistoria()).size());
	}

	@Test
	public void fotoAoSulEAOesteGuardaOHemisferio() throws Exception {
		LocationManager gps = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// GPS is enabled and given a fix with negative latitude and longitude, which places it
		// south and west.
		shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location local = new Location(LocationManager.GPS_PROVIDER);
		local.setLatitude(-25.4284);
		local.setLongitude(-49.2733);
		local.setTime(System.currentTimeMillis());
		shadowOf(gps).simulateLocation(local);
		Intent intent = Apoio.iniciarVistoria();
		VistoriaPM vistoria = VistoriaEletronicaService.getVistoriaEmRegistro();
		FotoEtapaActivity etapa = Robolectric.buildActivity(FotoEtapaActivity.class, intent).setup().get();
		etapa.findViewById(R.id.adicionarFotoButton).performClick();
		Apoio.fotografar(etapa, true);
		etapa.findViewById(R.id.proximoSalvarImageButton).performClick();

		DigitalizacaoAnexadaPM foto = new VistoriaController(etapa).listarDigitalizacoes(vistoria.getIdVistoria()).get(0);
		// Both coordinates keep their negative sign in the stored EXIF copy.
		assertEquals(-25.4284, foto.getReplicaExif().getLatitude(), 1e-5);
		assertEquals(-49.2733, foto.getReplicaExif().getLongitude(), 1e-5);
		// sem a pasta, o empacotamento refaz a foto a partir do banco com o mesmo ponto
		FileUtils.deleteDirectory(Apoio.pasta(vistoria));
		// Validating the package rebuilds the deleted photo files from the database.
		new VistoriaController(etapa).validarPacoteVistoria(vistoria);
		float[] ponto = new float[2];
		// getLatLong returns true only when the rebuilt file carries GPS tags; the looser 1e-4
		// tolerance allows for rounding when the point is written to and read back from EXIF.
		assertTrue(new ExifInterface(new File(Apoio.pasta(vistoria), foto.getNomeArquivo()).getPath()).getLatLong(ponto));
		assertEquals(-25.4284, ponto[0], 1e-4);
		assertEquals(-49.2733, ponto[1], 1e-4);
	}

	@Test
	public void semDescricaoOuSemCameraDevolveOErro() {
		Intent pedido = new Intent(RuntimeEnvironment.getApplication(), AdicionarFotoActivity.class).putExtra("nomePacoteVistoria", "pacote");
		AdicionarFotoActivity adicionar = Robolectric.buildActivity(AdicionarFotoActivity.class, pedido).setup().get();
		// With no titulo extra, the screen finishes at once as cancelled and puts the error in
		// msgErro.
		assertTrue(adicionar.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(adicionar).getResultCode());
		assertEquals("Descrição para Foto não foi informada.", shadowOf(adicionar).getResultIntent().getStringExtra("msgErro"));

		// nenhum aplicativo de câmera instalado
		adicionar = Robolectric.buildActivity(AdicionarFotoActivity.class, pedido.putExtra("titulo", "Frente")).setup().get();
		// putExtra changed pedido itself, so this run has the title; the failure now comes from
		// there being no camera app to open.
		assertTrue(adicionar.isFinishing());
		assertEquals("Não foi possível abrir a câmera.", shadowOf(adicionar).getResultIntent().getStringExtra("msgErro"));
	}

	private static String texto(FotoEtapaActivity etapa, int id) {
		return ((TextView) etapa.findViewById(id)).getText().toString();
	}
}
