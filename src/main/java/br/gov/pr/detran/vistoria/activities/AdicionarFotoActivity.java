package br.gov.pr.detran.vistoria.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import br.gov.pr.detran.vistoria.services.VistoriaEletronicaService;
import br.gov.pr.detran.vistoria.util.ImageUtils;
import br.gov.pr.detran.vistoria.util.Parametros;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

/**
 * Activity que faz a chamada para a nativa de digitalizacao e
 * realiza o tratamento da imagem digitalizada pelo aplicativo.
 *
 */
public class AdicionarFotoActivity extends Activity {

	/* Constantes de Uso interno */
	private static final String TMP_PREFIXO = ".tmp_";
	
	/**
	 * Read from the launching intent on first creation, or from the saved bundle in
	 * onRestoreInstanceState after the activity is recreated.
	 */
	private long idVistoria;
	private String pacoteVistoria;
	private String descricaoFoto;
	private String nomeArquivoFoto;
	private String diretorioFotos;
	private String msgErro;
	private String nomeClasseInvocadora;
	private int etapa;
	
	/**
	 * Final destination of the photo. It is set by criarArquivoImagem and is not saved in the
	 * bundle; onRestoreInstanceState rebuilds it from the saved file name after recreation.
	 */
	private File photoFile;
	/**
	 * The camera writes here. It is copied to photoFile and then deleted in onActivityResult.
	 */
	private File tmpPhotoFile;
	private Bundle args;
	private Intent intent;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		boolean sucesso = false;
		// After recreation, savedInstanceState is non-null, so the camera is not launched a second
		// time and the fields come from onRestoreInstanceState instead.
		if(getIntent() != null && savedInstanceState == null) {			
			pacoteVistoria = getIntent().getExtras().getString("nomePacoteVistoria", "");
			idVistoria = getIntent().getExtras().getLong("idVistoria", 0);
			descricaoFoto = getIntent().getExtras().getString("titulo", "");
			nomeArquivoFoto = getIntent().getExtras().getString("nomeArquivoGerado", "");
			nomeClasseInvocadora = getIntent().getExtras().getString("nomeClasseInvocadora",
					FotosActivity.class.getName());
			etapa = getIntent().getIntExtra("etapa", ImageUtils.obterIndiceAdicional());
			
			Class<?> cls;
			try {
				// If the caller passes an unknown class name, the result goes back through
				// FotosActivity instead of failing.
				cls = Class.forName(nomeClasseInvocadora);
			} catch (ClassNotFoundException e) {
				cls = FotosActivity.class;
			}
			intent = new Intent(this, cls);

			if (!TextUtils.isEmpty(pacoteVistoria) && !TextUtils.isEmpty(descricaoFoto)) {
				diretorioFotos = Parametros.PATH_IMAGE+File.separator+pacoteVistoria;
				try {
					solicitarAcessoCamera();
					// Without a camera app (or its file) solicitarAcessoCamera starts nothing.
					sucesso = tmpPhotoFile != null;
				} catch (IOException e) {
					sucesso = false;
					e.printStackTrace();
				}
			} else {
				msgErro = TextUtils.isEmpty(pacoteVistoria)? "Pacote da Vistoria não foi informado.":
					"Descrição para Foto não foi informada.";
			}
		}
		// A missing package or description keeps its own message.
		if (!sucesso && TextUtils.isEmpty(msgErro)) {
			msgErro = "Não foi possível abrir a câmera.";
		}
		// The camera was not opened (intent is null after recreation): the caller gets the error now.
		if (!sucesso && intent != null) {
			intent.putExtra("msgErro", msgErro);
			setResult(Activity.RESULT_CANCELED, intent);
			finish();
		}
	}

	
	@Override
	protected void onStart() {
		super.onStart();
		// Paired with liberarExecucao in onDestroy, so the service waits while the camera app covers
		// this screen.
		VistoriaEletronicaService.aguardarProcessamentoFoto();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		VistoriaEletronicaService.liberarExecucao();
	}
	
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		args =savedInstanceState == null? new Bundle(): savedInstanceState;

		idVistoria = args.getLong("idVistoria");
		descricaoFoto = args.getString("titulo");
		pacoteVistoria = args.getString("nomePacoteVistoria");
		nomeArquivoFoto = args.getString("nomeArquivoGerado");
		nomeClasseInvocadora = args.getString("nomeClasseInvocadora");
		msgErro = args.getString("msgErro");
		etapa = args.getInt("etapa");
		
		// These are rebuilt here because they are not saved in the bundle; the caller reads only
		// the result's extras.
		diretorioFotos = Parametros.PATH_IMAGE+File.separator+pacoteVistoria;
		photoFile = new File(diretorioFotos, nomeArquivoFoto);
		tmpPhotoFile = new File(diretorioFotos, TMP_PREFIXO + nomeArquivoFoto);
		intent = new Intent();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putLong("idVistoria", idVistoria);
		outState.putString("nomePacoteVistoria", pacoteVistoria);
		outState.putString("titulo", descricaoFoto);
		outState.putString("nomeArquivoGerado", nomeArquivoFoto);
		outState.putString("nomeClasseInvocadora", nomeClasseInvocadora);
		outState.putString("msgErro", msgErro);
		outState.putInt("etapa", etapa);
		super.onSaveInstanceState(outState);
	}
	
	
	@Override
	protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		try {
			// Blocks the UI thread for one second before the captured file is read.
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		if (requestCode == Parametros.REQUEST_TAKE_PHOTO) {
			
			// A cancelled camera keeps nothing: from Android 11 the (empty) output file exists
			// before it runs.
			if (tmpPhotoFile != null && resultCode == Activity.RESULT_OK) {
				ImageUtils.copiarArquivo(tmpPhotoFile, photoFile);
				ImageUtils.saveExif(this, photoFile, descricaoFoto);
			}
			FileUtils.deleteQuietly(tmpPhotoFile);
			
			// Passa o controle de volta para a Activity chamadora
			if (intent != null) {
				intent.putExtra("idVistoria", idVistoria);
				intent.putExtra("nomePacoteVistoria", pacoteVistoria);
				intent.putExtra("nomeArquivoGerado", nomeArquivoFoto);
				if (TextUtils.isEmpty(msgErro) && resultCode == Activity.RESULT_OK) {
					// RESULT_FIRST_USER signals success to the caller. A cancelled camera or any
					// message in msgErro turns the result into RESULT_CANCELED.
					setResult(Activity.RESULT_FIRST_USER, intent);	
				} else {
					intent.putExtra("msgErro", msgErro);
					setResult(Activity.RESULT_CANCELED, intent);
				}
			} else {
				Toast.makeText(this, "intent null", Toast.LENGTH_SHORT).show();
			}
			finish();
		}
	}

	
	/**
	 * Solicita a gravação de uma imagem através da câmera do dispositivo.
	 * @throws IOException
	 */
	private void solicitarAcessoCamera() throws IOException {
		// Create the Intent for Image Capture.
		Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
			// Create the File where the photo should go
			tmpPhotoFile = null;
			try {
				tmpPhotoFile = criarArquivoImagem();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
			// Continue only if the File was successfully created
			if (tmpPhotoFile != null) {
				// The camera app writes the full image to this file URI and returns no data in the
				// result intent.
				takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tmpPhotoFile));
				// Start activity to capture image.
				startActivityForResult(takePictureIntent, Parametros.REQUEST_TAKE_PHOTO);
			}
		}
	}

	
	/**
	 * Cria arquivo temporario para na camera digitalizar a imagem.
	 * 
	 * @return O arquivo temporario onde a camera grava a imagem.
	 * @throws IOException
	 */
	private File criarArquivoImagem() throws IOException {
		File storageDir = new File(diretorioFotos);
		if (!storageDir.exists()) {
			storageDir.mkdirs();
		}
		
		String nomeImagem;
		if (!TextUtils.isEmpty(nomeArquivoFoto)) {
			nomeImagem = nomeArquivoFoto;
		} else {
			nomeImagem = ImageUtils.gerarNomeImagem(etapa);
		}
		// The generated name is stored back so the caller receives it as nomeArquivoGerado. For
		// example, a generated "x.jpg" gives a temporary file ".tmp_x.jpg" in the same directory.
		nomeArquivoFoto = nomeImagem;
		
		photoFile = new File(storageDir.getAbsolutePath() + File.separator + nomeImagem);
		
		return new File(storageDir.getAbsolutePath() + File.separator + TMP_PREFIXO + nomeImagem);
	}
	
}
