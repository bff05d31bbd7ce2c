// Stand-in for the Google Analytics v3 SDK (not the real library): one tracker per application
// whose send() writes each hit to the log (tag "EasyTracker") instead of sending it anywhere.
package com.google.analytics.tracking.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class EasyTracker {
	private static final String TAG = "EasyTracker";
	private static EasyTracker instance;

	private EasyTracker() {
	}

	public static synchronized EasyTracker getInstance(Context context) {
		if (instance == null) {
			instance = new EasyTracker();
		}
		return instance;
	}

	public void send(Map<String, String> params) {
		Log.i(TAG, String.valueOf(params));
	}
}
