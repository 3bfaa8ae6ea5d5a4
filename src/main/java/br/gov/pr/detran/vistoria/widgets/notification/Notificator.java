/*
 * Posts a simple notification that opens the app when tapped, with its icon and ticker text
 * optionally taken from a NotificationConfig. The manager is fetched once in the constructor. With
 * a null context it stays null, and notify then only logs an error.
 */
package br.gov.pr.detran.vistoria.widgets.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import java.util.Date;

public class Notificator {

    private Context context;
    private NotificationManager notificationManager;
    /**
     * The id is fixed, so each notify call replaces the notification posted before it.
     */
    private final int NOTIFICATION_ID = 1;

    public Notificator(Context context) {
        super();
        if (context != null) {
            this.context = context;
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
    }

    @SuppressWarnings("deprecation")
    public void notify(String contentTitle, String contentText, NotificationConfig cfg) {
        if (notificationManager != null) {
            // A tap opens the app, as its launcher icon does.
            Intent notificationIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
            // Without a config the icon is the app's.
            int icon = cfg == null ? context.getApplicationInfo().icon : cfg.getIcon();
            // The config title is the ticker text; the panel shows the caller's title and text.
            String title = cfg == null || TextUtils.isEmpty(cfg.getTitle()) ? "Título" : cfg.getTitle();
            Notification notification = new Notification(icon, title, new Date().getTime());
            notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);
            // Sets both auto-cancel and ongoing-event on the notification.
            notification.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONGOING_EVENT;
            notification.contentIntent = contentIntent;
            notificationManager.notify(NOTIFICATION_ID, notification);
        } else {
            Log.e(getClass().getName(), "Gerenciador de notificações não foi carregado!");
        }
    }

}
