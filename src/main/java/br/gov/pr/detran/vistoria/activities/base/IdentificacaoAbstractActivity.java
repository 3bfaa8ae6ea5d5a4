/*
 * Base for the vehicle identification screens that start a new inspection. onCreate restores the
 * identification and spinner values, reads motive, service, person type, identification type and
 * caller package/action from the intent, and asks the controller to validate that combination.
 * Only on success does it build the title, labels and tabs right away. onClickProximo checks the
 * identification that subclasses fill in, then iniciarNovaVistoria saves a new VistoriaPM in state
 * INICIADO and opens FotoEtapaActivity with the original extras. telaJaConfigurada ties
 * configurarTela to onStart, so a screen whose setup did not finish is set up again on the next
 * start.
 */
package br.gov.pr.detran.vistoria.activities.base;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import br.gov.pr.detran.vistoria.R;
import br.gov.pr.detran.vistoria.activities.FotoEtapaActivity;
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

import java.util.Date;
import java.util.List;

/**
 * Classe abstrata responsável por definir dados comuns contidos nas activities utilizadas para identificação do veículo.
 * Faz a infra estrutura necessária para execução do processo de inicio de vistoria.
 */
public abstract class IdentificacaoAbstractActivity extends VistoriaAbstractActivity {

	//CONSTANTES
	public static final String TAG = IdentificacaoAbstractActivity.class.getSimpleName();
	/**
	 * Bundle keys under which onSaveInstanceState keeps the typed identification and the spinner
	 * selections.
	 */
	protected static final String IDENTIFICACAO = "valorIdentificacao";
	protected static final String VALORES_SPINNER = "valoresSpinner";
	
	//ATRIBUTOS
	protected String characterWhitelist;
	/**
	 * Minimum identification length enforced in onClickProximo; at 0 any non-empty value passes
	 * the length check.
	 */
	protected int tamMinimo;
	protected String identificacaoDefault;
	/**
	 * Intent extras, assigned only when the intent has extras; iniciarNovaVistoria forwards them
	 * to the photo step.
	 */
	protected Bundle args;
	
	//Spinner selection values
	protected int[] spinnerValues;
	/**
	 * Filled from intent extras; a missing key gives 0 through Bundle.getInt.
	 */
	protected int idMotivoVistoria;
	protected int idServico;
	protected int idTipoPessoa;
	protected int idTipoIdentificacao;

	protected String identificacao;
	/**
	 * Becomes true only at the end of a configurarTela run that throws nothing.
	 */
	private boolean telaJaConfigurada;
	protected TabHost tabHost;
	/**
	 * Caller package and action, passed back into args when the photo step is launched.
	 */
	private String invokerPackageName;
	private String invokerAction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		
		Window window = this.getWindow();
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Android requires window features to be requested before any content is added to the
		// window.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		
		// Saved state is read first, then intent extras; when both hold it, the identification from
		// the intent wins.
		if (savedInstanceState != null) {
			identificacao = savedInstanceState.getString(IDENTIFICACAO);
			spinnerValues = savedInstanceState.getIntArray(VALORES_SPINNER);
		}
		
		if (this.getIntent().getExtras() != null) {
			
			this.args = this.getIntent().getExtras();
			
			idMotivoVistoria = args.getInt("motivoVistoria");
			idServico = args.getInt("servico");
			idTipoPessoa = args.getInt("tipoPessoa");
			idTipoIdentificacao = args.getInt("tipoIdentificacao");
			// When the extra is absent, the value restored from saved state is kept as the
			// default.
			identificacao = args.getString("identificacaoVeiculo", identificacao);
			invokerPackageName = args.getString("package", null);
			invokerAction = args.getString("action", null);
		}
		
		// Validar os são impostos pela chamada da activity
		int msgId = getController().validarSelecaoTipoIdentificacao(idMotivoVistoria, idServico, idTipoPessoa, idTipoIdentificacao);
		if (MensagemVistoria.SUCESSO.getId() == msgId){
			configurarTela();
		}else {
			String msg = MensagemVistoria.getMensagemVistoriaEnum(msgId).getMensagem();
			DialogHelper.mostrarErroFatal(msg);
		}
		
	}
	
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onSaveInstanceState(android.os.Bundle)
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putString(IDENTIFICACAO, identificacao);
		outState.putIntArray(VALORES_SPINNER, spinnerValues);
		super.onSaveInstanceState(outState);		
	}

	
	@Override
	protected void onStart() {
		super.onStart();
		// Covers starts after a failed validation or a failed configurarTela, which retry setup on
		// each start.
		if(!telaJaConfigurada){
			configurarTela();
		}
	}
	
	/**
	 * Configura os componentes da tela. Este método é chamado sempre que há uma mudança de orientação da tela.
	 */
	protected void configurarTela() {

		try{
			TextView tituloRevisaoTextView = (TextView) findViewById(R.id.tituloRevisaoIdentificacaoTextView);
			final TextView servicoTextView = (TextView) findViewById(R.id.servicoTextView);
			final TextView tipoPessoaTextView = (TextView) findViewById(R.id.tipoPessoaTextView);

			tituloRevisaoTextView.setText(getString(R.string.title_conclusao, 
										MotivoVistoria.getMotivoVistoria(idMotivoVistoria).getDescricao())
										);

			servicoTextView.setText(ServicoMotivoVistoria.getServicoMotivoVistoria(idServico).getDescricao());

			tipoPessoaTextView.setText(TipoPessoa.getTipoPessoa(idTipoPessoa).getDescricao());
			
			// Tab Controls
			tabHost = (TabHost) findViewById(android.R.id.tabhost);
			tabHost.setup();
			
			TabWidget tabWidget = tabHost.getTabWidget();
			FrameLayout tabContent = tabHost.getTabContentView();
			
			// The tab views declared in the layout are saved before the widget is cleared. Each
			// one is then turned into a real TabSpec whose tag is the view's tag.
			TextView[] originalTextViews = new TextView[tabWidget.getTabCount()];

			for (int i=0; i < tabWidget.getTabCount(); i++)
			{
				originalTextViews[i] = (TextView) tabWidget.getChildTabViewAt(i);
			}

			// Runs only after the loop above has read every tab view, since clearing first would
			// leave nothing to rebuild from.
			tabWidget.removeAllViews();
			
			for (int i=0; i < tabContent.getChildCount(); i++)
			{
				// All content children are hidden, so only the one the TabHost selects is shown.
				tabContent.getChildAt(i).setVisibility(View.GONE);
			}
			
			for (int i = 0; i < originalTextViews.length; i++)
			{
				final TextView tabWidgetTextView = originalTextViews[i];
				// Tabs and content are paired by index: tab view i gets content child i.
				final View tabContentView = tabContent.getChildAt(i);
				TabHost.TabSpec tabSpec = tabHost.newTabSpec((String) tabWidgetTextView.getTag());
				tabSpec.setContent(new TabHost.TabContentFactory()
								{
									@Override
									public View createTabContent(String tag)
									{
										return tabContentView;
									}
								});
				// The view's background, when there is one, is reused as the tab's indicator icon
				// next to its text.
				if (tabWidgetTextView.getBackground() == null)
				{
					tabSpec.setIndicator(tabWidgetTextView.getText());
				}
				else
				{
					tabSpec.setIndicator(tabWidgetTextView.getText(), tabWidgetTextView.getBackground());
				}
				tabHost.addTab(tabSpec);
			}
			
			telaJaConfigurada = true;
		}catch (Exception e) {
			e.printStackTrace();
			Log.i("INFO", "identificacao : "+ServicoMotivoVistoria.getServicoMotivoVistoria(idServico).getDescricao()+" servico :"+idServico);
		}
	}

	/**
	 * Empty here; a protected hook subclasses can override.
	 */
	protected void configurarTeclado() {
	}

	/**
	 * Método que trata o evento de clique para o botão "voltar".
	 * @param v a view clicada.
	 */
	public void onClickVoltar(final View v) {
		finish();
	}
	
	/**
	 * Método que trata o evento de clique para o botão "Continuar".
	 * @param v a view clicada.
	 */
	public void onClickProximo(final View v) {
		
		// The button is disabled so repeated taps cannot start two inspections, and every branch
		// below enables it again. The pressed background is reset to default only when the
		// inspection is started.
		v.setBackgroundResource(R.drawable.continuar_button_pressed);
		v.setEnabled(false);
		// Makes this activity the one DialogHelper uses for the error dialogs that may follow.
		DialogHelper.registrarActivity(this);
		String msgPreValidacao = preValidar();
		
		// Checks run in order: controller validation, then presence, then length. For example,
		// with tamMinimo 7, "ABC1" passes the first two checks and fails the length one (4 < 7).
		if (!TextUtils.isEmpty(msgPreValidacao)) {
			DialogHelper.mostrarErro(msgPreValidacao);
			v.setEnabled(true);
		} else if (TextUtils.isEmpty(identificacao)) {
			DialogHelper.mostrarErro("A Identificação do veículo é obrigatória.");
			v.setEnabled(true);
		} else if (identificacao.length() < tamMinimo) {
			DialogHelper.mostrarErro("A Identificação deve possuir no mínimo " + tamMinimo + " caracteres .");
			v.setEnabled(true);
		} else {
			iniciarNovaVistoria();
			v.setBackgroundResource(R.drawable.continuar_button_default);
			v.setEnabled(true);
		}		
	}

	private void iniciarNovaVistoria() {		
		
		//REMOVE OS DIRETORIOS TEMPORARIOS DAS VISTORIAS LISTADAS
		try {
			// Leftover temporary folders of listed inspections are removed first. A failure is
			// only logged, so the new inspection still starts.
			List<VistoriaPM> listaVistorias = getController().listarVistorias(ServiceConstants.SITUACOES_LISTAGEM.PARA_LISTAGEM);
			ImageUtils.removerDiretoriosTemporarios(listaVistorias);
		} catch (Exception e) {
			Log.w("Exclusão de Arquivos", "Falha ao eliminar os arquivos temporários.", e);
		}

		String nomePacote;
		
		Date dataVistoria = new Date();
		
		//OBTENDO O SERVICO
		ServicoMotivoVistoria servico = ServicoMotivoVistoria.getServicoMotivoVistoria(idServico);
		// Package name built from the timestamp in milliseconds, the first four characters of the
		// service description and the raw identification.
		nomePacote = ImageUtils.gerarNomePacoteVistoria(dataVistoria.getTime(), servico.getDescricao().substring(0, 4), identificacao);
		
		VistoriaPM vistoria = new VistoriaPM();
		
		vistoria.setDataRealizacao(dataVistoria);
		vistoria.setCodigoUsuario(VistoriaEletronicaService.getCodigoUsuario());
		// Underscores, hyphens and spaces are removed and letters upper-cased, so " abc-1_234 " is
		// stored as "ABC1234".
		vistoria.setIdentificacaoVeiculo(identificacao.replaceAll("_", "").replaceAll("-", "").replaceAll(" ", "").trim().toUpperCase());
		vistoria.setNomePacoteDigitalizacoes(nomePacote);
		vistoria.setSituacaoVistoria(SituacaoVistoria.INICIADO);
		vistoria.setTipoIdentificacao(TipoIdentificacao.getTipoIdentificacao(idTipoIdentificacao));
		vistoria.setTipoPessoa(TipoPessoa.getTipoPessoa(idTipoPessoa));
		vistoria.setTipoServico(servico);
		
	
		// The save is expected to set the id; a null or non-positive id afterwards is treated as a
		// failed save.
		getController().salvarVistoria(vistoria);
		
		if(vistoria.getIdVistoria() != null && vistoria.getIdVistoria()  > 0 && !TextUtils.isEmpty(nomePacote)){
			
			// Caller package and action are written back into the forwarded extras so the photo
			// step receives them.
			args.putString("package", invokerPackageName);
			args.putString("action", invokerAction);
		
			Intent intentDigitalizacao = new Intent(IdentificacaoAbstractActivity.this, FotoEtapaActivity.class);
			
			intentDigitalizacao.putExtras(args);
			
			// The service's static state records this inspection as the one being registered,
			// starting at step 0.
			VistoriaEletronicaService.setVistoriaEmRegistro(vistoria);
			VistoriaEletronicaService.setEtapaRegistro(0);
			
			String complAnalytics = "Nome do Pacote Gerado: " + vistoria.getNomePacoteDigitalizacoes();
			Util.registrarLogAnalytics(IdentificacaoAbstractActivity.this, ActionAnalytics.NOVA_VISTORIA,
					R.string.msg_evento_nova_vistoria, complAnalytics);
			
			startActivity(intentDigitalizacao);
		}else {
			DialogHelper.mostrarErro("Falha ao salvar a vistoria no dispositivo.");
		}
		
	}



	/**
	 * Método que valida a identificação do veículo informada.
	 * @return uma mensagem caso seja encontrado algum inconsistência.
	 */
	protected String preValidar() {
		
		// Empty means valid; onClickProximo shows any non-empty result as an error.
		String msg = "";
		
		int msgId = this.getController().validarIdentificacaoVeiculo(idMotivoVistoria, idServico, idTipoPessoa, idTipoIdentificacao, identificacao);
		
		if(MensagemVistoria.SUCESSO.getId() != msgId)
			msg = MensagemVistoria.getMensagemVistoriaEnum(msgId).getMensagem();
		
		return msg;		
	}



}
