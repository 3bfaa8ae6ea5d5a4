/*
 * Final screen of an inspection, loaded from the service's cached record or, failing that, from
 * the controller. It shows that inspection's details and a menu that opens the damage, photos,
 * notes and seal screens. Rejecting marks both the inspection and its package EXCLUIDO and then
 * deletes the package files. Concluding validates the inspection and moves both statuses to
 * awaiting transmission. When the screen was opened by another app (the "package" and "action"
 * extras), the outcome is sent back through that app's launch intent with "sucesso" and "mensagem"
 * extras. Going back lowers the stage stored in the service and reopens FotoEtapaActivity.
 */
package br.gov.pr.detran.vistoria.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.gov.pr.detran.vistoria.R;
import br.gov.pr.detran.vistoria.activities.base.VistoriaAbstractActivity;
import br.gov.pr.detran.vistoria.domains.enums.ActionAnalytics;
import br.gov.pr.detran.vistoria.domains.enums.MensagemVistoria;
import br.gov.pr.detran.vistoria.domains.pms.VistoriaPM;
import br.gov.pr.detran.vistoria.enumeration.MotivoVistoria;
import br.gov.pr.detran.vistoria.enumeration.ServicoMotivoVistoria;
import br.gov.pr.detran.vistoria.enumeration.SituacaoPacote;
import br.gov.pr.detran.vistoria.enumeration.SituacaoVistoria;
import br.gov.pr.detran.vistoria.enumeration.TipoIdentificacao;
import br.gov.pr.detran.vistoria.enumeration.TipoPessoa;
import br.gov.pr.detran.vistoria.helpers.DialogHelper;
import br.gov.pr.detran.vistoria.services.VistoriaEletronicaService;
import br.gov.pr.detran.vistoria.util.ImageUtils;
import br.gov.pr.detran.vistoria.util.Util;
import br.gov.pr.detran.vistoria.widgets.button.menu.VistoriaMenuAction;
import br.gov.pr.detran.vistoria.widgets.button.menu.VistoriaMenuBuilder;
import br.gov.pr.detran.vistoria.widgets.button.menu.VistoriaMenuItem;
import br.gov.pr.detran.vistoria.widgets.dialog.DialogCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Tela de exibicao do final da vistoria
 *
 */
public class ConcluirVistoriaActivity extends VistoriaAbstractActivity {

	/**
	 * Boxed so that "no inspection loaded" shows as null; null or 0 makes onCreate show a fatal
	 * error without setting the layout.
	 */
	private Long idVistoria;
	private int idMotivoVistoria;
	private int idServico;
	private int idTipoPessoa;
	private int idTipoIdentificacao;
	/**
	 * Index of additional photos taken from the "indiceAdicional" extra; onClickVoltar compares it
	 * with etapa to decide whether to ask before going back.
	 */
	private int adicional;
	/**
	 * Current stage, read from VistoriaEletronicaService and written back to it by voltar after
	 * being decremented.
	 */
	private int etapa;
	private String identificacaoVeiculo;
	private String appOrigem;
	private Bundle args;
	private ImageButton btnConcluirVistoria;
	/**
	 * Both this and invokerAction must be non-null, and the package must have a launch intent, for
	 * the result to be sent back to the calling app.
	 */
	private String invokerPackageName = null;
	private String invokerAction = null;
	private String tituloAdicional;

	private Boolean digitalizacaoAdicional;
	private VistoriaPM vistoriaIniciada;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		overridePendingTransition( R.anim.fade_in, R.anim.fade_out );
		
		if (getIntent().getExtras() != null) {
			args = getIntent().getExtras();
			
			invokerPackageName = args.getString("package", null);
			invokerAction = args.getString("action", null);
			appOrigem = args.getString("origem", null);
			adicional = args.getInt("indiceAdicional");
			digitalizacaoAdicional = args.getBoolean("digitalizacaoAdicional");

			//in case of additional pictures for snapshots activity must receive the title of it
			if(digitalizacaoAdicional){
				tituloAdicional = args.getString("tituloAdicional");
				// Registers the title of the extra photo under its additional index, so later
				// screens can label it.
				ImageUtils.setTituloAdicional(tituloAdicional, adicional);
			} 

		} else {
			args = new Bundle();
		}
		
		// Must run before the id check below, because this call is what sets idVistoria.
		carregarVistoriaIniciada();
		
		if (idVistoria != null && idVistoria != 0L) {
			setContentView(R.layout.activity_concluir_vistoria);
			configurarTela();
		} else {
			DialogHelper.mostrarErroFatal("Id da Vistoria não foi enviado...");
		}
	}

	/**
	 * Carrega a vistoria iniciada salva no banco de dados.
	 */
	private void carregarVistoriaIniciada() {
		// The cached record is preferred; only when it is missing is the controller asked, and
		// whatever it returns (even null) is cached.
		vistoriaIniciada = VistoriaEletronicaService.getVistoriaEmRegistro();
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
			// The stage comes from the service, not from the inspection record.
			etapa = VistoriaEletronicaService.getEtapaRegistro();
		} else {
			Log.i("Info: ", "Nenhuma vistoria foi recarregada... ");
		}
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		// onClickConcluir leaves the button disabled on its success path, so coming back to this
		// screen restores its look and makes it clickable again.
		if(btnConcluirVistoria != null && !btnConcluirVistoria.isEnabled()){
			btnConcluirVistoria.setBackgroundResource(R.drawable.continuar_button_default);
			btnConcluirVistoria.setEnabled(true);
		}
	}

	
	/**
	 * Pede confirmacao e rejeita a vistoria em andamento.
	 */
	public void onClickRejeitar(View view) {
		DialogCallback confirmaCallback = new DialogCallback() {
			@Override
			public void execute(Object... params) {

				progressDialog.setMessage("Gravando vistoria no dispositivo...");
				progressDialog.show();
		
				boolean vistoriaAtualizadaComSucesso =
					getController().atualizarSituacaoVistoria(idVistoria, SituacaoVistoria.EXCLUIDO);
	
				boolean pacoteAtualizadoComSucesso =
					getController().atualizarSituacaoPacoteVistoria(idVistoria, SituacaoPacote.EXCLUIDO);
				
				// Files are removed only when both status updates above succeeded.
				if (vistoriaAtualizadaComSucesso && pacoteAtualizadoComSucesso)
					getController().removerArquivosVistoria(ImageUtils.obterNomePacoteVistoria());
				
				progressDialog.hide();

				if (vistoriaAtualizadaComSucesso && pacoteAtualizadoComSucesso) {
					
					String complAnalytics = "Nome do Pacote da Vistoria gerada: " + ImageUtils.obterNomePacoteVistoria();
					Util.registrarLogAnalytics(ConcluirVistoriaActivity.this,
								ActionAnalytics.CONCLUIR_VISTORIA, R.string.msg_evento_concluir_vistoria, complAnalytics);
					
					//in case of external trigger; an invoker without a launch intent (not installed)
					//cannot be answered, so the menu opens as for an inspection started here
					if(invokerPackageName != null && invokerAction != null
							&& getPackageManager().getLaunchIntentForPackage(invokerPackageName) != null){
	
						Intent intent = getPackageManager().getLaunchIntentForPackage(invokerPackageName);
						// The action is the invoker's package joined to its action name with a
						// dot; for example, package "a.b" and action "RET" give "a.b.RET".
						intent.setAction(invokerPackageName + "."+ invokerAction);
				
						//information for external app
						intent.putExtra("sucesso", false);
						intent.putExtra("mensagem", "Ação cancelada pelo Usuário");
						
						startActivityForResult(intent, 0);
						
						finish();
						
					} else {
						Intent intent = new Intent(ConcluirVistoriaActivity.this,
								MenuVistoriaActivity.class);
						// CLEAR_TOP brings back the existing menu instance and drops every screen
						// above it, this one included.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					}
				} else {
					DialogHelper.mostrarErro("Falha ao mudar a situação da vistoria.");
				}
			}
		};
		DialogHelper.mostrarConfirmacao(
			getString(R.string.msg_conf_rejeitar_vistoria), confirmaCallback, null);
	}

	public void onClickVoltar(View view) { 
		// More additional photos than the current stage, e.g. etapa 3 and adicional 4, needs
		// confirmation; confirming gives etapa 2 and adicional 0.
		if(adicional > etapa) {
			
			DialogCallback confirmaCallback = new DialogCallback() {
				@Override
				public void execute(Object... params) {
					etapa--;
					adicional = 0;
					voltar();
				}
			};
			DialogHelper.mostrarConfirmacao(
					getString(R.string.msg_conf_apagar_imagens_adicionais), confirmaCallback, null);
		}
		else {
			// No additional photos are pending, so the stage is lowered at once without a dialog.
			etapa--;
			voltar();
		}
 	}

	public void onClickConcluir(View view) {
		// Disabled to block repeated taps. The validation and status failure paths below re-enable
		// it, and so does onResume; the exception path does not.
		view.setBackgroundResource(R.drawable.continuar_button_pressed);
		view.setEnabled(false);
		
		boolean vistoriaConsistente = true;
		
		try {
			// The controller returns a message id, and only the id of MensagemVistoria.SUCESSO
			// counts as consistent.
			if (getController().validarConclusaoVistoria(vistoriaIniciada)
					!= MensagemVistoria.SUCESSO.getId()) {
				vistoriaConsistente = false;
			}
	
			// The statuses are written only when validation passed, so an inconsistent inspection
			// (e.g. past the 8-hour limit) is not queued for sending.
			boolean vistoriaAtualizadaComSucesso = vistoriaConsistente
					&& getController().atualizarSituacaoVistoria(idVistoria,
							SituacaoVistoria.AGUARDANDO_TRANSMISSAO);
		
			// The && short-circuits, so the package status is only written when validation passed
			// and the inspection status was updated.
			boolean pacoteAtualizadoComSucesso = vistoriaConsistente
				&& getController().atualizarSituacaoPacoteVistoria(idVistoria,
						SituacaoPacote.AGUARDANDO_CONEXAO);
		
			if (vistoriaConsistente && vistoriaAtualizadaComSucesso && pacoteAtualizadoComSucesso) {
					
				// Used both by the plain success dialog and as the negative choice of the "return
				// to app" dialog: it starts sending now and returns to the menu.
				DialogCallback sucessoCb = new DialogCallback() {
					@Override
					public void execute(Object... params) {
						// Inicia o servico de envio agora
						VistoriaEletronicaService.enviarAgora(idVistoria);
						Intent intent = new Intent(ConcluirVistoriaActivity.this, MenuVistoriaActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					}
				};
								
				
				//In case of external trigger (an invoker without a launch intent gets the plain success)
				if(invokerPackageName != null && invokerAction != null
						&& getPackageManager().getLaunchIntentForPackage(invokerPackageName) != null){
																
						// Chosen when the user agrees to return to the invoker; this path does not
						// run sucessoCb, so enviarAgora is not called here.
						DialogCallback voltarCb = new DialogCallback() {
							
							@Override
							public void execute(Object... params) {

								Intent intent = getPackageManager().getLaunchIntentForPackage(invokerPackageName);
								intent.setAction(invokerPackageName + "."+ invokerAction);
						
								//information for external app
								intent.putExtra("sucesso", true);
								intent.putExtra("mensagem", "Vistoria realizada com sucesso!");
								
								// A negative request code means no result is expected back, as
								// with startActivity.
								startActivityForResult(intent, -1);
								
								finish();
							}
						};
						
					// The confirm callback returns to the invoker and the cancel callback runs
					// sucessoCb; appOrigem comes from the "origem" extra and may be null.
					DialogHelper.mostrarConfirmacao("Vistoria registrada no dispositivo " +
								"com sucesso! Deseja retornar ao aplicativo "+ appOrigem +	"?",
								voltarCb, sucessoCb);
				} else {
					DialogHelper.mostrarSucesso("Vistoria registrada no dispositivo com sucesso!", sucessoCb);
				}
			} else {
				// vistoriaConsistente tells the two failures apart: a status write failed (error)
				// or the photo validation failed (alert).
				if(vistoriaConsistente)
					DialogHelper.mostrarErro("Falha ao mudar a situação da vistoria.");
				else
					DialogHelper.mostrarAlerta("A validação das fotos da vistoria falhou. Verifique as fotos anexadas e tente novamente.");
				
				//Reativando o botao de registrar a vistoria!!
				view.setBackgroundResource(R.drawable.continuar_button_default);
				view.setEnabled(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Falls back to a fixed text when the exception carries no message.
			DialogHelper.mostrarErroFatal("Erro inesperado ao salvar a Vistoria. Causa: " + (e.getMessage() != null ? e.getMessage() : "Null pointer exception"));
			
		}
	}

	/**
	 * Action realizada pelo botão de voltar
	 */
	private void voltar() {
		Intent intent = new Intent(this, FotoEtapaActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		args.putBoolean("digitalizacaoAdicional", false);
		// Stored before leaving so that the next screen and carregarVistoriaIniciada see the
		// lowered stage.
		VistoriaEletronicaService.setEtapaRegistro(etapa);
		startActivity(intent);		
	}
	
	/**
	 * Preenche a tela com os dados da vistoria iniciada.
	 */
	private void configurarTela() {
		try {

		
		// Each enum lookup turns a stored code into its display description; a lookup failure is
		// caught below, so the screen stays partly filled rather than crashing.
		String titulo = MotivoVistoria.getMotivoVistoria(idMotivoVistoria).getDescricao();
		
		// Kept in a field so onResume can re-enable it after onClickConcluir disabled it.
		btnConcluirVistoria = (ImageButton) findViewById(R.id.btnConcluirVistoria);

		TextView tituloConclusaoTextView = (TextView) findViewById(R.id.tituloConclusaoTextView);
		TextView servicoTextView = (TextView) findViewById(R.id.servicoTextView);
		TextView tipoPessoaTextView = (TextView) findViewById(R.id.tipoPessoaTextView);
		TextView labelIdentificacaoTextView = (TextView) findViewById(R.id.labelIdentificacaoTextView);
		TextView valueIdentificacaoTextView = (TextView) findViewById(R.id.valueIdentificacaoTextView);

		tituloConclusaoTextView.setText(getString(R.string.title_conclusao, titulo));
		servicoTextView.setText(ServicoMotivoVistoria.getServicoMotivoVistoria(idServico).getDescricao());
		tipoPessoaTextView.setText(TipoPessoa.getTipoPessoa(idTipoPessoa).getDescricao());
		labelIdentificacaoTextView.setText(TipoIdentificacao.getTipoIdentificacao(idTipoIdentificacao).getDescricao());
		valueIdentificacaoTextView.setText(identificacaoVeiculo);
		Log.i("INFO", "id vistoria : " + MotivoVistoria.getMotivoVistoria(idMotivoVistoria).getDescricao() + " motivo :"+ idMotivoVistoria);
		carregarOpcoesConcluir();
		} catch (Exception e) {
			Log.i("INFO", "id vistoria : " + MotivoVistoria.getMotivoVistoria(idMotivoVistoria).getDescricao() + " motivo :"+ idMotivoVistoria);
			e.printStackTrace();
		}
	
	}

	private void carregarOpcoesConcluir() {
		List<VistoriaMenuItem> menuItems = new ArrayList<VistoriaMenuItem>(2);

		// Ids 1 to 4 identify the four entries; each action opens its screen on top of this one
		// without flags, so back returns here.
		VistoriaMenuItem item = new VistoriaMenuItem();
		item.setId(1);
		item.setIconRes(R.drawable.ic_formulario_avarias);
		item.setLabel(getString(R.string.action_registrar_avarias));
		item.setAction(new VistoriaMenuAction() {
			@Override
			public void execute() {
				Intent intent = new Intent(ConcluirVistoriaActivity.this, RegistroAvariasActivity.class);
				startActivity(intent);
			}
		});
		menuItems.add(item);
		
		item = new VistoriaMenuItem();
		item.setId(2);
		item.setIconRes(R.drawable.ic_digitalizacoes);
		item.setLabel(getString(R.string.action_exibir_digitalizacoes));
		item.setAction(new VistoriaMenuAction() {
			@Override
			public void execute() {
				Intent intent = new Intent(ConcluirVistoriaActivity.this,FotosActivity.class);
				startActivity(intent);
			}
		});
		menuItems.add(item);

		item = new VistoriaMenuItem();
		item.setId(3);
		item.setIconRes(R.drawable.ic_observacoes);
		item.setLabel(getString(R.string.action_observacoes));
		item.setAction(new VistoriaMenuAction() {
			@Override
			public void execute() {
				Intent intent = new Intent(ConcluirVistoriaActivity.this, ObservacoesActivity.class);
				startActivity(intent);
			}
		});
		menuItems.add(item);
		
		item = new VistoriaMenuItem();
		item.setId(4);
		item.setIconRes(R.drawable.ic_mp_38);
		item.setLabel(getString(R.string.action_lacre));
		item.setAction(new VistoriaMenuAction() {
			@Override
			public void execute() {
				Intent intent = new Intent(ConcluirVistoriaActivity.this, NumeroLacreActivity.class);
				startActivity(intent);
			}
		});
		menuItems.add(item);
		
		// MOSTRA automaticamente as opções no menu.
		new VistoriaMenuBuilder(this).gerarOpcoesMenu(
				(LinearLayout) findViewById(R.id.opcoesVistoriaLayout), menuItems);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Asks the service to wait while this screen is visible; onStop releases it, so each start
		// is matched by one release.
		VistoriaEletronicaService.aguardarProcessamentoFoto();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		VistoriaEletronicaService.liberarExecucao();
	}
}
