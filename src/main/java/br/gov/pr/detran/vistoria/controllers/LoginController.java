/*
 * Tracks who is logged in by combining device accounts of type "br.gov.pr.detran.vistoria", a
 * local login record kept by LoginClientFacade, and the remote
 * SentinelaDetranAuthenticationModule. The user code is read from the "callerUid" user data of the
 * first such account, with the facade's logged-in user as fallback. registrarConta writes both the
 * device account and the facade record with the module's current auth token. Login and logoff run
 * their authentication calls inside an AsyncTask, so their outcome reaches the caller through
 * callbacks rather than return values.
 */
package br.gov.pr.detran.vistoria.controllers;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerFuture;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import br.gov.pr.detran.vistoria.controllers.base.BaseController;
import br.gov.pr.detran.vistoria.domains.enums.MensagemLogin;
import br.gov.pr.detran.vistoria.domains.pms.UsuarioPM;
import br.gov.pr.detran.vistoria.domains.pojos.Usuario;
import br.gov.pr.detran.vistoria.facades.LoginClientFacade;
import br.gov.pr.detran.vistoria.widgets.account.LogoffCallback;
import br.gov.pr.detran.vistoria.widgets.auth.SentinelaDetranAuthenticationModule;

import java.util.ArrayList;
import java.util.List;

import org.jboss.aerogear.android.http.HeaderAndBody;
import org.jboss.aerogear.android.pipeline.AbstractActivityCallback;

/**
 * Controlador responsável por fazer a parte de controle da lógica de Login e gerenciamento da conta cadastrada.
 * 
 */
public class LoginController extends BaseController {

	public static final String DETALHE_MENSAGEM_LOGIN = "detalhe";
	public static final String FLAG_AUTH_SUCESSO = "sucessoAuth";
	public static final String ID_MENSAGEM_LOGIN = "idMensagem";
	
	public static final String NOTIFICACAO = "info";
	
	private LoginClientFacade facade;
	private SentinelaDetranAuthenticationModule authModule;
	private AccountManager accountManager;
	private Account account;
	
	/**
	 * daoHelper comes from BaseController; the facade and this controller share it.
	 */
	public LoginController(Context context){
		super(context);
		accountManager = AccountManager.get(context);
		facade = new LoginClientFacade(daoHelper);
		authModule = new SentinelaDetranAuthenticationModule(context);	
	}   
	
	/**
	 * Only the first account of the app type is read because of the break. A missing or
	 * non-numeric "callerUid" makes Integer.valueOf throw, which resets the code to -1. Then the
	 * facade's logged-in user is tried, and -1 is returned if that is null too. A stored value of
	 * "-1" also leads to the fallback.
	 */
	public int obterCodigoUsuarioLocal(){
		Account[] accounts = accountManager.getAccounts();
		int codUsuarioLogado = -1;
		for (int i = 0; i < accounts.length; i++){
		    if (accounts[i].type.equals("br.gov.pr.detran.vistoria")) {
		    	try{
		    		codUsuarioLogado = Integer.valueOf(accountManager.getUserData(accounts[i], "callerUid"));
		    	} catch(Exception e){
		    		e.printStackTrace();
		    		codUsuarioLogado = -1;
		    	}
				break;
		    }
		}

		if (codUsuarioLogado == -1) {
			codUsuarioLogado = -1;
			Usuario usuario = facade.obterUsuarioLogado();
			if(usuario != null)
				codUsuarioLogado = usuario.getCodUsuario(); 
		} 
		return codUsuarioLogado;
	}
	
	/**
	 * Uses the same account lookup as obterCodigoUsuarioLocal. A code of -1 returns the facade's
	 * logged-in user, and any other code loads that user by code.
	 */
	public Usuario obterUsuarioLocal(){
		Account[] accounts = accountManager.getAccounts();
		int codUsuarioLogado = -1;
		for (int i = 0; i < accounts.length; i++){
		    if (accounts[i].type.equals("br.gov.pr.detran.vistoria")) {
		    	try{
		    		codUsuarioLogado = Integer.valueOf(accountManager.getUserData(accounts[i], "callerUid"));
		    	} catch(Exception e){
		    		e.printStackTrace();
		    		codUsuarioLogado = -1;
		    	}
				break;
		    }
		}
		return (codUsuarioLogado == -1) ? facade.obterUsuarioLogado() : facade.obterUsuarioPorCodigo(codUsuarioLogado);
	}
	
	/**
	 * The module reports the login result through callback, from the background thread.
	 */
	public void efetuarLogin(final String usuario, final String senha, final AbstractActivityCallback<HeaderAndBody> callback){
		AsyncTask<Void, Void, Void> tarefaAssincrona = new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				authModule.login(usuario, senha, callback); 
				return null;
			}
		};
		tarefaAssincrona.execute();
	}
	
	/**
	 * Steps run in this order: read the logged user, remove its device accounts, log out remotely
	 * with its login and token, clear the local login data, then run callback.execute(). The same
	 * callback is also handed to the module's logout.
	 */
	public void efetuarLogoff(final LogoffCallback callback){
		AsyncTask<Void, Void, Void> tarefaAssincrona = new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				UsuarioPM usuario = obterUsuarioLogado();	            
				removeAccount(usuario);
				authModule.getLogoutEndpoint();	            
	            authModule.logout(usuario.getLogin(), callback, usuario.getToken());
	            facade.realizarLogoffGeral();	            
	            
	            if(callback != null){
	            	callback.execute();
	            }
				return null;
			}
		};
		tarefaAssincrona.execute();
	}		
	
	/**
	 * If the remote lookup throws, the exception propagates and no account is registered.
	 */
	public int obterCodigoUsuarioRemoto(String usuario, String senha) throws Exception{		
		int codUsuario = authModule.obterCodigoUsuario(usuario);
		registrarConta(codUsuario, usuario, senha);
		return codUsuario;
	}
	
	/**
	 * The code is stored as a string under "callerUid", where the local lookups read it back. The
	 * result of addAccountExplicitly is not checked, so the facade's login record is written even
	 * when the account already exists. Nothing happens when accountManager is null.
	 */
	public void registrarConta(int codUsuario, String usuario, String senha){
		if(accountManager != null){
			final Bundle bundle = new Bundle();
			bundle.putString("callerUid", String.valueOf(codUsuario));
			bundle.putString(AccountManager.KEY_ACCOUNT_TYPE, "br.gov.pr.detran.vistoria");
			bundle.putString(AccountManager.KEY_ACCOUNT_NAME, usuario);
			bundle.putString(AccountManager.KEY_AUTHTOKEN, authModule.getAuthToken());
			account = new Account(usuario, "br.gov.pr.detran.vistoria"); 
			accountManager.addAccountExplicitly(account, senha, bundle);
			facade.registrarLoginUsuario(codUsuario, usuario, authModule.getAuthToken());
		}
	}
	
	public UsuarioPM obterUsuarioLogado(){
		return new UsuarioPM().valueOf(facade.obterUsuarioLogado());
	}

	/**
	 * Login is checked before the password, so ("", "x") gives USUARIO_NAO_INFORMADO and ("a", "")
	 * gives SENHA_NAO_INFORMADA.
	 */
	public int validarUsuarioSenha(String login, String senha) {
		if(login != null && login.length() != 0)
			if(senha != null && senha.length() != 0)
				return MensagemLogin.SUCESSO.getId();
			else
				return MensagemLogin.SENHA_NAO_INFORMADA.getId();
		else
			return MensagemLogin.USUARIO_NAO_INFORMADO.getId();
	}

	private Account[] getAccounts() {
		return accountManager.getAccountsByType("br.gov.pr.detran.vistoria");
	}
	
	/**
	 * Every account of the app type whose "callerUid" equals the user's code is removed. getResult
	 * then blocks on each future so that removals finish before logout goes on, and errors from
	 * getResult are ignored. Here it runs inside efetuarLogoff's background task.
	 */
	private void removeAccount(UsuarioPM usuario) {
		Account[] accounts = getAccounts();
		List<AccountManagerFuture<Boolean>> removalFutures = new ArrayList<AccountManagerFuture<Boolean>>();
		for (Account a : accounts) {
			int codUsuario = Integer.valueOf(accountManager.getUserData(a, "callerUid"));
			if(usuario.getCodUsuario() == codUsuario){
				removalFutures.add(accountManager.removeAccount(a, null, null));
			}
		}
		for (AccountManagerFuture<Boolean> f : removalFutures) {
			try{				
				f.getResult();
			} catch(Exception e){				
			}
		}
	}
}
