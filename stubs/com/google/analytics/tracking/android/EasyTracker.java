/*
 * Stand-in for the Google Analytics v3 SDK's EasyTracker, which no registry serves. Analytics is
 * an outside service and is not rebuilt here: this class only writes each hit to the Android log.
 */
package com.google.analytics.tracking.android;

import java.util.Map;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class EasyTracker {

	private static final String TAG = "EasyTracker";
	private static EasyTracker instance;

	public static synchronized EasyTracker getInstance(Context context) {
		if (instance == null) {
			instance = new EasyTracker();
		}
		return instance;
	}

	public void activityStart(Activity activity) {
		Log.d(TAG, "start " + activity.getClass().getSimpleName());
	}

	public void activityStop(Activity activity) {
		Log.d(TAG, "stop " + activity.getClass().getSimpleName());
	}

	public void send(Map<String, String> params) {
		Log.i(TAG, String.valueOf(params));
	}
}
