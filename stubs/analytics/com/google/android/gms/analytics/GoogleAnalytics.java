/*
 * Stand-in for the analytics service's client library, which no registry here serves. It holds
 * only the members that the app calls; screen views are written to the log, not sent anywhere.
 */
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class GoogleAnalytics {

	static final String TAG = "Analytics";
	private static GoogleAnalytics instance;

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleAnalytics();
		}
		return instance;
	}

	/**
	 * Unlike the library's newTracker, which needs a tracking ID or configuration, this one takes
	 * none.
	 */
	public Tracker newTracker() {
		return new Tracker();
	}

	public void reportActivityStart(Activity activity) {
		Log.i(TAG, "activity start: " + activity.getClass().getSimpleName());
	}
}
