package br.gov.pr.detran.vistoria.widgets.button;

import android.view.View;

/**
 * Listener que repassa só o primeiro clique e ignora os seguintes até {@link #reset()}, contra
 * toques duplos.
 */
public abstract class OnOneOffClickListener implements View.OnClickListener {

	private boolean clicado;

	/**
	 * Tratamento do clique aceito.
	 * 
	 * @param v view clicada.
	 */
	public abstract void onOneClick(View v);

	@Override
	public final void onClick(View v) {
		// After the first click, every click is dropped until reset is called.
		if (clicado) {
			return;
		}
		// The flag is set before the callback, so a click triggered during onOneClick is also
		// ignored.
		clicado = true;
		onOneClick(v);
	}

	/**
	 * Volta a aceitar o próximo clique.
	 */
	public void reset() {
		clicado = false;
	}
}
