/*
 * Robolectric tests for three UI components that no screen uses: DragRectView resizing a Preview's
 * framing rectangle, SquareLayout measuring, and Notificator posting a notification. All three
 * build their components directly on the Robolectric application.
 */
package br.gov.pr.detran.vistoria.widgets;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View.MeasureSpec;

import br.gov.pr.detran.vistoria.activities.LoginActivity;
import br.gov.pr.detran.vistoria.widgets.camera.DragRectView;
import br.gov.pr.detran.vistoria.widgets.camera.Preview;
import br.gov.pr.detran.vistoria.widgets.layout.SquareLayout;
import br.gov.pr.detran.vistoria.widgets.notification.Notificator;

/** Componentes de tela que nenhum fluxo usa hoje: enquadramento, layout quadrado e notificação. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void arrastarOCantoRedimensionaOEnquadramento() {
		Preview preview = new Preview(app);
		// Lays the preview out at 400 by 400 so its framing rectangle has a real size to start
		// from.
		preview.layout(0, 0, 400, 400);
		DragRectView view = new DragRectView(app);
		view.setPreview(preview);

		// Touches down at (300, 300) and drags 20 pixels on each axis to (320, 320). Afterwards
		// the framing rectangle is expected to be 240 wide.
		view.onTouch(view, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 300, 0));
		view.onTouch(view, MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 320, 320, 0));

		assertEquals(240, preview.getFramingRect().width());
	}

	@Test
	public void quadradoUsaOMenorLado() {
		SquareLayout layout = new SquareLayout(app);
		// Width is exactly 300 and height at most 200, so the smaller side, 200, must become the
		// height.
		layout.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(200, MeasureSpec.AT_MOST));
		assertEquals(200, layout.getMeasuredHeight());
		// Width is unspecified at 500 and height exactly 200, so the width must shrink to 200.
		layout.measure(MeasureSpec.makeMeasureSpec(500, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY));
		assertEquals(200, layout.getMeasuredWidth());
	}

	@Test
	public void notificacaoMostraOTextoEAbreOAplicativo() {
		new Notificator(app).notify("Aviso", "Vistoria enviada.", null);

		// The test expects Notificator to post under id 1 and reads the notification back through
		// the Robolectric shadow of NotificationManager.
		Notification notificacao = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
		assertEquals(app.getApplicationInfo().icon, notificacao.icon);
		assertEquals("Aviso", String.valueOf(shadowOf(notificacao).getContentTitle()));
		assertEquals("Vistoria enviada.", String.valueOf(shadowOf(notificacao).getContentText()));
		// Tapping the notification must open LoginActivity, as its pending intent's saved
		// component shows.
		assertEquals(LoginActivity.class.getName(), shadowOf(notificacao.contentIntent).getSavedIntent().getComponent().getClassName());
	}
}
