package br.gov.pr.detran.vistoria.widgets.gps;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.util.Log;

/**
 * Lê a última localização conhecida dos provedores GPS e de rede no momento da criação.
 */
public class GPSTracker {

	private static final String TAG = GPSTracker.class.getSimpleName();

	private final Context context;
	/**
	 * True as soon as any provider is enabled, even if neither has a last known location. In that
	 * case latitude and longitude stay 0.
	 */
	private boolean canGetLocation;
	private double latitude;
	private double longitude;

	/**
	 * Consulta o LocationManager: verifica se algum provedor está ligado e guarda a localização
	 * mais recente entre as últimas conhecidas de GPS e rede.
	 * 
	 * @param context contexto; {@link #showSettingsAlert()} só exibe o diálogo se for uma Activity.
	 */
	public GPSTracker(Context context) {
		this.context = context;
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// Without the service, every field stays at its default: false and 0.
		if (lm == null) {
			return;
		}
		Location melhor = null;
		// GPS is checked first. Because the comparison below is strict, it wins a tie on fix time.
		for (String provedor : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			try {
				if (!lm.isProviderEnabled(provedor)) {
					continue;
				}
				// Set before the read, so a SecurityException from getLastKnownLocation still
				// leaves this true.
				canGetLocation = true;
				Location location = lm.getLastKnownLocation(provedor);
				// The newest fix wins, whatever the provider's accuracy.
				if (location != null && (melhor == null || location.getTime() > melhor.getTime())) {
					melhor = location;
				}
			} catch (SecurityException e) {
				Log.w(TAG, "Sem permissão de localização para " + provedor, e);
			} catch (IllegalArgumentException e) {
				// provedor inexistente no dispositivo
				Log.w(TAG, "Provedor de localização inexistente: " + provedor);
			}
		}
		if (melhor != null) {
			latitude = melhor.getLatitude();
			longitude = melhor.getLongitude();
		}
	}

	/**
	 * @return <code>true</code> se o GPS ou a localização por rede estão ligados.
	 */
	public boolean canGetLocation() {
		return canGetLocation;
	}

	/**
	 * @return a latitude da última localização conhecida, ou 0 se não houver.
	 */
	public double getLatitude() {
		return latitude;
	}

	/**
	 * @return a longitude da última localização conhecida, ou 0 se não houver.
	 */
	public double getLongitude() {
		return longitude;
	}

	/**
	 * Exibe um diálogo que leva às configurações de localização. Sem uma Activity ativa não há
	 * onde exibi-lo: apenas registra no log.
	 */
	public void showSettingsAlert() {
		// A dialog needs a live Activity window; showing it from another context or a finishing
		// activity throws.
		if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
			Log.w(TAG, "Localização desligada; diálogo não exibido (contexto não é uma Activity ativa).");
			return;
		}
		new AlertDialog.Builder(context)
				.setTitle("Localização desligada")
				.setMessage("O GPS não está habilitado. Deseja abrir as configurações de localização?")
				.setPositiveButton("Configurações", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Started from the Activity, so the intent needs no new-task flag.
						context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
					}
				})
				.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				})
				.show();
	}
}
