package br.gov.pr.detran.vistoria.widgets.photo;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Redimensiona uma foto para a largura da tela, mantendo a proporção.
 */
public class BitmapScaler {

	private Context context;

	/**
	 * @param context contexto (normalmente a Activity) de onde se lê a largura da tela.
	 */
	public BitmapScaler(Context context) {
		this.context = context;
	}

	/**
	 * Gera uma cópia da imagem com a largura da tela e a altura proporcional.
	 * 
	 * @param bitmap imagem original; não é reciclada.
	 * @return a imagem redimensionada (a própria original quando já tem a largura da tela).
	 */
	public Bitmap scaleToActualAspectRatio(Bitmap bitmap) {
		int largura = new Utils(context).getScreenWidth();
		// A 1000x500 photo on a 720 px screen becomes 720x360. max(1) keeps very wide photos at
		// least 1 px tall.
		int altura = Math.max(1, Math.round(bitmap.getHeight() * (largura / (float) bitmap.getWidth())));
		return Bitmap.createScaledBitmap(bitmap, largura, altura, true);
	}
}
