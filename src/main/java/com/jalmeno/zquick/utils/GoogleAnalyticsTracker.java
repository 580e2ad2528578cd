/*
 * Sends Google Analytics screen views and activity-start reports through the application's
 * tracker. Both methods cast the application to ZquickApplication, so they work only with that
 * application class.
 */
package com.jalmeno.zquick.utils;

import android.app.Activity;
import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.jalmeno.zquick.ZquickApplication;

public class GoogleAnalyticsTracker {

  public static void trackView(Application app, String desc) {
    Tracker tracker = ((ZquickApplication) app).getTracker();
    // The screen name stays on the tracker, so later hits from it carry this name too.
    tracker.setScreenName(desc);
    tracker.send(new HitBuilders.AppViewBuilder().build());
  }

  public static void reportActivityStart(Activity activity) {
    // Makes sure the tracker is initialized before reporting
    ((ZquickApplication) activity.getApplication()).getTracker();
    GoogleAnalytics.getInstance(activity).reportActivityStart(activity);
  }
  
}
