/*
 * Receives the alarm broadcasts and posts a status-bar notification whose title, text and tap
 * target depend on the type extra. onReceive reads the type and gets these values from
 * buildNotificationObject. It then wraps the target activity in a PendingIntent, so a tap opens
 * it. When there is no target class, the tap opens MainActivity with the launcher action and
 * category instead.
 */
package com.jalmeno.zquick.notifications;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.jalmeno.zquick.MainActivity;
import com.jalmeno.zquick.R;
import com.jalmeno.zquick.RankingActivity;

public class ZQuickNotification extends BroadcastReceiver {
  public static final String PARAM_TYPE = "type";
  public static final int TYPE_RANKING = 0;
  public static final int TYPE_NO_RUN = 1;
  public static final int TYPE_RUN_FINISHED = 2;
  
  @Override
  public void onReceive(Context context, Intent receivedIntent) {
    NotificationManager mNM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    
    // A broadcast without the extra is handled as the ranking type.
    int type = receivedIntent.getIntExtra(PARAM_TYPE, TYPE_RANKING);
    // A type outside the three constants leaves every field null, so the MainActivity fallback is
    // used and the title and text are null.
    ZQuickNotificationObject zno = this.buildNotificationObject(context, type);

    Intent intent;
    if (zno.intentClass != null) {
      intent = new Intent(context, zno.intentClass);
    }
    else {
      intent = new Intent(context, MainActivity.class);
      intent.setAction(Intent.ACTION_MAIN);
      intent.addCategory(Intent.CATEGORY_LAUNCHER);
    }
    PendingIntent pi = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
    // Auto-cancel removes the notification once the user taps it.
    mBuilder.setContentTitle(zno.title).setContentText(zno.contentText).setSmallIcon(R.drawable.ic_launcher).setContentIntent(pi).setAutoCancel(true);
    
    // The fixed id 5 means each new notification replaces the one still shown, whatever its type.
    mNM.notify(5, mBuilder.build());
  }

  private ZQuickNotificationObject buildNotificationObject(Context context, int type) {
    ZQuickNotificationObject zno = new ZQuickNotificationObject();
    if (type == TYPE_RANKING) {
      zno.intentClass = RankingActivity.class;
      zno.title = context.getResources().getString(R.string.ntf_ranking_title);
      zno.contentText = context.getResources().getString(R.string.ntf_ranking_text);
    }
    else  if (type == TYPE_NO_RUN) {
      zno.intentClass = MainActivity.class;
      zno.title = context.getResources().getString(R.string.ntf_no_run_title);
      zno.contentText = context.getResources().getString(R.string.ntf_no_run_text);
    }
    else if (type == TYPE_RUN_FINISHED) {
      zno.intentClass = null;
      zno.title = context.getResources().getString(R.string.ntf_run_finished_title);
      zno.contentText = context.getResources().getString(R.string.ntf_run_finished_text);
    }
    return zno;
  }
  
}
