package br.gov.pr.detran.vistoria.widgets.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Verifica se o dispositivo tem conexão de rede ativa.
 */
public class ConnectionDetector {

	private Context context;

	/**
	 * @param context qualquer contexto (activity, serviço ou aplicação).
	 */
	public ConnectionDetector(Context context) {
		this.context = context;
	}

	/**
	 * @return <code>true</code> se a rede ativa do ConnectivityManager está conectada.
	 */
	@SuppressWarnings("deprecation")
	public boolean isConnectingToInternet() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Without the service, this reports no connection.
		if (cm == null) {
			return false;
		}
		// Only asks whether the active network is connected; no server is contacted.
		NetworkInfo rede = cm.getActiveNetworkInfo();
		return rede != null && rede.isConnected();
	}
}
