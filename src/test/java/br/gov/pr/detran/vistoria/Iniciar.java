package br.gov.pr.detran.vistoria;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Inicia o aplicativo no Robolectric como o Android o inicia (a activity de entrada do manifesto)
 * e imprime o que a tela mostra; com -Dvistoria.usuario e -Dvistoria.senha, entra com eles pela
 * tela de login e imprime a tela seguinte. Fica fora da bateria de testes: é rodado pelo comando do
 * README.
 */
@RunWith(RobolectricTestRunner.class)
public class Iniciar {

	@Test
	public void iniciar() throws Exception {
		// The launch intent resolves the entry activity from the manifest, so this run follows
		// whatever the manifest declares instead of a fixed class.
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class), intent).setup().get();
		imprimir(activity);
		String usuario = System.getProperty("vistoria.usuario");
		// Without -Dvistoria.usuario only the first screen is printed; the password defaults to
		// empty.
		if (usuario != null) {
			((TextView) activity.findViewById(R.id.usuarioEditText)).setText(usuario);
			((TextView) activity.findViewById(R.id.senhaEditText)).setText(System.getProperty("vistoria.senha", ""));
			activity.findViewById(R.id.entrarButton).performClick();
			// The login click starts another activity instead of changing this screen, so that
			// activity has to be built before it can be printed.
			Intent proxima = Apoio.proximaActivity(activity);
			imprimir(Robolectric.buildActivity(Class.forName(proxima.getComponent().getClassName())
					.asSubclass(Activity.class), proxima).setup().get());
		}
	}

	private static void imprimir(Activity activity) {
		System.out.println("== " + activity.getClass().getSimpleName());
		imprimir(activity.getWindow().getDecorView(), "");
	}

	private static void imprimir(View view, String recuo) {
		// A hidden or gone view is skipped together with its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Ids generated for the app's own resources have 0x7f in the top byte, and only those have
		// an entry name worth printing. Framework views are printed only when they show text.
		boolean idDoApp = view.getId() > 0 && (view.getId() >>> 24) == 0x7f;
		if (idDoApp || view instanceof TextView && ((TextView) view).getText().length() > 0) {
			String texto = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
			String dica = view instanceof TextView && ((TextView) view).getHint() != null ? " (" + ((TextView) view).getHint() + ")" : "";
			System.out.println(recuo + (idDoApp ? view.getResources().getResourceEntryName(view.getId()) + ": " : "")
					+ view.getClass().getSimpleName() + texto + dica);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				imprimir(((ViewGroup) view).getChildAt(i), recuo + "  ");
			}
		}
	}
}
