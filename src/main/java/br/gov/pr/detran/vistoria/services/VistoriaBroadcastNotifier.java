package br.gov.pr.detran.vistoria.services;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Essa é uma classe auxiliar para transmitir informacoes sobre o estado dos meus processos serviço
 * 
 */
public class VistoriaBroadcastNotifier {
	
	/** Classe utilitária utilizada para especificar o broadcaster. */
	private LocalBroadcastManager broadcaster;

	/**
	 * Construtor da classe - esse método obtem a instância de um transmissor local.
	 *
	 * @param context contexto do serviço.
	 */
	public VistoriaBroadcastNotifier(Context context) {
		// A local broadcast reaches only receivers in this app process.
		this.broadcaster = LocalBroadcastManager.getInstance(context);
	}

	/**
	 * Transmite uma intent informando alterações no status através de uma mensagem de erro.
	 *
	 * @param status
	 *          o novo status
	 * @param msg
	 *          a mensagem de erro
	 */
	public void broadcastIntentWithState(int status, String msg) {
		Intent localIntent = new Intent(ServiceConstants.BROADCAST_ACTION);
		localIntent.putExtra(ServiceConstants.EXTENDED_SERVICE_STATUS, status);

		// Blank or whitespace-only messages are not sent, so receivers get null and use their own
		// default text.
		if (msg != null && msg.trim().length() > 0) {
			localIntent.putExtra(ServiceConstants.EXTENDED_SERVICE_MSG, msg);
		}

		this.broadcaster.sendBroadcast(localIntent);
	}

	/**
	 * Transmite uma intent informando alterações no status com mensagem de erro nula.
	 *
	 * @param status
	 *          o novo status
	 */
	public void broadcastIntentWithState(int status) {
		// With no message, the receiver shows its fixed text, or its generic error text for
		// failure statuses.
		broadcastIntentWithState(status, null);
	}

}
