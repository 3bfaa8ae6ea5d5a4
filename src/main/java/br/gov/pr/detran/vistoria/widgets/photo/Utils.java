package br.gov.pr.detran.vistoria.widgets.photo;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * Utilitários de tela usados pela grade e pela visualização das fotos.
 */
public class Utils {

	/**
	 * Held for every call, so the context stays referenced as long as this object lives.
	 */
	private Context context;

	/**
	 * @param context contexto de onde se obtém o gerenciador de janelas.
	 */
	public Utils(Context context) {
		this.context = context;
	}

	/**
	 * Largura atual da tela, em pixels.
	 * 
	 * @return a largura da tela em px.
	 */
	public int getScreenWidth() {
		return getDisplayMetrics(context).widthPixels;
	}

	/**
	 * Métricas da tela padrão; sem WindowManager (contexto sem janela) usa as métricas dos
	 * recursos.
	 */
	@SuppressWarnings("deprecation")
	static DisplayMetrics getDisplayMetrics(Context context) {
		// Package-private so FullScreenImageAdapter can read both sides. A new DisplayMetrics is
		// returned on each call.
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		if (wm == null) {
			return context.getResources().getDisplayMetrics();
		}
		DisplayMetrics metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metrics);
		return metrics;
	}
}
