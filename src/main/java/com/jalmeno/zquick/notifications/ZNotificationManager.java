/*
 * Schedules and cancels one-shot wake-up alarms that broadcast to ZQuickNotification, one alarm
 * per notification type. Both public methods get their PendingIntent from the same helper, which
 * uses the type as request code. So a cancel matches the alarm set for that type, and scheduling
 * the same type again replaces the earlier alarm.
 */
package com.jalmeno.zquick.notifications;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.jalmeno.zquick.ZquickApplication;

import java.util.Calendar;

public class ZNotificationManager {

	public static void scheduleNotification(int hoursFromNowToAlarm, int notificationType) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		// Calendar rolls over the day as needed, e.g. 21:30 plus 3 hours gives 00:30 of the next
		// day.
		calendar.add(Calendar.HOUR_OF_DAY, hoursFromNowToAlarm);
        AlarmManager alarmMgr = (AlarmManager) ZquickApplication.context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent alarmIntent = buildPendingIntent(notificationType);
        // RTC_WAKEUP fires at that wall-clock time and wakes the device if it is asleep.
        alarmMgr.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmIntent);
	}
	
	public static void cancelNotification(int notificationType) {
        AlarmManager alarmMgr = (AlarmManager) ZquickApplication.context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent alarmIntent = buildPendingIntent(notificationType);
		alarmMgr.cancel(alarmIntent);
	}

	private static PendingIntent buildPendingIntent(int notificationType) {
		Intent intent = new Intent(ZquickApplication.context, ZQuickNotification.class);
        intent.putExtra(ZQuickNotification.PARAM_TYPE, notificationType);
        // The type as request code keeps the alarms of different types apart; FLAG_UPDATE_CURRENT
        // reuses a matching PendingIntent and replaces its extras.
        return PendingIntent.getBroadcast(ZquickApplication.context, notificationType, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

}
