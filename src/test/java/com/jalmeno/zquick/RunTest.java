/*
 * Runs the three run screens end to end for a signed-up user and moves the main looper's clock
 * forward instead of waiting in real time. The helpers chain together. startTwoKm signs up and
 * calls countDownTwoKm. That taps start through tapStartOnTwoKm and builds the running screen from
 * the intent the countdown starts. finishTwoKm then sends four fixes to reach the finish screen.
 * Every fix goes through the countdown's LocationManager, even after the running screen is up. The
 * finished Run is read from RunningReckoner, and alarms are picked out by notification type.
 */
package com.jalmeno.zquick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.jalmeno.zquick.api.ResponseGetUser;
import com.jalmeno.zquick.location.RunningReckoner;
import com.jalmeno.zquick.model.Run;
import com.jalmeno.zquick.notifications.ZQuickNotification;
import com.jalmeno.zquick.persistence.ZquickPersistenceManager;
import com.jalmeno.zquick.utils.DateUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;
import java.util.Locale;

/** The countdown, the run and its finish, fed with GPS fixes through the LocationManager. */
public class RunTest extends ZquickTestBase {

    /**
     * fix(i * STEP) for i from 1 to 4 takes a 2 km run to its finish screen, as the finish tests
     * show.
     */
    private static final double STEP = 511;

    /**
     * Set by tapStartOnTwoKm or by a test; its LocationManager feeds every fix, and its started
     * intent builds the running screen.
     */
    private CorrerCountdownActivity countdown;
    /**
     * Kept as a controller so tests can pause, stop or recreate the running screen.
     */
    private ActivityController<CorrerCorriendoActivity> runningScreen;

    private CorrerCorriendoActivity startTwoKm() throws Exception {
        signUp("Nuria", "F");
        return countDownTwoKm();
    }

    /** Opens the 2 km countdown, gives it a fix and taps start. */
    private void tapStartOnTwoKm() {
        // Start stays disabled until a first fix arrives, so fix(0) is delivered and handled
        // before the tap.
        countdown = Robolectric.buildActivity(CorrerCountdownActivity.class, new Intent().putExtra("kms", 2)).setup().get();
        gps(countdown).simulateLocation(fix(0));
        shadowOf(Looper.getMainLooper()).idle();
        countdown.findViewById(R.id.btnCorrer).performClick();
    }

    private CorrerCorriendoActivity countDownTwoKm() throws Exception {
        tapStartOnTwoKm();
        // Eight seconds of looper time cover the start sound and the countdown; the intent the
        // countdown then starts carries the kms extra to the running screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        runningScreen = Robolectric.buildActivity(CorrerCorriendoActivity.class, shadowOf(countdown).getNextStartedActivity()).setup();
        return runningScreen.get();
    }

    private CorrerFinalizacionActivity finishTwoKm() throws Exception {
        CorrerCorriendoActivity running = startTwoKm();
        for (int i = 1; i <= 4; i++) {
            // Over a second in all, so the run's time is not zero.
            Thread.sleep(260);
            gps(countdown).simulateLocation(fix(i * STEP));
            shadowOf(Looper.getMainLooper()).idle();
        }
        // After the fourth fix, the running screen must have started the finish screen.
        return next(running, CorrerFinalizacionActivity.class);
    }

    /** The scheduled alarm of that notification type, or null. */
    private static ShadowAlarmManager.ScheduledAlarm alarm(int type) {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
        // Goes through every scheduled alarm and reads its type from the PARAM_TYPE extra of the
        // Intent inside its PendingIntent, with -1 where the extra is absent.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (shadowOf(alarm.operation).getSavedIntent().getIntExtra(ZQuickNotification.PARAM_TYPE, -1) == type) {
                return alarm;
            }
        }
        return null;
    }

    private static long hoursUntil(ShadowAlarmManager.ScheduledAlarm alarm) {
        // The added minute covers the milliseconds that pass after scheduling, which integer
        // division would otherwise round down: an alarm set 72 h ahead and read 5 ms later gives
        // (259200000 - 5 + 60000) / 3600000 = 72, not 71.
        return (alarm.triggerAtTime - System.currentTimeMillis() + 60000) / 3600000;
    }

    @Test
    public void aFixEnablesStartWhichPlaysTheSoundAndCountsDownToTheRun() throws Exception {
        signUp("Nuria", "F");
        countdown = Robolectric.buildActivity(CorrerCountdownActivity.class, new Intent().putExtra("kms", 5)).setup().get();
        Button start = (Button) countdown.findViewById(R.id.btnCorrer);
        assertFalse(start.isEnabled());

        gps(countdown).simulateLocation(fix(0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(start.isEnabled());
        assertShown(countdown, R.id.txtTip, countdown.getString(R.string.txt_gps_ok));

        start.performClick();
        // The tap starts the start sound at once and hides the tips.
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(countdown.player).getState());
        assertEquals(View.GONE, countdown.findViewById(R.id.rellayTips).getVisibility());
        // A second quick tap starts no second countdown.
        start.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        Intent running = shadowOf(countdown).getNextStartedActivity();
        assertEquals(CorrerCorriendoActivity.class.getName(), running.getComponent().getClassName());
        // The 5 km choice passes on from the countdown's own intent.
        assertEquals(5, running.getIntExtra("kms", 0));
        assertNull(shadowOf(countdown).getNextStartedActivity());
    }

    @Test
    public void backFromTheCountdownEndsLocationAndOpensNoRun() throws Exception {
        signUp("Nuria", "F");
        // Built with no extras; location updates start as soon as the screen is set up.
        countdown = Robolectric.buildActivity(CorrerCountdownActivity.class).setup().get();
        assertFalse(gps(countdown).getLocationUpdateListeners().isEmpty());

        countdown.onBackPressed();
        assertTrue(gps(countdown).getLocationUpdateListeners().isEmpty());

        // Back while the start sound plays, then once the countdown has begun.
        for (long tapToBack : new long[] {500, 2000}) {
            tapStartOnTwoKm();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(tapToBack));
            countdown.onBackPressed();
            // Eight more seconds would be enough for the countdown to start the run, so a null
            // intent shows that Back stopped it.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
            assertNull(shadowOf(countdown).getNextStartedActivity());
        }
    }

    @Test
    public void fixesUpdateDistanceAndSpeedUntilTheDistanceFinishesTheRun() throws Exception {
        CorrerCorriendoActivity running = startTwoKm();
        // A short sleep keeps the time between fixes above zero, so the speed is worked out over a
        // nonzero interval.
        Thread.sleep(30);
        gps(countdown).simulateLocation(fix(STEP));
        shadowOf(Looper.getMainLooper()).idle();
        // The distance shown is the straight-line distance between the first two fixes, with one
        // decimal and a dot as the separator.
        assertShown(running, R.id.txtDistanciaValue, String.format(Locale.US, "%.1f m", fix(0).distanceTo(fix(STEP))));
        assertTrue(running.txtVelocidadValue.getText().toString().endsWith(" km/h"));

        for (int i = 2; i <= 4; i++) {
            Thread.sleep(30);
            gps(countdown).simulateLocation(fix(i * STEP));
            shadowOf(Looper.getMainLooper()).idle();
        }
        next(running, CorrerFinalizacionActivity.class);
        // The finish sound plays on after the finished screen stops, and is released once heard.
        runningScreen.pause().stop();
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(running.player).getState());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(running.player).getState());
        Run run = RunningReckoner.getReckoner().getRun();
        // Level 2 is the 2 km race; four fixes after the start gave four speeds.
        assertEquals(2, run.getLevel());
        assertEquals(4, run.speedsList.size());
        assertTrue(run.minSpeed > 0 && run.maxSpeed >= run.minSpeed);
        // Finishing removes the location listener with no Back and no abandon.
        assertTrue(gps(countdown).getLocationUpdateListeners().isEmpty());
        // The run-finished notification now, the no-run reminder in 72 h.
        assertEquals(0, hoursUntil(alarm(ZQuickNotification.TYPE_RUN_FINISHED)));
        assertEquals(72, hoursUntil(alarm(ZQuickNotification.TYPE_NO_RUN)));
    }

    @Test
    public void aCountdownLeftAndOpenedAgainThenATurnedRunningScreenMakeOneWholeRun() throws Exception {
        signUp("Nuria", "F");
        // A first countdown left with Back must not disturb the one that follows.
        Robolectric.buildActivity(CorrerCountdownActivity.class).setup().get().onBackPressed();
        countDownTwoKm();
        // Half a second passes before the screen is recreated; run.time >= 500 shows that the
        // elapsed time survives recreation, and four speeds show that no fix is lost or counted
        // twice.
        Thread.sleep(500);
        runningScreen.recreate();
        for (int i = 1; i <= 4; i++) {
            gps(countdown).simulateLocation(fix(i * STEP));
            shadowOf(Looper.getMainLooper()).idle();
        }
        next(runningScreen.get(), CorrerFinalizacionActivity.class);
        Run run = RunningReckoner.getReckoner().getRun();
        assertEquals(4, run.speedsList.size());
        assertTrue(run.time >= 500);
    }

    @Test
    public void abandoningAsksThenCancelsTheRunAndReturnsToTheMenu() throws Exception {
        CorrerCorriendoActivity running = startTwoKm();
        running.findViewById(R.id.btnAbandonar).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // The positive button confirms the abandon.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent menu = shadowOf(running).getNextStartedActivity();
        assertEquals(MenuActivity.class.getName(), menu.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TOP returns to the menu and clears the screens above it.
        assertTrue((menu.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(gps(countdown).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void theFinishShowsTheRunAndItsUploadReachesTheServer() throws Exception {
        CorrerFinalizacionActivity finish = finishTwoKm();
        Run run = RunningReckoner.getReckoner().getRun();
        String time = DateUtil.getMillisAsTimeString(run.time);
        // The time is split across two views, so "00:00:01" shows as "00:00:" and "01".
        assertShown(finish, R.id.txtTiempoValueHrMin, time.substring(0, 6));
        assertShown(finish, R.id.txtTiempoValueSeg, time.substring(6));
        assertShown(finish, R.id.txtVelMaxValue, run.getMaxSpeed());
        assertShown(finish, R.id.txtVelMinValue, run.getMinSpeed());
        assertShown(finish, R.id.txtTiempoXKmValue, run.getPace());

        // The race closes at this very hour, so the ranking alarm wraps to the same hour tomorrow.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        ZquickPersistenceManager.getInstance().setRaceFinishTime(hour);
        ResponseGetUser before = ZquickPersistenceManager.getInstance().getCurrentUser();
        finish.findViewById(R.id.btnFinalizar).performClick();
        // The tips panel appears only once the upload has completed.
        waitFor(() -> finish.rellayTips.getVisibility() == View.VISIBLE);
        // The upload marks the profile that was loaded before it as needing an update, which the
        // menu acts on when it next resumes.
        assertTrue(before.needsUpdate);
        assertEquals(24, hoursUntil(alarm(ZQuickNotification.TYPE_RANKING)));

        fetchProfile();
        // Once the profile has been fetched again, its best 2 km time equals this run's time.
        assertEquals(time, ZquickPersistenceManager.getInstance().getCurrentUser().getBest_time_2k().getTime());
        finish.findViewById(R.id.btnEntendido).performClick();
        // Tapping the button that closes the tips opens the menu.
        assertEquals(MenuActivity.class.getName(), shadowOf(finish).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anUploadWithNoProfileLoadedStillShowsTheTip() throws Exception {
        CorrerFinalizacionActivity finish = finishTwoKm();
        // The process was restarted: the token is stored, the profile is not loaded.
        clearStatic(ZquickPersistenceManager.class, "instance");
        // With no profile in memory, the upload still runs through to the tips panel.
        finish.findViewById(R.id.btnFinalizar).performClick();
        waitFor(() -> finish.rellayTips.getVisibility() == View.VISIBLE);
    }

    @Test
    public void shareSendsTheRunAsText() throws Exception {
        CorrerFinalizacionActivity finish = finishTwoKm();
        finish.findViewById(R.id.btnCompartir).performClick();

        Intent chooser = shadowOf(finish).getNextStartedActivity();
        // The started intent is a chooser; the send intent it offers is held in its EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        String time = DateUtil.getMillisAsTimeString(RunningReckoner.getReckoner().getRun().time);
        // The text uses the run's formatted time, for example "¡He corrido 2 km en 00:00:01 con
        // ZQuick!".
        assertEquals("¡He corrido 2 km en " + time + " con ZQuick!", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void offlineTheUploadShowsTheErrorThenTheDiscardDialog() throws Exception {
        CorrerFinalizacionActivity finish = finishTwoKm();
        ConnectivityManager network = (ConnectivityManager) finish.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device appear offline.
        shadowOf(network).setActiveNetworkInfo(null);
        finish.findViewById(R.id.btnFinalizar).performClick();

        // With no network, the toast and the error dialog appear straight after the click, with no
        // waitFor.
        assertEquals(finish.getString(R.string.error_conexion), ShadowToast.getTextOfLatestToast());
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(finish.getString(R.string.alert_error_carrera), shadowOf(error).getMessage().toString());
        // Accepting the error leads to a second dialog that asks to discard the run.
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog discard = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(finish.getString(R.string.alert_desestimar_carrera), shadowOf(discard).getMessage().toString());
        discard.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(shadowOf(finish).getNextStartedActivity());
        // After the discard, a screen opens and the tips panel stays hidden because no upload
        // completed.
        assertEquals(View.GONE, finish.rellayTips.getVisibility());
    }
}
