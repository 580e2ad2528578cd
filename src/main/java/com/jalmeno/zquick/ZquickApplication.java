/*
 * Stores the application context in a static field during onCreate, so code such as
 * User.getGenderString can read resources without an activity, and creates the analytics Tracker
 * lazily on first request.
 */
package com.jalmeno.zquick;

import android.app.Application;
import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/**
 * Keeps the application context for the singletons that have no other one, and the shared
 * analytics tracker.
 */
public class ZquickApplication extends Application {

	public static Context context;
	private Tracker tracker;

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
	}

	/**
	 * synchronized, so concurrent first calls create only one tracker.
	 */
	public synchronized Tracker getTracker() {
		if (tracker == null) {
			tracker = GoogleAnalytics.getInstance(this).newTracker();
		}
		return tracker;
	}
}
