package br.gov.pr.detran.vistoria.helpers;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Animações de deslizar views para dentro e para fora pela direita.
 */
public final class AnimHelper {

	/** Animação em curso de cada view, para que uma nova a cancele. */
	private static final Map<View, Animator> EM_CURSO = new WeakHashMap<View, Animator>();

	private AnimHelper() {
	}

	/**
	 * Torna a view VISIBLE e a desliza da direita até a sua posição.
	 * 
	 * @param view view a exibir.
	 * @param ms duração em milissegundos.
	 */
	public static void slideInFromRight(View view, int ms) {
		// The running animation is cancelled first. Its cancel flag keeps a pending slide-out from
		// hiding the view after this slide-in starts.
		cancelar(view);
		// se já estava saindo, continua de onde parou
		float inicio = view.getVisibility() == View.VISIBLE && view.getTranslationX() != 0
				? view.getTranslationX() : distancia(view);
		view.setVisibility(View.VISIBLE);
		iniciar(view, ObjectAnimator.ofFloat(view, View.TRANSLATION_X, inicio, 0f), ms, false);
	}

	/**
	 * Desliza a view para a direita e, ao terminar, a torna GONE.
	 * 
	 * @param view view a esconder.
	 * @param ms duração em milissegundos.
	 */
	public static void slideOutToRight(View view, int ms) {
		cancelar(view);
		iniciar(view, ObjectAnimator.ofFloat(view, View.TRANSLATION_X, view.getTranslationX(), distancia(view)), ms, true);
	}

	private static void iniciar(final View view, final Animator animator, int ms, final boolean esconderAoFinal) {
		// Negative durations are clamped to 0, since Animator.setDuration rejects negative values.
		animator.setDuration(Math.max(0, ms));
		animator.addListener(new AnimatorListenerAdapter() {
			private boolean cancelada;

			@Override
			public void onAnimationCancel(Animator animation) {
				cancelada = true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// The entry is removed only if it still belongs to this animator, so a newer
				// animation for the same view keeps its entry.
				if (EM_CURSO.get(view) == animator) {
					EM_CURSO.remove(view);
				}
				// A cancelled slide-out leaves the view visible at its current offset, and the
				// next slide-in resumes from there.
				if (esconderAoFinal && !cancelada) {
					view.setVisibility(View.GONE);
					view.setTranslationX(0f);
				}
			}
		});
		EM_CURSO.put(view, animator);
		animator.start();
	}

	private static void cancelar(View view) {
		Animator anterior = EM_CURSO.remove(view);
		if (anterior != null) {
			anterior.cancel();
		}
	}

	/**
	 * Deslocamento que leva a view para fora da área do pai (ou da tela), pela direita.
	 */
	private static float distancia(View view) {
		View pai = view.getParent() instanceof View ? (View) view.getParent() : null;
		// Uses the parent's width minus the view's left edge, or the screen width when the parent
		// is unmeasured. For example, a parent of 1080 with left 200 gives 880.
		int largura = pai != null && pai.getWidth() > 0 ? pai.getWidth() - view.getLeft()
				: view.getResources().getDisplayMetrics().widthPixels;
		// Taking the larger of that distance and the view's own width keeps the view fully outside
		// the visible area.
		return Math.max(largura, view.getWidth());
	}
}
