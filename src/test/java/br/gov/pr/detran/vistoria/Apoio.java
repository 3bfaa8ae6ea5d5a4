package br.gov.pr.detran.vistoria;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.lang.reflect.Field;
import java.util.Date;
import java.util.Timer;
import java.util.concurrent.Callable;

import org.apache.commons.io.FileUtils;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import br.gov.pr.detran.vistoria.activities.AdicionarFotoActivity;
import br.gov.pr.detran.vistoria.activities.FotoEtapaActivity;
import br.gov.pr.detran.vistoria.activities.FotosActivity;
import br.gov.pr.detran.vistoria.activities.LoginActivity;

import br.gov.pr.detran.vistoria.controllers.LoginController;
import br.gov.pr.detran.vistoria.controllers.VistoriaController;
import br.gov.pr.detran.vistoria.domains.pms.VistoriaPM;
import br.gov.pr.detran.vistoria.enumeration.ServicoMotivoVistoria;
import br.gov.pr.detran.vistoria.enumeration.SituacaoVistoria;
import br.gov.pr.detran.vistoria.enumeration.TipoIdentificacao;
import br.gov.pr.detran.vistoria.enumeration.TipoPessoa;
import br.gov.pr.detran.vistoria.domains.pms.DigitalizacaoAnexadaPM;
import br.gov.pr.detran.vistoria.enumeration.Digitalizacao;
import br.gov.pr.detran.vistoria.util.StringUtils;
import br.gov.pr.detran.vistoria.helpers.DAOHelper;
import br.gov.pr.detran.vistoria.helpers.VistoriaServiceHelper;
import br.gov.pr.detran.vistoria.services.AtualizacaoVistoriaTimer;
import br.gov.pr.detran.vistoria.services.EnvioVistoriaTimer;
import br.gov.pr.detran.vistoria.services.ExpurgoVistoriaTimer;
import br.gov.pr.detran.vistoria.services.VistoriaEletronicaService;
import br.gov.pr.detran.vistoria.util.ImageUtils;
import br.gov.pr.detran.vistoria.util.Parametros;
import servidor.ServidorVistoria;

/**
 * Apoio aos testes: o Robolectric cria um aplicativo novo a cada teste, mas os campos estáticos do
 * aplicativo sobrevivem de um teste ao outro.
 */
public final class Apoio {

	private Apoio() {
	}

	/**
	 * Zera os singletons e o estado estático do aplicativo (banco, usuário e vistoria em registro) e
	 * apaga as fotos: Parametros.PATH_IMAGE fica na pasta temporária do primeiro teste do sandbox.
	 */
	public static void reiniciar() {
		FileUtils.deleteQuietly(new File(Parametros.PATH_IMAGE));
		atribuir(DAOHelper.class, "instance", null);
		atribuir(VistoriaEletronicaService.class, "codUsuarioSentinela", 0);
		atribuir(VistoriaEletronicaService.class, "running", false);
		atribuir(VistoriaEletronicaService.class, "context", null);
		VistoriaEletronicaService.liberarExecucao();
		VistoriaEletronicaService.setVistoriaEmRegistro(null);
		VistoriaEletronicaService.setEtapaRegistro(0);
		for (Class<?> timer : new Class<?>[] { AtualizacaoVistoriaTimer.class, EnvioVistoriaTimer.class, ExpurgoVistoriaTimer.class }) {
			Timer instancia = (Timer) ler(timer, "instance");
			if (instancia != null) {
				instancia.cancel();
			}
			atribuir(timer, "instance", null);
		}
	}

	/** Registra o usuário como logado, como o login do aplicativo faz depois da autenticação. */
	public static void logar(int codUsuario, String login) {
		new LoginController(RuntimeEnvironment.getApplication()).registrarConta(codUsuario, login, "senha");
	}

	/** Inicia o servidor substituto numa porta livre e aponta o aplicativo para ele. */
	public static ServidorVistoria iniciarServidor(String... usuarios) throws Exception {
		ServidorVistoria servidor = new ServidorVistoria(0, usuarios).iniciar();
		System.setProperty(VistoriaServiceHelper.PROPRIEDADE_ENDERECO, servidor.getEndereco());
		return servidor;
	}

	/**
	 * Processa a fila da thread principal até a condição valer; as chamadas ao servidor correm em
	 * outras threads.
	 */
	public static void aguardar(Callable<Boolean> condicao) throws Exception {
		for (int i = 0; i < 1500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condicao.call()) {
				return;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("A condição não foi atingida.");
	}

	/** Entra no aplicativo pela tela de login e devolve o intent do menu que ela abre. */
	public static Intent entrar(String login, String senha) throws Exception {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((TextView) activity.findViewById(R.id.usuarioEditText)).setText(login);
		((TextView) activity.findViewById(R.id.senhaEditText)).setText(senha);
		activity.findViewById(R.id.entrarButton).performClick();
		return proximaActivity(activity);
	}

	/** Aguarda e devolve a próxima activity que a activity iniciar. */
	public static Intent proximaActivity(Activity activity) throws Exception {
		final Intent[] intent = new Intent[1];
		aguardar(() -> (intent[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return intent[0];
	}

	/**
	 * Cria a vistoria em andamento (placa ABC1234, MP02, pessoa física) com as mesmas chamadas de
	 * IdentificacaoAbstractActivity.iniciarNovaVistoria e devolve o intent da primeira etapa de fotos.
	 */
	public static Intent iniciarVistoria() {
		ServicoMotivoVistoria servico = ServicoMotivoVistoria.MP02;
		VistoriaPM vistoria = novaVistoria(VistoriaEletronicaService.getCodigoUsuario(RuntimeEnvironment.getApplication()),
				"ABC1234", System.currentTimeMillis(), servico);
		VistoriaEletronicaService.setVistoriaEmRegistro(vistoria);
		VistoriaEletronicaService.setEtapaRegistro(0);
		return new Intent(RuntimeEnvironment.getApplication(), FotoEtapaActivity.class)
				.putExtra("motivoVistoria", servico.getCodMotivoVistoria()).putExtra("servico", servico.getCodigo())
				.putExtra("tipoPessoa", TipoPessoa.PESSOA_FISICA.getCodigo())
				.putExtra("tipoIdentificacao", TipoIdentificacao.PLACA.getCodigo())
				.putExtra("identificacaoVeiculo", "ABC1234");
	}

	/**
	 * Grava uma vistoria nova de pessoa física identificada pela placa, com as chamadas de
	 * IdentificacaoAbstractActivity.iniciarNovaVistoria.
	 */
	public static VistoriaPM novaVistoria(int codUsuario, String placa, long inicio, ServicoMotivoVistoria servico) {
		VistoriaPM vistoria = new VistoriaPM();
		vistoria.setDataRealizacao(new Date(inicio));
		vistoria.setCodigoUsuario(codUsuario);
		vistoria.setIdentificacaoVeiculo(placa);
		vistoria.setNomePacoteDigitalizacoes(ImageUtils.gerarNomePacoteVistoria(inicio, servico.getDescricao().substring(0, 4), placa));
		vistoria.setSituacaoVistoria(SituacaoVistoria.INICIADO);
		vistoria.setTipoIdentificacao(TipoIdentificacao.PLACA);
		vistoria.setTipoPessoa(TipoPessoa.PESSOA_FISICA);
		vistoria.setTipoServico(servico);
		new VistoriaController(RuntimeEnvironment.getApplication()).salvarVistoria(vistoria);
		return vistoria;
	}

	/**
	 * Atende o pedido de foto que a activity acabou de fazer: abre a AdicionarFotoActivity pedida,
	 * faz o papel do aplicativo da câmera (grava um JPEG 1000x750 onde EXTRA_OUTPUT aponta, ou
	 * cancela) e devolve à activity o resultado da AdicionarFotoActivity.
	 */
	public static void fotografar(Activity activity, boolean tirar) throws Exception {
		fotografar(activity, tirar, false);
	}

	/** Como fotografar, e com recriar o Android recria a AdicionarFotoActivity com a câmera aberta. */
	public static void fotografar(Activity activity, boolean tirar, boolean recriar) throws Exception {
		Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		if (camera.resolveActivity(activity.getPackageManager()) == null) {
			ComponentName app = new ComponentName("com.android.camera", "com.android.camera.Camera");
			IntentFilter filtro = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
			filtro.addCategory(Intent.CATEGORY_DEFAULT);
			shadowOf(activity.getPackageManager()).addActivityIfNotPresent(app);
			shadowOf(activity.getPackageManager()).addIntentFilterForActivity(app, filtro);
			Robolectric.setupContentProvider(Midia.class, MediaStore.AUTHORITY);
		}
		Intent pedido = shadowOf(activity).getNextStartedActivityForResult().intent;
		ActivityController<AdicionarFotoActivity> adicionar = Robolectric.buildActivity(AdicionarFotoActivity.class, pedido).setup();
		IntentForResult captura = shadowOf(adicionar.get()).getNextStartedActivityForResult();
		if (tirar) {
			Bitmap foto = Bitmap.createBitmap(1000, 750, Bitmap.Config.ARGB_8888);
			foto.eraseColor(0xFF3366CC);
			Uri saida = captura.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			try (FileOutputStream arquivo = new FileOutputStream(saida.getPath())) {
				foto.compress(Bitmap.CompressFormat.JPEG, 90, arquivo);
			}
		}
		if (recriar) {
			adicionar.recreate();
		}
		shadowOf(adicionar.get()).receiveResult(captura.intent, tirar ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
		shadowOf(activity).receiveResult(pedido, shadowOf(adicionar.get()).getResultCode(), shadowOf(adicionar.get()).getResultIntent());
		adicionar.pause().stop().destroy();
	}

	/** Adiciona pela tela de fotos uma foto adicional com a descrição dada (fotografada ou cancelada). */
	public static void adicionarFoto(FotosActivity fotos, String descricao, boolean tirar) throws Exception {
		fotos.findViewById(R.id.fotografarButton).performClick();
		AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialogo).getView()).setText(descricao);
		dialogo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		fotografar(fotos, tirar);
	}

	/**
	 * O MediaStore, que o Android 11 em diante consulta (scanFile) quando um aplicativo antigo passa
	 * um file:// à câmera; aqui devolve a mesma URI de arquivo, e a câmera grava no próprio arquivo.
	 */
	public static class Midia extends ContentProvider {

		@Override
		public Bundle call(String metodo, String caminho, Bundle extras) {
			Bundle saida = new Bundle();
			saida.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(caminho)));
			return saida;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] colunas, String selecao, String[] argumentos, String ordem) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues valores) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selecao, String[] argumentos) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues valores, String selecao, String[] argumentos) {
			return 0;
		}
	}

	/**
	 * Deixa uma vistoria como as quatro etapas de fotos a deixam (FotoEtapaActivity.gravarDigitalizacao):
	 * cada foto é um JPEG na pasta do pacote, com o nome de ImageUtils, gravado como digitalização com a
	 * sua réplica do EXIF; a vistoria fica em registro no serviço, depois da última etapa.
	 */
	public static VistoriaPM fotografada(int codUsuario, String placa, long inicio) throws Exception {
		VistoriaController controller = new VistoriaController(RuntimeEnvironment.getApplication());
		ServicoMotivoVistoria servico = ServicoMotivoVistoria.MP03;
		VistoriaPM vistoria = novaVistoria(codUsuario, placa, inicio, servico);
		vistoria.setListaDigitalizacaoAnexada(new ArrayList<DigitalizacaoAnexadaPM>());
		File pasta = pasta(vistoria);
		pasta.mkdirs();
		Digitalizacao[] etapas = servico.getListaDocumentos();
		for (int etapa = 0; etapa < etapas.length; etapa++) {
			DigitalizacaoAnexadaPM foto = new DigitalizacaoAnexadaPM();
			foto.setNomeArquivo(ImageUtils.gerarNomeImagem(vistoria.getNomePacoteDigitalizacoes(), etapa, false));
			Bitmap imagem = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
			imagem.eraseColor(Color.rgb(60 * etapa, 120, 200));
			try (OutputStream saida = new FileOutputStream(new File(pasta, foto.getNomeArquivo()))) {
				imagem.compress(Bitmap.CompressFormat.JPEG, 90, saida);
			}
			foto.setDescricao(etapas[etapa].getDescricao());
			foto.setDigitalizacao(etapas[etapa]);
			foto.setIdVistoria(vistoria.getIdVistoria());
			ImageUtils.atualizarDigitalizacao(foto, 0, vistoria.getDataRealizacao(), pasta.getPath());
			vistoria.getListaDigitalizacaoAnexada().add(foto);
			controller.salvarVistoria(vistoria);
		}
		VistoriaEletronicaService.setVistoriaEmRegistro(vistoria);
		VistoriaEletronicaService.setEtapaRegistro(etapas.length);
		return vistoria;
	}

	public static File pasta(VistoriaPM vistoria) {
		return new File(Parametros.PATH_IMAGE, vistoria.getNomePacoteDigitalizacoes());
	}

	public static File zip(VistoriaPM vistoria) {
		return new File(Parametros.PATH_IMAGE, StringUtils.removerCaracEspecial(vistoria.getNomePacoteDigitalizacoes()) + Parametros.EXTENSION_ZIP);
	}

	public static Object ler(Class<?> classe, String campo) {
		try {
			Field field = classe.getDeclaredField(campo);
			field.setAccessible(true);
			return field.get(null);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static void atribuir(Class<?> classe, String campo, Object valor) {
		try {
			Field field = classe.getDeclaredField(campo);
			field.setAccessible(true);
			field.set(null, valor);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
