package br.gov.pr.detran.vistoria.widgets.camera;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Superfície com a pré-visualização da câmera e um retângulo de enquadramento ajustável,
 * centralizado na área da pré-visualização.
 */
@SuppressWarnings("deprecation")
public class Preview extends SurfaceView implements SurfaceHolder.Callback {

	private static final String TAG = Preview.class.getSimpleName();
	/** Menor lado permitido do enquadramento, em px. */
	private static final int LADO_MINIMO = 50;

	/**
	 * Null whenever the surface does not exist or opening failed. Every camera call must check it
	 * first.
	 */
	private Camera camera;
	private boolean previewing;
	/**
	 * Mutated in place, so the instance returned by getFramingRect always reflects the current
	 * frame.
	 */
	private final Rect framingRect = new Rect();

	/**
	 * @param context contexto da activity que contém a pré-visualização.
	 */
	public Preview(Context context) {
		super(context);
		getHolder().addCallback(this);
	}

	/**
	 * @return o retângulo de enquadramento, em coordenadas da view (vazio antes do layout).
	 */
	public Rect getFramingRect() {
		return framingRect;
	}

	/**
	 * Aumenta (valores positivos) ou diminui o enquadramento mantendo o centro, dentro dos
	 * limites da view.
	 * 
	 * @param deltaLargura variação da largura, em px.
	 * @param deltaAltura variação da altura, em px.
	 */
	public void adjustFramingRect(int deltaLargura, int deltaAltura) {
		// Before layout there is nothing to clamp against. The frame stays empty until
		// onSizeChanged sets it.
		if (getWidth() <= 0 || getHeight() <= 0) {
			return;
		}
		// Each side stays between 50 px and the view size. On a 400 px wide view, 200 + 300 gives
		// 400.
		int largura = limitar(framingRect.width() + deltaLargura, getWidth());
		int altura = limitar(framingRect.height() + deltaAltura, getHeight());
		// Keeps the old centre, then shifts the frame back inside. With width 400 and side 400,
		// left becomes 0.
		int left = Math.max(0, Math.min(framingRect.centerX() - largura / 2, getWidth() - largura));
		int top = Math.max(0, Math.min(framingRect.centerY() - altura / 2, getHeight() - altura));
		framingRect.set(left, top, left + largura, top + altura);
	}

	/**
	 * @return a área ocupada pela pré-visualização, a partir de (0, 0).
	 */
	public Rect getScreenSize() {
		return new Rect(0, 0, getWidth(), getHeight());
	}

	/**
	 * @return <code>true</code> enquanto a câmera estiver exibindo a pré-visualização.
	 */
	public boolean isPreviewing() {
		return previewing;
	}

	/**
	 * @return a câmera aberta, ou <code>null</code> se a superfície não existe.
	 */
	public Camera getCamera() {
		return camera;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// enquadramento inicial: metade da largura e da altura, centralizado
		framingRect.set(w / 4, h / 4, w - w / 4, h - h / 4);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// Camera.open returns null when there is no back camera, which leaves the preview
			// blank.
			camera = Camera.open();
			if (camera != null) {
				camera.setPreviewDisplay(holder);
			}
		} catch (Exception e) {
			Log.e(TAG, "Falha ao abrir a câmera", e);
			// A half-opened camera must be released, or later opens fail while it stays held.
			liberarCamera();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		if (camera == null) {
			return;
		}
		// A size or format change needs the running preview stopped before it restarts.
		if (previewing) {
			camera.stopPreview();
		}
		camera.startPreview();
		previewing = true;
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		liberarCamera();
	}

	private void liberarCamera() {
		if (camera != null) {
			if (previewing) {
				camera.stopPreview();
			}
			camera.release();
			camera = null;
		}
		// Reset even when camera is null, so isPreviewing never reports true without a camera.
		previewing = false;
	}

	private static int limitar(int valor, int maximo) {
		// The lower bound is 50, or the view size if that is smaller. On a 30 px view, the side is
		// always 30.
		return Math.max(Math.min(LADO_MINIMO, maximo), Math.min(valor, maximo));
	}
}
