/*
 * Runs one step of a photo-capture sequence for an inspection already in progress. The step index
 * is read from VistoriaEletronicaService, the ordered document codes come from the inspection's
 * service type, and the photo's expected file name is derived from the package name and that step.
 * init merges intent extras into args, loads the inspection and validates the vehicle
 * identification, then either builds the screen or shows an error that finishes the activity.
 * Advancing attaches the photo to the shared inspection, saves it, raises the shared step and
 * opens either a new instance of this activity or the conclusion screen. Going back reopens this
 * activity one step earlier or, at the first step, asks for confirmation and returns to the
 * calling app or to an identification screen.
 */
package br.gov.pr.detran.vistoria.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import br.gov.pr.detran.vistoria.R;
import br.gov.pr.detran.vistoria.activities.base.VistoriaAbstractActivity;
import br.gov.pr.detran.vistoria.domains.enums.MensagemVistoria;
import br.gov.pr.detran.vistoria.domains.pms.DigitalizacaoAnexadaPM;
import br.gov.pr.detran.vistoria.domains.pms.VistoriaPM;
import br.gov.pr.detran.vistoria.enumeration.Digitalizacao;
import br.gov.pr.detran.vistoria.enumeration.TipoIdentificacao;
import br.gov.pr.detran.vistoria.helpers.DialogHelper;
import br.gov.pr.detran.vistoria.helpers.FotoHelper;
import br.gov.pr.detran.vistoria.services.VistoriaEletronicaService;
import br.gov.pr.detran.vistoria.util.ImageUtils;
import br.gov.pr.detran.vistoria.util.Parametros;
import br.gov.pr.detran.vistoria.widgets.button.OnOneOffClickListener;
import br.gov.pr.detran.vistoria.widgets.dialog.DialogCallback;
import br.gov.pr.detran.vistoria.widgets.gps.GPSTracker;
import br.gov.pr.detran.vistoria.widgets.photo.BitmapScaler;

import com.google.analytics.tracking.android.EasyTracker;

import java.io.File;
import java.util.ArrayList;

/**
 * Each step is shown by a separate instance of this activity, started after the shared step
 * counter has been moved.
 */
public class FotoEtapaActivity extends VistoriaAbstractActivity {

	/**
	 * Holds the decoded file, its rotated copy and the scaled copy on screen; proximo and voltar
	 * recycle all three before leaving.
	 */
	private Bitmap originalBitmap;
	private Bitmap rotatedBitmap;
	private Bitmap scaledBitmap;
	private ImageButton voltarButton;
	private ImageButton avancarButton;
	private Button adicionarFotoButton;
	private ImageView fotoImageView;
	/**
	 * Gathers saved state and intent extras; only "package", "action" and "origem" are read from
	 * it, and voltar forwards it whole to the previous step.
	 */
	private Bundle args;
	private String nomePacoteVistoria;
	private String diretorioFotos;
	/**
	 * Derived from the package name and the step; whether this file exists in diretorioFotos
	 * decides if the step's photo has been taken.
	 */
	private String nomeArquivoGerado;
	private long idVistoria;
	private int idMotivoVistoria;
	private int idServico;
	private int idTipoPessoa;
	private int idTipoIdentificacao;
	private String identificacaoVeiculo;
	/**
	 * Zero-based index into listaDigitalizacoes.
	 */
	private int etapa;
	/**
	 * Digitalizacao codes in the order of the service type's documents; the size is the total
	 * number of steps.
	 */
	private ArrayList<Integer> listaDigitalizacoes;
	/**
	 * When set, these name the calling app that is relaunched if the user cancels at the first
	 * step.
	 */
	private String invokerPackageName;
	private String invokerAction;
	private String descricaoFoto;
	private FotoHelper fotoHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		setContentView(R.layout.activity_foto_etapa);
		// A fresh start begins with an empty bundle and a recreation reuses the saved one; init
		// then merges the intent extras into it.
		if (savedInstanceState == null) {
			args = new Bundle();
		} else {
			args = savedInstanceState;
		}

		this.init();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Saved values are added to what onCreate already put in args, and init runs again so the
		// screen is rebuilt.
		if (args == null) {
			if (savedInstanceState == null) {
				args = new Bundle();
			} else {
				args = savedInstanceState;
			}
		} else if (savedInstanceState != null) {
			args.putAll(savedInstanceState);
		}

		this.init();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {

		// init takes these three fields from the shared inspection and the service, so the saved
		// copies only end up inside args.
		outState.putLong("idVistoria", idVistoria);
		outState.putString("nomePacoteVistoria", nomePacoteVistoria);
		outState.putInt("etapa", etapa);
		super.onSaveInstanceState(outState);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		String msg = "";

		// Copying the result extras into this activity's intent lets a later init merge them into
		// args.
		if (data != null) {
			getIntent().putExtras(data);
		}

		/*
		 * Verifica o retorno da Activity da Câmera
		 */
		if (requestCode == Parametros.REQUEST_TAKE_PHOTO && resultCode == RESULT_FIRST_USER) {
			this.configurarTela();
			this.configurarBotaoFoto();
		}
		/*
		 * O usuário cancelou a foto ou houve uma falha na câmera
		 */
		else if (resultCode == RESULT_CANCELED) {
			// An error text returned under "msgErro" is shown first; without one a generic
			// camera-failure alert appears. Any other result code is ignored.
			if (data != null && data.getExtras() != null) {
				msg = data.getExtras().getString("msgErro");
			}
			else {
				msg = "";
			}

			if (!TextUtils.isEmpty(msg)) {
				DialogHelper.mostrarErro(msg);
			} else {
				DialogHelper.mostrarAlerta(getString(R.string.msg_aviso_falha_camera));
			}
		}
	}
	
	public void onClickFoto(View view) {

		// The photo is tied to the inspection's package, so capture is refused without a package
		// name; FotoHelper receives the description and step index.
		if (!TextUtils.isEmpty(nomePacoteVistoria)) {

			fotoHelper.adicionarFotoObrigatoria(nomePacoteVistoria, descricaoFoto, etapa);

		} else {
			DialogHelper.mostrarErro("Nome do Pacote da Vistoria não foi definido.");
		}
	}

	public void onClickVoltar(View view) {
		voltar();
	}

	public void onClickContinuar(View view) {
		proximo();
	}
	
	@Override
	public void onBackPressed() {
		// The hardware back key follows the same path as the back button, so it never simply pops
		// this activity.
		voltar();
	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();

		Log.i("", "onDestroy");
		// Drawables and bitmaps are detached from the whole view tree before it is dropped,
		// releasing image memory.
		unbindDrawables(findViewById(R.id.foto_root_view));
		System.gc();
	}

	/**
	 * Libera recursivamente as imagens e callbacks das views.
	 * 
	 * @param view
	 */
	private void unbindDrawables(View view) {
		// Clearing the background callback stops the drawable from referring to the view;
		// ImageViews lose their image, and groups are walked depth-first before being emptied.
		if (view != null) {


			if (view.getBackground() != null) {
				view.getBackground().setCallback(null);
			}
			if (view instanceof ImageView) {
				((ImageView) view).setImageBitmap(null);
				((ImageView) view).setImageDrawable(null);
			} else if (view instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					unbindDrawables(((ViewGroup) view).getChildAt(i));
				}
				((ViewGroup) view).removeAllViews();
			}
		}
	}

	/*
	 * Inicializa os Campos da Activity
	 */
	private void init() {
		// Intent extras overwrite keys already in args, so values from the intent take precedence
		// over saved state.
		if (args != null && getIntent().getExtras() != null) {
			args.putAll(getIntent().getExtras());
		}
		if (args != null) {
			this.invokerPackageName = args.getString("package", null);
			this.invokerAction = args.getString("action", null);
		}

		/*
		 * Verifica se a vistoria foi iniciada antes de configurar a tela
		 */
		this.carregarVistoriaIniciada();
		// The validation uses the fields just set by carregarVistoriaIniciada; when no inspection
		// was loaded nomePacoteVistoria stays null, which forces the error branch.
		int msgId = getController().validarIdentificacaoVeiculo(idMotivoVistoria, idServico, idTipoPessoa, idTipoIdentificacao, identificacaoVeiculo);

		if (MensagemVistoria.SUCESSO.getId() == msgId && !TextUtils.isEmpty(nomePacoteVistoria)) {
			this.configurarTela();
		} else {
			// The missing-package message is chosen before the validation message; dismissing the
			// dialog finishes the activity.
			DialogHelper.registrarActivity(this);
			DialogHelper.mostrarErro(
					TextUtils.isEmpty(nomePacoteVistoria) ? "Não foi possível localizar o nome do pacote da vistoria." : MensagemVistoria.getMensagemVistoriaEnum(
							msgId).getMensagem(), new DialogCallback() {

						@Override
						public void execute(Object... params) {
							FotoEtapaActivity.this.finish();
						}
					});
		}

	}

	/*
	 * Configura os Componentes da Tela
	 */
	private void configurarTela() {

		/*
		 * Configurar a descrição do botao de foto
		 */
		Digitalizacao digitalizacao = Digitalizacao.getDigitalizacao(listaDigitalizacoes.get(etapa < 0 ? 0 : etapa));

		// A negative step is read as index 0, and a code with no Digitalizacao or no description
		// is labelled "Outra".
		this.descricaoFoto = digitalizacao != null && digitalizacao.getDescricao() != null ? digitalizacao.getDescricao() : "Outra";

		fotoImageView = (ImageView) findViewById(R.id.fotoImageView);

		// The stored photo is decoded only when its file exists; otherwise a placeholder is shown
		// whose tap starts capture.
		if (digitalizacao != null && this.fotoJaAdicionada()) {
			this.carregarFoto();
		} else {
			this.carregarFotoDefault();
		}

		// FotoHelper is created only here, so onClickFoto needs configurarTela to have run after a
		// successful init.
		fotoHelper = new FotoHelper(this);

		TextView etapaTextView = (TextView) findViewById(R.id.etapaVistoriaTextView);

		avancarButton = (ImageButton) findViewById(R.id.proximoSalvarImageButton);
		avancarButton.setEnabled(true);
		// The next button disables itself before proceeding; the missing-photo dialog re-enables
		// it, as does a later configurarTela. Each one-off listener calls reset after its handler
		// runs.
		avancarButton.setOnClickListener(new OnOneOffClickListener() {
			@Override
			public void onOneClick(View v) {
				v.setEnabled(false);
				onClickContinuar(v);
				this.reset();
			}
		});

		adicionarFotoButton = (Button) findViewById(R.id.adicionarFotoButton);
		adicionarFotoButton.setOnClickListener(new OnOneOffClickListener() {
			@Override
			public void onOneClick(View v) {
				onClickFoto(v);
				this.reset();
			}
		});

		voltarButton = (ImageButton) findViewById(R.id.voltarImageButton);
		voltarButton.setOnClickListener(new OnOneOffClickListener() {
			@Override
			public void onOneClick(View v) {
				onClickVoltar(v);
				this.reset();
			}
		});

		this.configurarBotaoFoto();

		// The counter appears only with more than one step: etapa 1 of 4 steps shows "2/4", while
		// a single step shows empty text.
		String label = "";
		int totalEtapas = listaDigitalizacoes.size();
		if (totalEtapas > 1) {
			label = (etapa + 1) + "/" + totalEtapas;
		}

		etapaTextView.setText(label);
	}

	/**
	 * Define o ícone e o texto do botão de foto conforme a etapa atual.
	 */
	private void configurarBotaoFoto() {

		// Icon and label depend on whether the file exists. The four vehicle photo types get their
		// own icons and a "do "/"da " preposition, and any other type keeps the document icon with
		// no preposition; a motor photo not yet taken reads "Adicionar Foto da " plus its
		// description.
		int icone = 0;
		boolean arquivoExiste = this.fotoJaAdicionada();

		if (arquivoExiste) {
			icone = R.drawable.ic_foto_documento_alt;
		} else {
			icone = R.drawable.ic_foto_documento;
		}

		String preposicao = "";
		String label = "";

		if (arquivoExiste) {
			label = "Alterar ";
		} else {
			label = "Adicionar ";
		}

		Digitalizacao digitalizacao = Digitalizacao.getDigitalizacao(listaDigitalizacoes.get(etapa));

		switch (digitalizacao) {
			case FOTO_VEICULO_CHASSI:

				if (arquivoExiste) {
					icone = R.drawable.ic_foto_chassi_alt;
				} else {
					icone = R.drawable.ic_foto_chassi;
				}

				preposicao = "do ";
				break;
			case FOTO_VEICULO_FRENTE:
				if (arquivoExiste) {
					icone = R.drawable.ic_foto_veiculo_frente_alt;
				} else {
					icone = R.drawable.ic_foto_veiculo_frente;
				}

				preposicao = "da ";
				break;
			case FOTO_VEICULO_TRASEIRA:
				if (arquivoExiste) {
					icone = R.drawable.ic_foto_veiculo_traseira_alt;
				} else {
					icone = R.drawable.ic_foto_veiculo_traseira;
				}

				preposicao = "da ";
				break;
			case FOTO_VEICULO_MOTOR:
				if (arquivoExiste) {
					icone = R.drawable.ic_foto_motor_alt;
				} else {
					icone = R.drawable.ic_foto_motor;
				}

				preposicao = "da ";
				break;

			default:
				break;
		}

		// Draws the chosen icon to the left of the text at its intrinsic size.
		adicionarFotoButton.setCompoundDrawablesWithIntrinsicBounds(icone, 0, 0, 0);
		adicionarFotoButton.setText(label + "Foto " + preposicao + digitalizacao.getDescricao());
	}

	/**
	 * Verifica se o arquivo da foto da etapa atual já existe.
	 * 
	 * @return
	 */
	private boolean fotoJaAdicionada() {

		boolean existe = false;

		// An empty file name counts as not taken; otherwise the path must exist and be a regular
		// file, not a directory.
		if (!TextUtils.isEmpty(nomeArquivoGerado)) {

			File arquivo = new File(diretorioFotos + File.separator + nomeArquivoGerado);

			if (arquivo.exists() && arquivo.isFile()) {
				existe = true;
			}
		}

		return existe;
	}

	/*
	 * Próxima Página
	 */
	private void proximo() {
		/*
		 * Liberar a memória da imagem utilizada (a tela fica na pilha, sem a foto reciclada)
		 */
		fotoImageView.setImageDrawable(null);
		// The image view drops its drawable first so it never draws a bitmap after it has been
		// recycled.
		if (originalBitmap != null) {
			originalBitmap.recycle();
		}
		if (rotatedBitmap != null) {
			rotatedBitmap.recycle();
		}
		if (scaledBitmap != null) {
			scaledBitmap.recycle();
		}

		if (!this.fotoJaAdicionada()) {
			DialogHelper.mostrarAlerta(getString(R.string.ERRO_027), new DialogCallback() {

				@Override
				public void execute(Object... params) {
					avancarButton.setEnabled(true);
				}
			});
		} else {
			// concluir is true on the last step: with 3 steps, etapa 2 gives 3 >= 3 and leads to
			// the conclusion screen.
			gravarDigitalizacao((etapa + 1) >= listaDigitalizacoes.size());
		}
	}

	/*
	 * Voltar Página
	 */
	private void voltar() {

		Intent intent = new Intent();

		// Clears the activities above and starts a new instance with the same args after lowering
		// the shared step; the new instance takes its step from the service, not from the intent.
		if (etapa > 0) {
			intent.setClass(this, FotoEtapaActivity.class);
			intent.putExtras(args);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			VistoriaEletronicaService.setEtapaRegistro(etapa - 1);
			startActivity(intent);

			/*
			 * Liberar a memória da imagem utilizada
			 */
			if (originalBitmap != null) {
				originalBitmap.recycle();
			}
			if (rotatedBitmap != null) {
				rotatedBitmap.recycle();
			}
			if (scaledBitmap != null) {
				scaledBitmap.recycle();
			}

			finish();
		} else {

			// On confirmation the calling app is relaunched with sucesso false if it has a launch
			// intent; otherwise the identification screen matching the identification type opens,
			// or TipoPessoaActivity when the type is unknown.
			DialogCallback confirmarCallback = new DialogCallback() {
				@Override
				public void execute(Object... params) {
					/*
					 * Caso tenha sido chamado por outro aplicativo (instalado, com tela de entrada)
					 */
					if (invokerPackageName != null && invokerAction != null
							&& getPackageManager().getLaunchIntentForPackage(invokerPackageName) != null) {

						// These locals read the caller's package and action again from this
						// activity's intent extras.
						String invokerPackageName = getIntent().getExtras().getString("package");
						String invokerAction = getIntent().getExtras().getString("action");

						Intent intentInvocador = getPackageManager().getLaunchIntentForPackage(invokerPackageName);
						// The action sent back is the caller's package name, a dot, then its
						// action.
						intentInvocador.setAction(invokerPackageName + "." + invokerAction);
						intentInvocador.putExtra("sucesso", false);
						intentInvocador.putExtra("mensagem", "Ação cancelada pelo Usuário");
						startActivityForResult(intentInvocador, 0);
						finish();
					} else {

						TipoIdentificacao tpIdentificacao = TipoIdentificacao.getTipoIdentificacao(idTipoIdentificacao);

						if (tpIdentificacao == null) {
							intent.setClass(FotoEtapaActivity.this, TipoPessoaActivity.class);
						} else {
							switch (TipoIdentificacao.getTipoIdentificacao(idTipoIdentificacao)) {
								case PLACA: {
									intent.setClass(FotoEtapaActivity.this, IdentificacaoPlacaActivity.class);
									break;
								}
								case RENAVAM: {
									intent.setClass(FotoEtapaActivity.this, IdentificacaoRenavamActivity.class);
									break;
								}
								case CHASSI: {
									intent.setClass(FotoEtapaActivity.this, IdentificacaoChassiActivity.class);
									break;
								}
								default: {
									intent.setClass(FotoEtapaActivity.this, MenuVistoriaActivity.class);
									break;
								}
							}
						}

						// Only the identification fields are forwarded; the caller's package and
						// action are not.
						Bundle args = new Bundle();
						args.putInt("motivoVistoria", idMotivoVistoria);
						args.putInt("servico", idServico);
						args.putInt("tipoPessoa", idTipoPessoa);
						args.putInt("tipoIdentificacao", idTipoIdentificacao);
						args.putString("identificacaoVeiculo", identificacaoVeiculo);
						intent.putExtras(args);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						finish();
					}
				}
			};

			DialogCallback rejeitarCallback = new DialogCallback() {
				@Override
				public void execute(Object... params) {
					// Declining resets the shared step to 0 and leaves this screen open.
					VistoriaEletronicaService.setEtapaRegistro(0);
				}
			};

			DialogHelper.mostrarConfirmacao(getString(R.string.msg_conf_voltar_identificacao), confirmarCallback, rejeitarCallback);
		}
	}

	/**
	 * @param concluir
	 */
	private void gravarDigitalizacao(boolean concluir) {

		// Opens the menu with the activities above it cleared; this activity does not call finish
		// itself.
		DialogCallback fatalCallback = new DialogCallback() {
			@Override
			public void execute(Object... params) {
				Intent intent = new Intent(FotoEtapaActivity.this, MenuVistoriaActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		};

		// An id of 0 means no inspection was loaded, so there is nothing to attach the photo to.
		if (idVistoria == 0) {
			String msg = MensagemVistoria.SALVAR_VISTORIA_ERRO.getMensagem();
			DialogHelper.mostrarErroFatal(msg, fatalCallback);
		}

		else {

			GPSTracker tracker = new GPSTracker(this);

			int idMsgConformidade = 0;
			/*
			 * S&oacute; valida conformidade se o registro estiver acima do
			 * primeiro
			 */
			if (etapa > 0) {
				// From the second step on, the inspection is checked against the current GPS
				// coordinates; the first step always counts as success.
				idMsgConformidade = getController().validarConformidadeDigitalizacao(idVistoria, tracker.getLatitude(), tracker.getLongitude());
			} else {
				idMsgConformidade = MensagemVistoria.SUCESSO.getId();
			}

			/*
			 * Valida Etapa de Acordo com o Fluxo de Obrigatoriedade
			 */
			boolean etapaStatus = etapa >= 0 && etapa <= (listaDigitalizacoes.size() - 1);

			if (idMsgConformidade == MensagemVistoria.SUCESSO.getId() && etapaStatus) {
				progressDialog.setMessage("Gravando digitalização no dispositivo...");
				progressDialog.show();

				VistoriaPM vistoria = VistoriaEletronicaService.getVistoriaEmRegistro();

				if (vistoria.getListaDigitalizacaoAnexada() == null) {
					vistoria.setListaDigitalizacaoAnexada(new ArrayList<DigitalizacaoAnexadaPM>());
				}

				Digitalizacao dig;

				if (etapa < listaDigitalizacoes.size()) {
					dig = Digitalizacao.getDigitalizacao(listaDigitalizacoes.get(etapa));
				} else {
					dig = Digitalizacao.OUTRO;
				}

				String descricao = dig.getDescricao();

				// A record found for the same inspection and file name is reused, so retaking a
				// photo updates it instead of adding a second one.
				DigitalizacaoAnexadaPM digitalizacao = getController().obterDigitalizacao(idVistoria, nomeArquivoGerado);

				if (digitalizacao == null) {
					digitalizacao = new DigitalizacaoAnexadaPM();
					digitalizacao.setIdDigitalizacao(null);
				} else {
					digitalizacao.setIdDigitalizacao(digitalizacao.getIdDigitalizacao());
				}

				digitalizacao.setDescricao(descricao);
				digitalizacao.setDigitalizacao(dig);
				digitalizacao.setIdVistoria(idVistoria);
				digitalizacao.setNomeArquivo(nomeArquivoGerado);

				ImageUtils.atualizarDigitalizacao(digitalizacao, 0, vistoria.getDataRealizacao(), diretorioFotos);

				// List position mirrors the step: an existing non-null slot at etapa is replaced,
				// otherwise the record is appended, e.g. a list of 2 at etapa 2 grows to 3.
				if (etapa < vistoria.getListaDigitalizacaoAnexada().size() && vistoria.getListaDigitalizacaoAnexada().get(etapa) != null) {
					vistoria.getListaDigitalizacaoAnexada().set(etapa, digitalizacao);
				}
				else {
					vistoria.getListaDigitalizacaoAnexada().add(digitalizacao);
				}

				// The inspection is saved before navigating, so the next screen works on the
				// updated list.
				getController().salvarVistoria(vistoria);

				/*
				 * Verificar uma forma efetiva de controle de histórico das
				 * páginas (Pilha)
				 */
				Intent intent = new Intent(this, concluir ? ConcluirVistoriaActivity.class : FotoEtapaActivity.class);
				// A call from another app carries its package and action to the next screens.
				intent.putExtra("package", invokerPackageName).putExtra("action", invokerAction).putExtra("origem", args == null ? null : args.getString("origem"));
				// The step must rise before startActivity because the next instance reads it from
				// the service during init.
				VistoriaEletronicaService.setEtapaRegistro(etapa + 1);
				progressDialog.hide();
				startActivity(intent);

			} else {
				String mensagem = "";
				// Failure text: the conformity message when the step is in range, otherwise a
				// generic message asking for a new inspection.
				etapaStatus = etapa >= 0 && etapa <= (listaDigitalizacoes.size() - 1);
				if (etapaStatus) {
					mensagem = MensagemVistoria.getMensagemVistoriaEnum(idMsgConformidade).getMensagem();
				} else {
					mensagem = "O aplicativo tornou-se instável, não permitindo a continuidade da vistoria. Tente iniciar uma nova vistoria.";
				}

				DialogHelper.mostrarErroFatal(mensagem, fatalCallback);
			}

		}
	}

	/**
	 * Carrega a foto já tirada, rotacionada e redimensionada, na tela.
	 */
	private void carregarFoto() {
		try {
			// Rotation comes from ImageUtils.getDegreesCamera using display rotation and
			// orientation; the decoded, rotated and scaled bitmaps are kept in fields for later
			// recycling. Any exception, such as an unreadable file leaving originalBitmap null,
			// ends in a fatal error dialog.
			String fotoPath = diretorioFotos + File.separator + nomeArquivoGerado;
			Display display = ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			int orientacao = getResources().getConfiguration().orientation;
			Integer degrees = ImageUtils.getDegreesCamera(display.getRotation(), orientacao, 0);

			Matrix matrix = new Matrix();
			matrix.postRotate(degrees);

			BitmapFactory.Options bmOptions = new BitmapFactory.Options();
			// Lets the platform purge pixel data under memory pressure on the Android versions
			// that honour this flag.
			bmOptions.inPurgeable = true;
			originalBitmap = BitmapFactory.decodeFile(fotoPath, bmOptions);
			rotatedBitmap = Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.getWidth(), originalBitmap.getHeight(), matrix, true);

			scaledBitmap = new BitmapScaler(this).scaleToActualAspectRatio(rotatedBitmap);

			fotoImageView.setImageBitmap(scaledBitmap);
			fotoImageView.setBackgroundColor(Color.WHITE);
			// Once a photo exists, tapping it only shows a hint; the button above is what retakes
			// it.
			fotoImageView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					DialogHelper.notificacaoRapida("Clique no botão acima para alterar a foto...");
				}
			});
		} catch (Exception e) {
			DialogHelper.mostrarErroFatal("Falha ao recuperar a foto.");
		}

	}

	/**
	 * Exibe a imagem padrão enquanto a foto não foi tirada.
	 */
	private void carregarFotoDefault() {
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_fotografar_large);
		fotoImageView.setImageBitmap(bitmap);
		// CENTER shows the placeholder at its own size without scaling, on a black background.
		fotoImageView.setScaleType(ScaleType.CENTER);
		fotoImageView.setBackgroundColor(Color.BLACK);
		fotoImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onClickFoto(v);
			}
		});
	}

	/**
	 * Carrega a vistoria iniciada
	 */
	private void carregarVistoriaIniciada() {

		// The inspection cached in the service is used first; otherwise it is loaded through the
		// controller and cached for later steps. With neither, every field keeps its default.
		VistoriaPM vistoriaIniciada = VistoriaEletronicaService.getVistoriaEmRegistro();

		if (vistoriaIniciada == null) {
			vistoriaIniciada = getController().obterVistoriaIniciada();
			VistoriaEletronicaService.setVistoriaEmRegistro(vistoriaIniciada);
		}

		if (vistoriaIniciada != null) {
			idVistoria = vistoriaIniciada.getIdVistoria();

			idMotivoVistoria = vistoriaIniciada.getTipoServico().getCodMotivoVistoria();
			idServico = vistoriaIniciada.getTipoServico().getCodigo();
			idTipoPessoa = vistoriaIniciada.getTipoPessoa().getCodigo();
			idTipoIdentificacao = vistoriaIniciada.getTipoIdentificacao().getCodigo();
			identificacaoVeiculo = vistoriaIniciada.getIdentificacaoVeiculo();

			nomePacoteVistoria = vistoriaIniciada.getNomePacoteDigitalizacoes();
			// The shared step counter, not args, decides which photo this instance handles.
			etapa = VistoriaEletronicaService.getEtapaRegistro();
			nomeArquivoGerado = ImageUtils.gerarNomeImagem(nomePacoteVistoria, etapa, false);

			// Photos are stored in a per-package folder under Parametros.PATH_IMAGE.
			diretorioFotos = Parametros.PATH_IMAGE + File.separator + nomePacoteVistoria;

			/*
			 * Popular a lista de digitalizações
			 */
			listaDigitalizacoes = new ArrayList<Integer>();
			// The order of the service type's document array defines the steps, so index i is step
			// i.
			for (int i = 0; i < vistoriaIniciada.getTipoServico().getListaDocumentos().length; i++) {
				Digitalizacao d = vistoriaIniciada.getTipoServico().getListaDocumentos()[i];
				listaDigitalizacoes.add(d.getCodigo());
			}
		} else {
			Log.i("Info: ", "Nenhuma vistoria foi recarregada... ");
		}

	}

	@Override
	public void onStart() {
		super.onStart();
		// Analytics start and stop are paired with onStart and onStop.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

}
