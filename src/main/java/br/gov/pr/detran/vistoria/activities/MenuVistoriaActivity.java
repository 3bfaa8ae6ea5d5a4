/*
 * Shows the inspection menu for a known user, builds one button per inspection reason, and handles
 * logoff and a request passed in by another app through the intent extras. onCreate takes the user
 * code from the "codUsuario" extra or from local storage, registers it with the background service
 * and builds the menu; with no code the activity just finishes. onStart checks the extras for an
 * external request and, if it is valid and not yet answered, asks for confirmation and then either
 * starts a new inspection directly or sends a cancel result back to the calling app.
 */
package br.gov.pr.detran.vistoria.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import br.gov.pr.detran.vistoria.R;
import br.gov.pr.detran.vistoria.activities.base.VistoriaAbstractActivity;
import br.gov.pr.detran.vistoria.controllers.LoginController;
import br.gov.pr.detran.vistoria.domains.enums.ActionAnalytics;
import br.gov.pr.detran.vistoria.domains.enums.MensagemVistoria;
import br.gov.pr.detran.vistoria.domains.pms.VistoriaPM;
import br.gov.pr.detran.vistoria.enumeration.MotivoVistoria;
import br.gov.pr.detran.vistoria.enumeration.ServicoMotivoVistoria;
import br.gov.pr.detran.vistoria.enumeration.SituacaoVistoria;
import br.gov.pr.detran.vistoria.enumeration.TipoIdentificacao;
import br.gov.pr.detran.vistoria.enumeration.TipoPessoa;
import br.gov.pr.detran.vistoria.helpers.DialogHelper;
import br.gov.pr.detran.vistoria.services.ServiceConstants;
import br.gov.pr.detran.vistoria.services.VistoriaEletronicaService;
import br.gov.pr.detran.vistoria.util.ImageUtils;
import br.gov.pr.detran.vistoria.util.Util;
import br.gov.pr.detran.vistoria.widgets.account.LogoffCallback;
import br.gov.pr.detran.vistoria.widgets.button.menu.VistoriaMenuAction;
import br.gov.pr.detran.vistoria.widgets.button.menu.VistoriaMenuBuilder;
import br.gov.pr.detran.vistoria.widgets.button.menu.VistoriaMenuItem;
import br.gov.pr.detran.vistoria.widgets.dialog.DialogCallback;
import br.gov.pr.detran.vistoria.widgets.network.ConnectionDetector;

import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Activity principal que exibe o menu de vistoria.
 * 
 */
public class MenuVistoriaActivity extends VistoriaAbstractActivity {
	/**
	 * Becomes true once the external request prompt has been answered either way, or its error
	 * dismissed, so later onStart calls in this instance do not show it again.
	 */
	private boolean acessoExternoRecusado;
	
	/**
	 * {@inheritDoc}
	 */
	@Override
    protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		DialogHelper.registrarActivity(this);
		
		// -1 marks "no code"; the extra set by LoginActivity wins, and local storage is read only
		// when the extra is absent or -1.
		int codUsuario = -1;
		if (getIntent().getExtras() != null) {
			codUsuario = getIntent().getExtras().getInt("codUsuario", -1);
		}
		if (codUsuario <= -1) {
			LoginController controller = new LoginController(this);
			codUsuario = controller.obterCodigoUsuarioLocal();
		}
		
		// Zero passes this check, so only negative codes make the activity finish.
		if (codUsuario > -1) {
			//Iniciando o serviço
			Intent serviceIntent = new Intent(this, VistoriaEletronicaService.class);
			serviceIntent.putExtra("SERVICE_OP", ServiceConstants.OPERACOES.REGISTRAR_USUARIO);
			serviceIntent.putExtra("COD_USUARIO", codUsuario);
			startService(serviceIntent);
			
			// The layout is only set in this branch, and carregarOpcoesMenu needs it because it
			// looks up R.id.menuLayout.
			setContentView(R.layout.activity_menu_vistoria);
			
			//Verificando o espaço interno disponível.
			Util.verificaEspaco(getApplicationContext());
			
			carregarOpcoesMenu();
		} else {
			//Teoricamente em nenhum caso o código de usuario deve ser menor que zero ao chegar aqui.
			finish();
		}
    }
    
    /**
     * {@inheritDoc}
     */
	@Override
	public void onBackPressed() {
		/* Override method 'onBackPressed' while it was left empty in order to avoid 
		 * the user to return to the login screen by hitting the back button.*/
	}
	
	/**
	 * Action do menu Logoff chamada através de clique.
	 * 
	 * @param v botão clicado.
	 */
	public void onClickLogoff(View v) {
		// Logoff is offered only with a connection; offline, the user gets an alert and stays
		// logged in.
		ConnectionDetector conn = new ConnectionDetector(this);
		if (conn.isConnectingToInternet()) {
			DialogCallback simCB = new DialogCallback(){
				@Override
				public void execute(Object ...params){
					//Parando o serviço
					Intent serviceIntent = new Intent(MenuVistoriaActivity.this, VistoriaEletronicaService.class);
					serviceIntent.putExtra("SERVICE_OP", ServiceConstants.OPERACOES.PARAR_SERVICOS);
					// The background service is stopped before the logoff itself starts.
					stopService(serviceIntent);
					
					//Iniciando o fluxo de logoff.
					LogoffCallback callback = new LogoffCallback() {
						@Override
						public void execute() {
							//Retornando para a tela de login para realizar o relogin
							Intent intent = new Intent(MenuVistoriaActivity.this, LoginActivity.class);
							// With CLEAR_TOP, an existing LoginActivity in the task is reused and
							// the activities above it are cleared.
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							Bundle args = new Bundle();
							// LOGOFF=true makes LoginActivity skip its automatic redirect for a
							// user already cached locally, so the login form is shown.
							args.putBoolean(LoginActivity.LOGOFF, true);
							intent.putExtras(args);
							startActivity(intent);
							Util.registrarLogAnalytics(MenuVistoriaActivity.this, ActionAnalytics.LOGOFF, R.string.msg_evento_logoff);
							MenuVistoriaActivity.this.finish(); //Destroi esta activity
						}
					};
					// The return to the login screen happens only inside the callback given to
					// efetuarLogoff.
					new LoginController(MenuVistoriaActivity.this).efetuarLogoff(callback);
				}
			};
			//Mostrando MessageBox para confirmar o logoff
			DialogHelper.mostrarConfirmacao(getString(R.string.msg_conf_logoff), simCB, null);
		} else {
			DialogHelper.mostrarAlerta(getString(R.string.desconectar_usuario_remoto));
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
    public void onStart() {
        super.onStart();
        // onStart runs every time the activity comes back to the foreground, so the external
        // request is checked again each time; acessoExternoRecusado stops a repeat prompt.
        notificarChamadaExterna();
        EasyTracker.getInstance(this).activityStart(this);
    }
    
    /**
     * {@inheritDoc}
     */
	@Override
    public void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }

	/**
	 * Chama a tela de transmissão de vistorias.
	 * 
	 * @param v botão clicado.
	 */
	public void onClickSincronizacao(View v) {
		Intent intent = new Intent(MenuVistoriaActivity.this, TransmissaoVistoriasActivity.class);
		startActivity(intent);
	}
	
    /**
     * Carrega as opções do menu de vistoria.
     */
    private void carregarOpcoesMenu() {
		// The capacity of 7 matches the seven items added below; the order they are added is the
		// order passed to the menu builder.
		List<VistoriaMenuItem> menuItems = new ArrayList<VistoriaMenuItem>(7);
		
		VistoriaMenuItem mudancaLocalizacao = new VistoriaMenuItem();
		mudancaLocalizacao.setId(MotivoVistoria.MUDANCA_LOCALIDADE.getCodigo());
		mudancaLocalizacao.setIconRes(R.drawable.ic_launcher_mudancalocalizacao);
		mudancaLocalizacao.setLabel(MotivoVistoria.MUDANCA_LOCALIDADE.getDescricao());
		menuItems.add(mudancaLocalizacao);
		
		VistoriaMenuItem segundaViaCrv = new VistoriaMenuItem();
		segundaViaCrv.setId(MotivoVistoria.SEGUNDA_VIA_CRV.getCodigo());
		segundaViaCrv.setIconRes(R.drawable.ic_launcher_2viacrv);
		segundaViaCrv.setLabel(MotivoVistoria.SEGUNDA_VIA_CRV.getDescricao());
		menuItems.add(segundaViaCrv);
		
		VistoriaMenuItem transferencia = new VistoriaMenuItem();
		transferencia.setId(MotivoVistoria.TRANSFERENCIA.getCodigo());
		transferencia.setIconRes(R.drawable.ic_launcher_transferencia);
		transferencia.setLabel(MotivoVistoria.TRANSFERENCIA.getDescricao());
		menuItems.add(transferencia);
		
		VistoriaMenuItem emplacamento = new VistoriaMenuItem();
		emplacamento.setId(MotivoVistoria.EMPLACAMENTO.getCodigo());
		emplacamento.setIconRes(R.drawable.ic_launcher_emplacamento);
		emplacamento.setLabel(MotivoVistoria.EMPLACAMENTO.getDescricao());
		menuItems.add(emplacamento);
		
		VistoriaMenuItem baixa = new VistoriaMenuItem();
		baixa.setId(MotivoVistoria.BAIXA.getCodigo());
		baixa.setIconRes(R.drawable.ic_launcher_baixa);
		baixa.setLabel(MotivoVistoria.BAIXA.getDescricao());
		menuItems.add(baixa);
		
		VistoriaMenuItem outros = new VistoriaMenuItem();
		outros.setId(MotivoVistoria.OUTROS.getCodigo());
		outros.setIconRes(R.drawable.ic_launcher_outros);
		outros.setLabel(MotivoVistoria.OUTROS.getDescricao());
		menuItems.add(outros);
		
		VistoriaMenuItem alteracaoDados = new VistoriaMenuItem();
		alteracaoDados.setId(MotivoVistoria.ALTERACAO_DADOS.getCodigo());
		alteracaoDados.setIconRes(R.drawable.ic_launcher_alteracao);
		alteracaoDados.setLabel(MotivoVistoria.ALTERACAO_DADOS.getDescricao());
		menuItems.add(alteracaoDados);
		
		//Setando as ações 
		for (VistoriaMenuItem itemSelecionado : menuItems) {
			// Each action captures its own item's reason code.
			itemSelecionado.setAction(gerarAcaoMenu(itemSelecionado.getId()));
		}
		
		//Montando layout
		new VistoriaMenuBuilder(this).gerarOpcoesMenu((LinearLayout) findViewById(R.id.menuLayout), menuItems);
    }
	
	/**
	 * Opens the service selection screen for the given reason, or goes straight to
	 * TipoPessoaActivity when the reason has exactly one service, passing that service's code. The
	 * reason code is also the request code for startActivityForResult.
	 */
	private VistoriaMenuAction gerarAcaoMenu(final int id) {
		return new VistoriaMenuAction() {
			@Override
			public void execute() {
				Intent intent = new Intent(MenuVistoriaActivity.this, ServicoVistoriaActivity.class);
				Bundle args = new Bundle();
				
				//Validando o tamanho da lista de serviços
				ServicoMotivoVistoria[] servicos = MotivoVistoria.getMotivoVistoria(id).getListaServico();
				// With a single service there is nothing to choose, so the selection screen is
				// skipped.
				if(servicos.length == 1){
					intent = new Intent(MenuVistoriaActivity.this, TipoPessoaActivity.class);
					args.putInt("servico",servicos[0].getCodigo());
				}
				args.putInt("motivoVistoria", id);
				intent.putExtras(args);
				
				//Verificando o espaço interno disponível.
				Util.verificaEspaco(getApplicationContext());
				
				//Realizando a navegação
				startActivityForResult(intent, id);
			}
		};
	}
	
	/**
	 * Valida se todos os dados externos foram passados.
	 * 
	 * @param args argumentos informados como foram trasmitidos.
	 * @return positivo caso todos os dados tenham sido informados, negativo em contrário.
	 */
	private boolean existeDadosExternosValidos(Bundle args) {
		// Null extras mean there is no external request.
		boolean valido = args != null ? true : false;
		
		if (valido) {
			String invokerPackageName = args.getString("package");
			String invokerAction = args.getString("action");
			String origem = args.getString("origem");
			
			// Every field must be present: the three strings must be non-empty. A missing type
			// code reads as -1 and fails, and so does a code the enum lookups do not recognise.
			// For example, package, action and origem set but no tipoPessoa gives false.
			valido &= !TextUtils.isEmpty(invokerPackageName);
			valido &= !TextUtils.isEmpty(invokerAction);
			valido &= !TextUtils.isEmpty(origem);
			
			int tipoPessoa = args.getInt("tipoPessoa", -1);
			valido &= tipoPessoa != -1 && TipoPessoa.getTipoPessoa(tipoPessoa) != null;
			
			int tipoIdentificacao = args.getInt("tipoIdentificacao", -1);
			valido &= tipoIdentificacao != -1 && TipoIdentificacao.getTipoIdentificacao(tipoIdentificacao) != null;
			
			// The vehicle identification may be an empty string but must be present.
			valido &= args.getString("identificacaoVeiculo", null) != null;
		}
		
		return valido;
	}
	
	private void notificarChamadaExterna() {
		if (existeDadosExternosValidos(getIntent().getExtras()) && !acessoExternoRecusado) {
			String origem = getIntent().getExtras().getString("origem", "");
			// External requests always use reason OUTROS and service MP32; only the person type,
			// identification type and vehicle id come from the caller.
			final int idMotivoVistoria = MotivoVistoria.OUTROS.getCodigo();
			final int idServico = ServicoMotivoVistoria.MP32.getCodigo(); 
			// The defaults are never reached, because existeDadosExternosValidos already required
			// both codes.
			final int idTipoPessoa = getIntent().getExtras().getInt("tipoPessoa", TipoPessoa.PESSOA_FISICA.getCodigo());
			final int idTipoIdentificacao = getIntent().getExtras().getInt("tipoIdentificacao", TipoIdentificacao.PLACA.getCodigo());
			final String identificacao = getIntent().getExtras().getString("identificacaoVeiculo", "");
			
			//Registrando a activity
			DialogHelper.registrarActivity(this);
			
			//Validando identificação do veículo
			int msgId = getController().validarIdentificacaoVeiculo(idMotivoVistoria, idServico, idTipoPessoa, idTipoIdentificacao, identificacao);
			//Caso ocorra algum erro ou a ação seja cancelada
			DialogCallback desistirCb = new DialogCallback() {
				@Override
				public void execute(Object... params) {
					// Cancel path: the request is marked as handled, then the caller app is
					// relaunched with sucesso=false.
					acessoExternoRecusado = true;
					String invokerPackageName = getIntent().getExtras().getString("package");
					String invokerAction = getIntent().getExtras().getString("action");
					Intent intent = getPackageManager().getLaunchIntentForPackage(invokerPackageName);
					// getLaunchIntentForPackage returns null when the package has no launcher
					// entry or is not installed; the flag is still set, so the prompt does not
					// come back.
					if (intent == null) return; //chamador sem tela de entrada (não instalado)
					// The action is the package name plus "." plus the received action, for
					// example package a.b and action done give a.b.done.
					intent.setAction(invokerPackageName + "."+invokerAction);
					intent.putExtra("sucesso", false);
					intent.putExtra("mensagem", "Ação cancelada pelo Usuário");
					startActivityForResult(intent, 0);
				}
			};
			//Validando o sucesso da opção
			if (MensagemVistoria.SUCESSO.getId() == msgId) {
				DialogHelper.mostrarConfirmacao(getString(R.string.msg_conf_chamada_externa, origem, identificacao), new DialogCallback() {
					@Override
					public void execute(Object... params) {
						// Reason and service are written back into the intent extras so
						// FotoEtapaActivity receives them, since those extras are copied when it
						// starts.
						acessoExternoRecusado = true; //a chamada é atendida uma vez só, aceita ou recusada
						Bundle args = getIntent().getExtras();
						args.putInt("motivoVistoria", idMotivoVistoria);
						args.putInt("servico", idServico);
						getIntent().putExtras(args);
						iniciarNovaVistoria(idServico, idTipoPessoa, idTipoIdentificacao, identificacao);
					}
				}, desistirCb);
			} else {
				//Exibindo o erro e finalizando o processo
				DialogHelper.mostrarErro(getString(R.string.ERRO_100), desistirCb);
			}
		}
	}
	
	/**
	 * Removes the temporary folders of the listed inspections, then creates and saves a new
	 * inspection in state INICIADO. If the save produced a positive id and a package name, it sets
	 * that inspection as the service's global inspection in progress, at step 0, and opens
	 * FotoEtapaActivity.
	 */
	private void iniciarNovaVistoria(int idServicoVistoria, int idTipoPessoa, int idTipoIdentificacao, String identificacao) {
		// A cleanup failure is only logged, so the new inspection is still created.
		try {
			List<VistoriaPM> listaVistorias = this.getController().listarVistorias(ServiceConstants.SITUACOES_LISTAGEM.PARA_LISTAGEM);
			ImageUtils.removerDiretoriosTemporarios(listaVistorias);
		} catch (Exception e) {
			Log.w("Exclusão de Arquivos", "Falha ao eliminar os arquivos temporários.", e);
		}
		
		Date dataVistoria = new Date();
		ServicoMotivoVistoria servico = ServicoMotivoVistoria.getServicoMotivoVistoria(idServicoVistoria);
		// The package name uses the timestamp in milliseconds, the first four characters of the
		// service description (so the description must have at least four) and the raw
		// identification.
		String nomePacote = ImageUtils.gerarNomePacoteVistoria(dataVistoria.getTime(), servico.getDescricao().substring(0, 4), identificacao);
		VistoriaPM vistoria = new VistoriaPM();
		vistoria.setDataRealizacao(dataVistoria);
		vistoria.setCodigoUsuario(VistoriaEletronicaService.getCodigoUsuario());
		// Underscores, hyphens and spaces are removed and the rest is uppercased, for example
		// "abc-1 23" becomes "ABC123".
		vistoria.setIdentificacaoVeiculo(identificacao.replaceAll("_", "").replaceAll("-", "").replaceAll(" ", "").trim().toUpperCase());
		vistoria.setNomePacoteDigitalizacoes(nomePacote);
		vistoria.setSituacaoVistoria(SituacaoVistoria.INICIADO);
		vistoria.setTipoIdentificacao(TipoIdentificacao.getTipoIdentificacao(idTipoIdentificacao));
		vistoria.setTipoPessoa(TipoPessoa.getTipoPessoa(idTipoPessoa));
		vistoria.setTipoServico(servico);
		this.getController().salvarVistoria(vistoria);
		
		// The id is read after salvarVistoria; a null or non-positive id counts as a failed save.
		if (vistoria.getIdVistoria() != null && vistoria.getIdVistoria() > 0L && !TextUtils.isEmpty(nomePacote)) { //Vistoria gravada com sucesso
			Intent intentDigitalizacao = new Intent(this, FotoEtapaActivity.class);
			// Copies every extra of the current intent, including motivoVistoria and servico added
			// on confirmation.
			intentDigitalizacao.putExtras(getIntent());
			
			//Preparando campos globais
			VistoriaEletronicaService.setVistoriaEmRegistro(vistoria);
			// Photo capture starts at step 0 of the new inspection.
			VistoriaEletronicaService.setEtapaRegistro(0);

			//Chamando a activity de digitalização
			startActivity(intentDigitalizacao);
		} else {
			// On a failed save no global state is set and the user stays on the menu.
			DialogHelper.mostrarErro("Falha ao salvar a vistoria no dispositivo.");
		}
	}
}
