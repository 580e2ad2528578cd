/*
 * Stand-in for the analytics tracker (see GoogleAnalytics): it logs each hit with the screen name
 * that was set before it.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {

	private String screenName;

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	public void send(Map<String, String> params) {
		Log.i(GoogleAnalytics.TAG, params.get(HitBuilders.HIT_TYPE) + ": " + screenName);
	}
}
