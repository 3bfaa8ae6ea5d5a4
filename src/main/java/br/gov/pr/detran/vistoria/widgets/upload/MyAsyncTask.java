package br.gov.pr.detran.vistoria.widgets.upload;

import android.os.AsyncTask;
import android.util.Log;

/**
 * Progress is always an Integer percentage.
 */
public abstract class MyAsyncTask<T, U, V> extends AsyncTask<T, Integer, V> {
	/**
	 * Realiza o broadcast do progresso que está acontecendo
	 * @param porcentagem
	 */
	public void updateProgress(int porcentagem) {
		
		// publishProgress hands the value to onProgressUpdate on the UI thread, so call this from
		// doInBackground.
		publishProgress(porcentagem);
		
		Log.i("Uploading", porcentagem + "% concluído ...");
	}
}
