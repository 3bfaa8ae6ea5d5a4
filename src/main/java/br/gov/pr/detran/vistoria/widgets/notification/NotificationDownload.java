/*
 * Posts and updates a status-bar notification for one city's map download. The constructor only
 * picks icon, texts and flags from status: 1 is completed, 2 is error, and any other value is
 * started. createNotification then builds and posts the notification and keeps the manager and
 * notification in fields, so it must run before progressUpdate, completed or error, which read
 * those fields. Every instance posts under id 1, so each post replaces the one before. completed
 * and error cancel the current notification and post a fresh instance in the final state.
 */
package br.gov.pr.detran.vistoria.widgets.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class NotificationDownload {
 
    private NotificationManager mNotificationManager;
    private Notification mNotification;
    /**
     * The same id is used by every instance, so the started, progress and final notices replace
     * one another.
     */
    private int NOTIFICATION_ID = 1;
    
    private final int COMPLETED = 1;
    private final int ERROR = 2;
 
    private Context mContext;
    private PendingIntent mContentIntent;
 
    private Integer nIcon;
    private CharSequence nTituloRapido;
    private CharSequence nTitulo;
    private CharSequence nSubTitulo;
    private int flags;
 
 
    /**
     * A status of 5, for example, falls into the default case and gives the started icon, "0%
     * completo" and a notice the user cannot clear.
     */
    public NotificationDownload(Context context, int status, String cidade) {
            switch(status) {
                case COMPLETED:
                    this.mContext = context;
                    nIcon = android.R.drawable.stat_sys_download_done;
                    nTituloRapido = "Download completo";
                    nTitulo = "Sisdc - Mapa de " + cidade;
                    nSubTitulo = "100% completo";
                    flags = Notification.FLAG_AUTO_CANCEL;
                    break;
                case ERROR:
                    this.mContext = context;
                    nIcon = android.R.drawable.stat_notify_error;
                    nTituloRapido = "Download incompleto";
                    nTitulo = "Sisdc - Mapa de " + cidade;
                    nSubTitulo = "Download incompleto.";
                    flags = Notification.FLAG_AUTO_CANCEL;
                break;
                default:
                    this.mContext = context;
                    nIcon = android.R.drawable.stat_sys_download;
                    nTituloRapido = "Iniciando download";
                    nTitulo = "Sisdc - Mapa de " + cidade;
                    nSubTitulo = "0% completo";
                    // Ongoing plus no-clear keeps the in-progress notice from being swiped away,
                    // while both final states use auto-cancel so a tap removes them.
                    flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;
            }
    }
 
    public void createNotification() {
 
        mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotification = new Notification(nIcon, nTituloRapido, System.currentTimeMillis());
 
        // The PendingIntent to launch our activity if the user selects this notification
        Intent notificationIntent = mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName());
        mContentIntent = PendingIntent.getActivity(mContext, 0, notificationIntent, 0);
 
        // Set the info for the views that show in the notification panel.
        mNotification.contentIntent= mContentIntent;
        mNotification.setLatestEventInfo(mContext, nTitulo, nSubTitulo, mContentIntent);
        // Assigns the whole flags field, so the state's flags replace any that the notification
        // already had instead of being combined with them.
        mNotification.flags = flags;
 
        // Sends the notification to the notification panel.
        mNotificationManager.notify(NOTIFICATION_ID, mNotification);
    }
 
    public void progressUpdate(int percentageComplete) {
        // For percentageComplete 42 this gives "42% completo"; no range check is made on the
        // value.
        CharSequence contentText = percentageComplete + "% completo";
        mNotification.setLatestEventInfo(mContext, nTitulo, contentText, mContentIntent);
        // Notifying again with the same id and the same object updates the posted notice in place.
        mNotificationManager.notify(NOTIFICATION_ID, mNotification);
    }
 
    public void completed(String cidade) {
        mNotificationManager.cancel(NOTIFICATION_ID);
        // The ongoing notice is cancelled first, then a new instance built with this one's context
        // posts the completed state under the same id.
        NotificationDownload notificationDownload = new NotificationDownload(mContext, COMPLETED, cidade);
        notificationDownload.createNotification();
    }
    
    public void error(String cidade) {
        mNotificationManager.cancel(NOTIFICATION_ID);
        NotificationDownload notificationDownload = new NotificationDownload(mContext, ERROR, cidade);
        notificationDownload.createNotification();
    }
}
