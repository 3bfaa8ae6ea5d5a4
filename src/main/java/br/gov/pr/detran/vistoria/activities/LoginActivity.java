package br.gov.pr.detran.vistoria.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import br.gov.pr.detran.vistoria.R;
import br.gov.pr.detran.vistoria.activities.base.BaseActivity;
import br.gov.pr.detran.vistoria.controllers.LoginController;
import br.gov.pr.detran.vistoria.domains.enums.ActionAnalytics;
import br.gov.pr.detran.vistoria.domains.enums.MensagemLogin;
import br.gov.pr.detran.vistoria.domains.enums.Servidor;
import br.gov.pr.detran.vistoria.domains.pojos.Usuario;
import br.gov.pr.detran.vistoria.helpers.DialogHelper;
import br.gov.pr.detran.vistoria.helpers.VistoriaServiceHelper;
import br.gov.pr.detran.vistoria.services.ServiceConstants;
import br.gov.pr.detran.vistoria.services.VistoriaEletronicaService;
import br.gov.pr.detran.vistoria.util.Parametros;
import br.gov.pr.detran.vistoria.util.Util;
import br.gov.pr.detran.vistoria.widgets.network.ConnectionDetector;

import com.google.analytics.tracking.android.EasyTracker;

import org.jboss.aerogear.android.http.HeaderAndBody;
import org.jboss.aerogear.android.pipeline.AbstractActivityCallback;

/**
 * Activity que representa o controle de autenticação de usuário.
 * 
 */
public class LoginActivity extends BaseActivity {
	public static final String QUIT = "quit";
	/**
	 * Extra key that MenuVistoriaActivity sets to true when it returns here after a logoff, so
	 * that the cached user is not forwarded again.
	 */
	public static final String LOGOFF = "logoff";
	
	private AbstractActivityCallback<HeaderAndBody> activityCallback;
	private LoginController controller;
	
	private TextView loginTextfield;
	private TextView senhaTextfield;
	
	private Bundle externalData;

	/**
	 * Stays false unless the launching intent carries LOGOFF=true. When it is true,
	 * verificarJaLogado never redirects, and the user must authenticate again.
	 */
	private boolean logoffRequested = false;
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		//Parando o serviço e identificando se é um logoff
		Intent stopServiceIntent = new Intent(this, VistoriaEletronicaService.class);
		// Services are stopped every time this screen is created. They are registered again only
		// once a user is known, in verificarJaLogado or MenuVistoriaActivity.onCreate.
		stopServiceIntent.putExtra("SERVICE_OP", ServiceConstants.OPERACOES.PARAR_SERVICOS);
		startService(stopServiceIntent);
		// The controller created here is replaced in onResume, which always runs before a click
		// can happen, so onClickEntrar always has a controller even when there are no extras.
		if (getIntent().getExtras() != null) {
			logoffRequested = getIntent().getExtras().getBoolean(LOGOFF, false);
			controller = new LoginController(this);
		}

		setContentView(R.layout.activity_login);
		setTitle(R.string.title_activity_vistoria);
		
		//Ocultando a fita de homologação quando o servidor for de produção
		if (VistoriaServiceHelper.getServer().equals(Servidor.PROD) || 
			VistoriaServiceHelper.getServer().equals(Servidor.PROD_TESTE)) {
			findViewById(R.id.homologRibbonImageView).setVisibility(View.GONE);
		}
		
		//Exibindo a versão do aplicativo
		TextView versaoTextView = (TextView) findViewById(R.id.versaoTextView);
		String versao = Util.obterVersaoApp(this);
		if(!TextUtils.isEmpty(versao)){
			versaoTextView.setText("Versão " + versao);
		}else{
			// INVISIBLE rather than GONE, so the view still takes up its space in the layout.
			versaoTextView.setVisibility(View.INVISIBLE);
		}
		
		loginTextfield = (TextView)findViewById(R.id.usuarioEditText);
		senhaTextfield = (TextView)findViewById(R.id.senhaEditText);
		
		//Preenchendo os campos de login com os valores padrão, caso existam
		if (!TextUtils.isEmpty(VistoriaServiceHelper.getUsuarioDefault())) {
			loginTextfield.setText(VistoriaServiceHelper.getUsuarioDefault());
		}
		
		if (!TextUtils.isEmpty(VistoriaServiceHelper.getSenhaDefault())) {
			senhaTextfield.setText(VistoriaServiceHelper.getSenhaDefault());
		}
		
		/*
		 * Callback da activity que será executado após a autenticação no servidor remoto.
		 * Em caso de sucesso, obtém o código remoto do usuário e segue para a tela principal. 
		 */
		this.activityCallback = new AbstractActivityCallback<HeaderAndBody>() {
		    private static final long serialVersionUID = -8554754612250885333L;
		    @Override
		    public void onSuccess(final HeaderAndBody data) {
				// The fields are read when the response arrives, not when the button was pressed,
				// so any edit made meanwhile is what goes to the code lookup.
				final String usuario = loginTextfield.getText().toString();
				final String senha = senhaTextfield.getText().toString();
		    	
		    	// The lookup, dialogs and navigation all run on the UI thread.
		    	LoginActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						//Obtendo o usuário na base remota se a autenticação estiver correta
						if (usuario != null && senha != null) {
							try {
								int codUsuarioRemoto = controller.obterCodigoUsuarioRemoto(usuario, senha);
								// Any code of -1 or lower means the lookup failed. A code of 0
								// passes here, while verificarJaLogado only treats codes above 0
								// as a logged-in user.
								if (codUsuarioRemoto > -1) {
									continuar(codUsuarioRemoto, usuario);
								} else {
									DialogHelper.notificacaoRapida("Não foi possível recuperar o código do usuário. Serviço temporariamente indisponível!", Toast.LENGTH_LONG);
								}
							} catch (Exception e) {
								// getMessage() may be null, so a fixed text is logged instead.
								Log.e("LoginActivity", e.getMessage() == null ? "Null pointer em doInBackground" : e.getMessage());
								exibirMensagemErro(MensagemLogin.MSG_SERVICO, "Falha ao recuperar o código do usuário! Causa: " + e.getMessage());
								e.printStackTrace();
							} 
						}
					}
				});
		    }
		    
		    @Override
		    public void onFailure(Exception e) {
		    	// The exception itself may be null; each case gets its own detail text.
		    	String detalhes = e == null ? "Falha geral ao realizar o login (Null pointer exception)" : "Falha ao efetuar a autenticação! Causa: " + e.getMessage();
		        exibirMensagemErro(MensagemLogin.MSG_SERVICO, detalhes);
		        Log.e("Login", detalhes + " - " + (e != null && e.getMessage() != null ? e.getMessage() : "Null pointer exception"));
		        if (e != null) {
		        	e.printStackTrace();
		        }
		    }
		};
		// O usuário já logado é verificado em onResume, depois de onStart ler os dados externos.
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so coming back to this screen while a user is cached, and no
		// logoff was requested, forwards to the menu again.
		verificarJaLogado();
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
    public void onStart() {
        super.onStart();

        //Validando se existe processamento externo
    	Intent intent = getIntent();
    	if (intent.getExtras() != null) {
			// Only an intent with a non-empty "origem" counts as an external call. The whole
			// extras bundle is kept and later copied into the menu intent.
			String origem = intent.getExtras().getString("origem", "");
			if (!TextUtils.isEmpty(origem)){
				externalData = intent.getExtras();
			}
    	}
        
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
	 * Método chamado ao clicar no botão de autenticação do aplicativo.<br/>
	 * 
	 * Valida se o usuário e senha foi informado, caso não tenha sido exibe uma mensagem de aviso.<br/>
	 * Caso tenha sido informado, efetua a autenticação no serviço remoto.<br/>
	 * 
	 * Em caso da autenticação ter sucesso, passa à próxima etapa.<br/>
	 * Em caso da autenticação não ter sucesso, exibi um aviso de falha.<br/>
	 * 
	 * @param v botão clicado. 
	 */
	public void onClickEntrar(View v) {
		loginTextfield.setError(null);
		senhaTextfield.setError(null);

		String usuario = loginTextfield.getText().toString();
		String senha = senhaTextfield.getText().toString();
		MensagemLogin msgLogin = MensagemLogin.getMensagemLogin(controller.validarUsuarioSenha(usuario, senha));
		
		if (msgLogin == MensagemLogin.SUCESSO) {
			//Validando se o dispositivo está conectado à Internet
			ConnectionDetector conn = new ConnectionDetector(this);
			if (conn.isConnectingToInternet()) {
				//Tentando efetuar a autenticação do usuário
				this.controller.efetuarLogin(usuario.trim(), senha, this.activityCallback);
			} else {
				DialogHelper.mostrarErro("Falha ao autenticar! Dispositivo não conectado à Internet.");
			}
		} else if (msgLogin == MensagemLogin.USUARIO_NAO_INFORMADO) {
			loginTextfield.setError(msgLogin.getMensagem());
		} else if (msgLogin == MensagemLogin.SENHA_NAO_INFORMADA) {
			senhaTextfield.setError(msgLogin.getMensagem());
		} else {
			// Any result other than success or a missing field goes through exibirMensagemErro,
			// which shows the enum's own message unless it is MSG_SERVICO.
			exibirMensagemErro(msgLogin, "Erro inesperado!");
		}
	}
	
	private void exibirMensagemErro(MensagemLogin mensagemLogin, String detalhes) {
		// For MSG_SERVICO the detail text is shown; for any other value detalhes is ignored.
		DialogHelper.mostrarErro(MensagemLogin.MSG_SERVICO == mensagemLogin ? detalhes : mensagemLogin.getMensagem());
	}
	
	/**
	 * Este método inicializa a activity de Vistoria.<br/>
	 * 
	 * Este procedimento é necessário após o login ser efetuado com sucesso.</br/>
	 * Sendo assim, faz-se necessário passar alguns parametros para a Vistoria e/ou chamada externa.<br/>
	 * 
	 * @param codUsuario codigo do usuario logado.
	 * @param usuario login do usuario.
	 */
	private void continuar(int codUsuario, String usuario) {
		//navega até a tela principal
		Intent intent = new Intent(this, MenuVistoriaActivity.class);
		if (externalData != null) {
			intent.putExtras(externalData);
		}
		// Set after copying externalData, so a "codUsuario" sent by an external caller is
		// overwritten.
		intent.putExtra("codUsuario", codUsuario);
		Util.registrarLogAnalytics(this, ActionAnalytics.AUTENTICACAO, R.string.msg_evento_login);

		if (externalData != null) {
			// An external call is started for a result under REQUEST_DO_INSPECTION; a normal login
			// just navigates.
			startActivityForResult(intent, Parametros.REQUEST_DO_INSPECTION);
		} else {
			startActivity(intent);
		}
	}
	
	/**
	 * Verifica se possui alguém logado em cache e, caso positivo, redireciona para a tela principal.
	 */
	private void verificarJaLogado() {
		//Iniciando o controller para obter o usuário armazenado localmente
		controller = new LoginController(this);
		Usuario user = this.controller.obterUsuarioLocal();
		// A missing local user maps to -1, which fails the check below.
		int idUsuario = user == null ? -1 : user.getCodUsuario();
		//Verificando se o usuário já está logado
		if (idUsuario > 0 && !logoffRequested) {
			Intent serviceIntent = new Intent(LoginActivity.this, VistoriaEletronicaService.class);
			serviceIntent.putExtra("SERVICE_OP", ServiceConstants.OPERACOES.REGISTRAR_USUARIO);
			serviceIntent.putExtra("COD_USUARIO", idUsuario);
			startService(serviceIntent);
			//Redirecionando o usuário para a tela principal
			continuar(idUsuario, user.getLogin());
		}
	}
}
