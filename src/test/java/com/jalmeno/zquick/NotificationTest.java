/*
 * Checks that each notification type scheduled through ZNotificationManager sets an alarm. Firing
 * the alarm posts a notification with that type's title and text. Tapping it opens RankingActivity
 * for the ranking type and MainActivity for the other two. The four arrays run in parallel: index
 * i holds a type, its title and text resources and the screen expected for it.
 */
package com.jalmeno.zquick;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.jalmeno.zquick.notifications.ZNotificationManager;
import com.jalmeno.zquick.notifications.ZQuickNotification;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

public class NotificationTest extends ZquickTestBase {

    @Test
    public void eachAlarmPostsItsNotificationWhoseTapOpensItsScreen() {
        Context app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        int[] types = {ZQuickNotification.TYPE_RANKING, ZQuickNotification.TYPE_NO_RUN, ZQuickNotification.TYPE_RUN_FINISHED};
        int[] titles = {R.string.ntf_ranking_title, R.string.ntf_no_run_title, R.string.ntf_run_finished_title};
        int[] texts = {R.string.ntf_ranking_text, R.string.ntf_no_run_text, R.string.ntf_run_finished_text};
        Class<?>[] screens = {RankingActivity.class, MainActivity.class, MainActivity.class};

        for (int i = 0; i < types.length; i++) {
            ZNotificationManager.scheduleNotification(1, types[i]);
            // Fires the alarm just scheduled as if its time had come; idling the main looper then
            // lets the posted work run before the notification is read.
            alarms.fireAlarm(alarms.peekNextScheduledAlarm());
            shadowOf(Looper.getMainLooper()).idle();

            Notification posted = shadowOf(notifications).getAllNotifications().get(0);
            assertEquals(app.getString(titles[i]), shadowOf(posted).getContentTitle().toString());
            assertEquals(app.getString(texts[i]), shadowOf(posted).getContentText().toString());
            // The target screen is read from the Intent saved inside the notification's content
            // PendingIntent.
            assertEquals(screens[i].getName(), shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
        }
    }
}
