/*
 * Turns the service's local status broadcasts into user feedback: each status code picks a title
 * and a message, which are shown as a Toast, or, for an expired session, as a blocking dialog that
 * leads to LoginActivity. The exibindoMensagem flag is shared between onReceive and the dialog's
 * button so that only one such dialog is open at a time.
 */
package br.gov.pr.detran.vistoria.services;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import br.gov.pr.detran.vistoria.R;
import br.gov.pr.detran.vistoria.activities.LoginActivity;

/**
 * Classe responsável por receber as intents do tipo broadcastIntent enviadas
 * pelo serviço de vistorias.
 *
 */
public class VistoriaBroadcastReceiver extends BroadcastReceiver {
	
	/** Verificador de exibicao da mensagem. */
	private boolean exibindoMensagem = false;
	
	/** Activity que referencia essa classe concreta. */
	private Activity activity;
	
	/**
	 * Construtor. 
	 * @param activity da qual essa classe e instanciada.
	 */
	public VistoriaBroadcastReceiver(final Activity activity) {
		// The activity, not the context passed to onReceive, builds the dialog and starts the
		// login screen.
		this.activity = activity;
	}
	
	/* (non-Javadoc)
	 * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
	 */
	@Override
	public void onReceive(final Context context, final Intent intent) {
		if(intent != null && intent.getAction().equals(ServiceConstants.BROADCAST_ACTION)){
			String titulo = null;
			String notificacao = null;
			boolean refazerLogin = false;
			int length = Toast.LENGTH_LONG;
			// The default Integer.MIN_VALUE equals STATUS.FALHA (1 << 31 is -2147483648), so an
			// intent with no status extra is handled as a failure; SESSAO_EXPIRADA is -2147483647.
			int status = intent.getIntExtra(ServiceConstants.EXTENDED_SERVICE_STATUS, Integer.MIN_VALUE);
			
			switch (status) {
			case ServiceConstants.STATUS.EMPACOTANDO:
				titulo = context.getString(R.string.status);
				notificacao = context.getString(R.string.empacotando_dados_vistoria);
				length = Toast.LENGTH_SHORT;
				break;
				
			case ServiceConstants.STATUS.GRAVANDO_LOCALMENTE:
				titulo = context.getString(R.string.status);
				notificacao = context.getString(R.string.armazenando_vistoria_dispositivo);
				length = Toast.LENGTH_SHORT;
				break;
				
			case ServiceConstants.STATUS.ENVIANDO_DADOS:
				titulo = context.getString(R.string.status);
				notificacao = context.getString(R.string.enviando_dados_vistoria);
				length = Toast.LENGTH_SHORT;
				break;

			case ServiceConstants.STATUS.ENVIANDO_ARQUIVOS:
				titulo = context.getString(R.string.status);
				// Here the message extra is used as a prefix, such as a progress value, and the
				// percentage text resource is appended to it; without the extra a generic text is
				// used.
				notificacao = intent.getStringExtra(ServiceConstants.EXTENDED_SERVICE_MSG);
				
				if(notificacao != null){
					notificacao = notificacao.concat(context.getString(R.string.percentual_enviado_digitalizacoes));
				}else{
					notificacao = context.getString(R.string.enviando_digitalizacoes_vistoria);
				}
				length = Toast.LENGTH_SHORT;
				break;
				
			case ServiceConstants.STATUS.FALHA:
				titulo = context.getString(R.string.falha);
				notificacao = intent.getStringExtra(ServiceConstants.EXTENDED_SERVICE_MSG);
				if (notificacao == null) {
					notificacao = "Erro inesperado na transmissão da vistoria!";
				}
				length = Toast.LENGTH_LONG;
				break;
				
			case ServiceConstants.STATUS.SESSAO_EXPIRADA:
				titulo = context.getString(R.string.sessao_expirada);
				notificacao = intent.getStringExtra(ServiceConstants.EXTENDED_SERVICE_MSG);
				if (notificacao == null) {
					notificacao = "Erro inesperado na autorização do usuário!";
				}
				// Keeps the default long length, but that length is unused because this case opens
				// a dialog instead of a Toast.
				refazerLogin = true;
				break;
				
			case ServiceConstants.STATUS.PRONTO:
				titulo = context.getString(R.string.pronto);
				notificacao = context.getResources().getString(R.string.SUCESSO_001);
				length = Toast.LENGTH_LONG;
				break;
				
			// Unknown codes leave notificacao null, so nothing is shown.
			default:
				break;
			}
			
			if(notificacao != null){
				if(refazerLogin){
					// Repeated expired-session broadcasts are dropped while the dialog is visible;
					// the flag is only cleared when its button is pressed.
					if(!exibindoMensagem){
						exibindoMensagem = true;
						final Context ctx = activity;
						// exibe o alerta de sessao expirada e redireciona para o login
						new AlertDialog.Builder(activity)
						.setTitle(titulo).setInverseBackgroundForced(true).setIcon(R.drawable.ic_dialog_unauthorized)
						.setMessage(notificacao).setCancelable(false)
						.setNeutralButton(R.string.dialog_alerta_ok, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								dialog.dismiss();
								
								exibindoMensagem = false;
								
								final Bundle args = new Bundle();
								// Tells LoginActivity that the user is being logged off.
								args.putBoolean("logoff", true);
								
								Intent intent = new Intent(ctx, LoginActivity.class);
								// Clears the activities above an existing LoginActivity so that
								// back navigation cannot return to the screens of the expired
								// session.
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								intent.putExtras(args);
								ctx.startActivity(intent);
							}
						}).show();
					}
				}else{
					// With a title the Toast reads "title message", joined by a single space.
					Toast.makeText(context, ((titulo!=null)? titulo.concat(" ").concat(notificacao) : notificacao), length).show();
				}
			}
		}
	}
}
