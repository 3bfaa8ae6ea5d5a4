/*
 * Static entry point for user feedback on Android: alert dialogs with one close button, yes/no
 * confirmations, progress dialogs, toasts and system notifications. All of these target a single
 * Activity, which each screen must first set with registrarActivity. Most methods check
 * podeExibirDialogo and only log an error when that activity cannot show UI. The UI work itself is
 * posted with runOnUiThread, so callers may run on background threads. One ProgressDialog is kept
 * in a static field: a new progress or alert dialog closes it, and ocultarProgresso closes it
 * explicitly.
 */
package br.gov.pr.detran.vistoria.helpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import br.gov.pr.detran.vistoria.R;
import br.gov.pr.detran.vistoria.activities.LoginActivity;
import br.gov.pr.detran.vistoria.activities.MenuVistoriaActivity;
import br.gov.pr.detran.vistoria.widgets.dialog.DialogCallback;
import br.gov.pr.detran.vistoria.widgets.notification.NotificationConfig;
import br.gov.pr.detran.vistoria.widgets.notification.Notificator;

public class DialogHelper {

	/*********************************************
	 * CONSTANTES & VARIÁVEIS
	 *********************************************/

	private static final String MSG_ACTIVITY_NAO_VISIVEL = "Activity não registrada não está visível! Se a activity visível "
			+ " não foi registrada, utilize o método DialogHelper.registrarActivity(activity) antes de acionar"
			+ " qualquer outro método da DialogHelper.";

	/**
	 * The only tracked progress dialog; it is replaced on every mostrarProgresso call and
	 * dismissed by ocultarProgresso and by mostrarDialogo.
	 */
	private static ProgressDialog pd;
	/**
	 * Target of every non-deprecated method; it keeps the last registered activity until another
	 * one is registered.
	 */
	private static Activity activity;
	private static final String TAG = DialogHelper.class.getName();

	/*********************************************
	 * MÉTODOS PÚBLICOS
	 *********************************************/

	public static synchronized void registrarActivity(Activity activity) {
		// Each screen that becomes visible must call this, otherwise dialogs go to the previously
		// registered activity, or are suppressed once that activity is finishing.
		DialogHelper.activity = activity;
		Log.i(TAG, activity.getClass().getSimpleName() + " registrada...");
	}

	/**
	 * The info, success, alert and error variants differ only in icon and title; with no callback,
	 * the close button just dismisses the dialog.
	 */
	public static synchronized void mostrarInfo(String msg) {
		int icon = R.drawable.ic_dialog_info;
		String titulo = "Informação";
		mostrarDialogo(icon, titulo, msg, null);
	}

	public static synchronized void mostrarSucesso(String msg) {
		mostrarSucesso(msg, null);
	}

	public static synchronized void mostrarSucesso(String msg, DialogCallback callback) {
		int icon = R.drawable.ic_dialog_success;
		String titulo = "Mensagem";
		mostrarDialogo(icon, titulo, msg, callback);
	}

	public static synchronized void mostrarAlerta(String msg) {
		int icon = R.drawable.ic_dialog_alert;
		String titulo = "Alerta";
		mostrarDialogo(icon, titulo, msg, null);
	}

	public static synchronized void mostrarAlerta(String msg, DialogCallback callback) {
		int icon = R.drawable.ic_dialog_alert;
		String titulo = "Alerta";
		mostrarDialogo(icon, titulo, msg, callback);
	}

	public static synchronized void mostrarErro(String msg) {
		mostrarErro(msg, null);
	}

	public static synchronized void mostrarErro(String msg, DialogCallback callback) {
		int icon = R.drawable.ic_dialog_error;
		String titulo = "Erro";
		mostrarDialogo(icon, titulo, msg, callback);
	}

	/**
	 * The visibility check runs here and again inside mostrarDialogo; the callback supplied by the
	 * caller decides what happens once the dialog is closed.
	 */
	public static synchronized void mostrarErroFatal(String msg, DialogCallback fatalCallback) {
		if (podeExibirDialogo()) {
			int icon = R.drawable.ic_dialog_fatal;
			String titulo = "Erro Fatal";
			mostrarDialogo(icon, titulo, msg, fatalCallback);
		} else {
			Log.e(TAG, MSG_ACTIVITY_NAO_VISIVEL);
		}
	}

	public static synchronized void mostrarErroFatal(final String msg) {
		if (podeExibirDialogo()) {
			// On close, the callback dismisses the dialog and starts MenuVistoriaActivity from the
			// registered activity; the params check skips everything unless the dialog arrives as
			// the first argument.
			DialogCallback callback = new DialogCallback() {
				@Override
				public void execute(Object... params) {
					if (params != null && params.length > 0 && params[0] instanceof AlertDialog) {
						((AlertDialog) params[0]).dismiss();
						//retorna pro menu
						Intent intent = new Intent(activity, MenuVistoriaActivity.class);
						activity.startActivity(intent);
					}
				}
			};

			int icon = R.drawable.ic_dialog_fatal;
			String titulo = "Erro Fatal";
			mostrarDialogo(icon, titulo, msg, callback);
		} else {
			Log.e(TAG, MSG_ACTIVITY_NAO_VISIVEL);
		}
	}

	public static synchronized void mostrarSessaoExpirada() {
		if (podeExibirDialogo()) {
			int iconRes = R.drawable.ic_dialog_unauthorized;
			String titulo = "Falha Autorização";
			// Reads the message from string resources, which is only possible because the check
			// above guarantees a registered activity.
			String msg = activity.getResources().getString(R.string.msg_sessaoExpirada);
			DialogCallback callback = new DialogCallback() {
				@Override
				public void execute(Object... params) {
					if (params != null && params.length > 0 && params[0] instanceof AlertDialog) {
						((AlertDialog) params[0]).dismiss();

						// Sends the user to LoginActivity with logoff=true, and
						// FLAG_ACTIVITY_CLEAR_TOP closes any activities stacked above an existing
						// LoginActivity in the task.
						Bundle args = new Bundle();
						args.putBoolean("logoff", true);

						Intent intent = new Intent(activity, LoginActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtras(args);
						activity.startActivity(intent);
					}
				}
			};

			mostrarDialogo(iconRes, titulo, msg, callback);
		} else {
			Log.e(TAG, MSG_ACTIVITY_NAO_VISIVEL);
		}
	}

	/**
	 * Yes and No each run their own callback, falling back to one that only dismisses when the
	 * callback is null. The dialog stays cancelable, unlike in mostrarDialogo, so Back can close
	 * it without running either callback.
	 */
	public static synchronized void mostrarConfirmacao(final String msg, final DialogCallback simCB, final DialogCallback naoCB) {
		if (podeExibirDialogo()) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					int iconRes = R.drawable.ic_dialog_question;
					String titulo = "Confirmação";
					final DialogCallback defaultCallback = new DialogCallback() {
						@Override
						public void execute(Object... params) {
							if (params != null && params.length > 0 && params[0] instanceof AlertDialog) {
								((AlertDialog) params[0]).dismiss();
							}
						}
					};

					new AlertDialog.Builder(activity)
							.setTitle(titulo)
							.setInverseBackgroundForced(true)
							.setIcon(iconRes)
							.setMessage(msg)
							.setPositiveButton(R.string.dialog_confirm_yes, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									//clicou em SIM
									(simCB == null ? defaultCallback : simCB).execute(dialog);
								}
							}).setNegativeButton(R.string.dialog_confirm_no, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									//clicou em NÃO
									(naoCB == null ? defaultCallback : naoCB).execute(dialog);
								}
							}).show();
				}
			});
		} else {
			Log.e(TAG, MSG_ACTIVITY_NAO_VISIVEL);
		}
	}

	/**
	 * Skips podeExibirDialogo; any exception raised while dismissing is logged with the
	 * not-visible message instead of being thrown.
	 */
	public static synchronized void ocultarProgresso() {
		try {
			if (pd != null && pd.isShowing()) {
				pd.dismiss();
			}
		} catch (Exception ex) {
			Log.e(TAG, MSG_ACTIVITY_NAO_VISIVEL);
		}
	}

	/**
	 * Indeterminate spinner that the user cannot cancel, so only ocultarProgresso or a later
	 * dialog from this class closes it.
	 */
	public static synchronized void mostrarProgresso(final String msg) {
		if (podeExibirDialogo()) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					int iconRes = R.drawable.ic_dialog_wait;
					String titulo = "Aguarde";
					// Each call creates a new dialog and overwrites pd, so the previous one is
					// closed first; otherwise ocultarProgresso could no longer reach it.
					if (pd != null && pd.isShowing()) {
						pd.dismiss();
					}
					pd = new ProgressDialog(activity);
					pd.setCancelable(false);
					pd.setIcon(iconRes);
					pd.setTitle(titulo);
					pd.setInverseBackgroundForced(true);
					pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					pd.setIndeterminate(true);
					pd.setMessage(msg);
					pd.show();
				}
			});
		} else {
			Log.e(TAG, MSG_ACTIVITY_NAO_VISIVEL);
		}
	}

	/**
	 * Horizontal determinate bar whose progress is set only at creation, so showing a new value
	 * means calling this again, which rebuilds the dialog.
	 */
	public static synchronized void mostrarProgresso(final String msg, final int progress) {
		if (podeExibirDialogo()) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					int iconRes = R.drawable.ic_dialog_wait;
					String titulo = "Aguarde";
					if (pd != null && pd.isShowing()) {
						pd.dismiss();
					}
					pd = new ProgressDialog(activity);
					pd.setCancelable(false);
					pd.setIcon(iconRes);
					pd.setTitle(titulo);
					pd.setInverseBackgroundForced(true);
					pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
					pd.setIndeterminate(false);
					pd.setProgress(progress);
					pd.setMessage(msg);
					pd.show();
				}
			});
		} else {
			Log.e(TAG, MSG_ACTIVITY_NAO_VISIVEL);
		}
	}

	public static synchronized void notificacaoRapida(final String msg) {
		notificacaoRapida(msg, Toast.LENGTH_SHORT);
	}

	/**
	 * duracao is passed straight to Toast.makeText, so it should be Toast.LENGTH_SHORT or
	 * Toast.LENGTH_LONG.
	 */
	public static synchronized void notificacaoRapida(final String msg, final int duracao) {
		if (podeExibirDialogo()) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(activity, msg, duracao).show();
				}
			});
		} else {
			Log.e(TAG, MSG_ACTIVITY_NAO_VISIVEL);
		}
	}

	public static synchronized void notificacao(String msg) {
		int resId = R.drawable.ic_launcher;
		notificacao(resId, msg);
	}

	public static synchronized void notificacao(final int iconRes, final String msg) {
		if (podeExibirDialogo()) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					String titulo;
					// The title is the app's label followed by " informa: " and serves as both the
					// notification title and the config title.
					titulo = activity.getApplicationInfo().loadLabel(activity.getPackageManager()) + " informa: ";
					Notificator notificator = new Notificator(activity);
					NotificationConfig cfg = new NotificationConfig();
					cfg.setTitle(titulo);
					cfg.setIcon(iconRes);
					notificator.notify(titulo, msg, cfg);
				}
			});
		} else {
			Log.e(TAG, MSG_ACTIVITY_NAO_VISIVEL);
		}
	}

	/*********************************************
	 * MÉTODOS PRIVADOS
	 *********************************************/

	private static synchronized void mostrarDialogo(final int iconRes, final String titulo, final String msg, final DialogCallback neutralCallback) {
		if (podeExibirDialogo()) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Any open progress dialog is closed first, so the alert does not appear on
					// top of a spinner.
					if (pd != null && pd.isShowing()) {
						pd.dismiss();
					}

					new AlertDialog.Builder(activity)
							.setTitle(titulo)
							.setInverseBackgroundForced(true)
							.setCancelable(false)
							.setIcon(iconRes)
							.setMessage(msg)
							.setNeutralButton(R.string.dialog_alerta_fechar, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									// A null neutralCallback is replaced by one that only
									// dismisses; any callback receives the dialog as its first
									// parameter.
									DialogCallback callback = neutralCallback;
									if (callback == null) {
										callback = new DialogCallback() {
											@Override
											public void execute(Object... params) {
												if (params != null && params.length > 0 && params[0] instanceof AlertDialog) {
													((AlertDialog) params[0]).dismiss();
												}
											}
										};
									}
									callback.execute(dialog);
								}
							}).show();
				}
			});
		} else {
			Log.e(TAG, MSG_ACTIVITY_NAO_VISIVEL);
		}
	}

	/**
	 * A dialog can be shown only while an activity is registered, its main thread is alive, and it
	 * is neither finishing nor being recreated for a configuration change.
	 */
	private static boolean podeExibirDialogo() {
		return activity != null
				&& activity.getMainLooper().getThread().isAlive()
				&& !activity.isFinishing()
				&& !activity.isChangingConfigurations();
	}

	/*********************************************
	 * MÉTODOS DEPRECIADOS
	 *********************************************/

	@Deprecated
	public static void showErrorDialog(final Activity activity, String msg, final boolean finishActivityOnClick) {
		// Uses the activity passed in rather than the registered one, and performs no visibility
		// check before showing.
		new AlertDialog.Builder(activity)
				.setTitle(R.string.dialog_alerta)
				.setInverseBackgroundForced(false)
				.setIcon(R.drawable.ic_dialog_error)
				.setMessage(msg)
				.setNeutralButton(R.string.dialog_alerta_fechar, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						if (finishActivityOnClick) {
							activity.finish();
						}
					}
				}).show();
	}

	@Deprecated
	public static void safeShowErrorDialog(final Activity activity, final String msg, final boolean finishActivityOnClick) {
		// Prepares a Looper on the calling thread so the dialog can be built there, then blocks in
		// Looper.loop(); prepare throws if the thread already has a Looper, so a thread that
		// already has one cannot use this.
		Looper.prepare();
		showErrorDialog(activity, msg, finishActivityOnClick);
		Looper.loop();
	}

}
