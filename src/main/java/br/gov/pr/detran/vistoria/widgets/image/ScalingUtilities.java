package br.gov.pr.detran.vistoria.widgets.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Redimensionamento de imagens mantendo a proporção, por encaixe ou por corte.
 */
public final class ScalingUtilities {

	/**
	 * Forma de ajustar a imagem ao tamanho de destino.
	 */
	public enum ScalingLogic {
		/** Preenche todo o destino e corta o excedente, centralizado. */
		CROP,
		/** Cabe inteira dentro do destino; o lado que sobra fica menor. */
		FIT
	}

	private ScalingUtilities() {
	}

	/**
	 * Cria uma nova imagem a partir de <code>origem</code>, ajustada a
	 * <code>larguraDestino</code> x <code>alturaDestino</code>. A origem não é reciclada.
	 * 
	 * @param origem imagem original.
	 * @param larguraDestino largura máxima (FIT) ou exata (CROP), em px.
	 * @param alturaDestino altura máxima (FIT) ou exata (CROP), em px.
	 * @param logica FIT mantém a imagem inteira; CROP preenche e corta o centro.
	 * @return a nova imagem.
	 */
	public static Bitmap createScaledBitmap(Bitmap origem, int larguraDestino, int alturaDestino,
			ScalingLogic logica) {
		// Checked before origem is read, so a bad size fails even when origem is null.
		if (larguraDestino <= 0 || alturaDestino <= 0) {
			throw new IllegalArgumentException("Tamanho de destino inválido: " + larguraDestino + "x" + alturaDestino);
		}
		int w = origem.getWidth();
		int h = origem.getHeight();
		float proporcaoOrigem = w / (float) h;
		float proporcaoDestino = larguraDestino / (float) alturaDestino;

		Rect areaOrigem = new Rect(0, 0, w, h);
		Rect areaDestino;
		if (logica == ScalingLogic.CROP) {
			areaDestino = new Rect(0, 0, larguraDestino, alturaDestino);
			// Example: a 400x200 source (2.0) with a 100x100 target (1.0) keeps source area (100,
			// 0, 300, 200).
			if (proporcaoOrigem > proporcaoDestino) {
				// mais larga que o destino: corta as laterais
				int largura = Math.round(h * proporcaoDestino);
				int x = (w - largura) / 2;
				areaOrigem.set(x, 0, x + largura, h);
			} else {
				// mais alta que o destino: corta em cima e embaixo
				int altura = Math.round(w / proporcaoDestino);
				int y = (h - altura) / 2;
				areaOrigem.set(0, y, w, y + altura);
			}
		} else {
			if (proporcaoOrigem > proporcaoDestino) {
				// A 400x200 source fitted into 100x100 gives 100x50. max(1) keeps a very wide
				// source from producing a zero-height bitmap.
				areaDestino = new Rect(0, 0, larguraDestino, Math.max(1, Math.round(larguraDestino / proporcaoOrigem)));
			} else {
				areaDestino = new Rect(0, 0, Math.max(1, Math.round(alturaDestino * proporcaoOrigem)), alturaDestino);
			}
		}

		// RGB_565 is kept to save memory; any other config, including null, becomes ARGB_8888.
		Bitmap.Config config = origem.getConfig() == Bitmap.Config.RGB_565 ? Bitmap.Config.RGB_565
				: Bitmap.Config.ARGB_8888;
		Bitmap resultado = Bitmap.createBitmap(areaDestino.width(), areaDestino.height(), config);
		Canvas canvas = new Canvas(resultado);
		// The filter flag smooths the scaling instead of using nearest-pixel sampling.
		canvas.drawBitmap(origem, areaOrigem, areaDestino, new Paint(Paint.FILTER_BITMAP_FLAG));
		return resultado;
	}
}
