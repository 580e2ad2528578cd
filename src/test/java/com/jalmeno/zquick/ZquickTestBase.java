/*
 * Prepares every Robolectric test of the app and holds the steps those tests share. Before each
 * test, freshApp points the zquick.endpoint property at a ZquickStubServer on a free port if
 * nothing has set it yet, nulls the app's singleton fields by reflection, and makes every sound
 * report one second. Tests then reach the server through ZquickApiClient: each call gets a Reply,
 * and waitFor runs the main looper until the reply arrives. signUp calls fetchProfile only after
 * registration succeeds, and fetchProfile sends whatever token ZquickPersistenceManager holds at
 * that moment.
 */
package com.jalmeno.zquick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.jalmeno.zquick.api.ZquickApiClient;
import com.jalmeno.zquick.api.ZquickApiListener;
import com.jalmeno.zquick.location.Locator;
import com.jalmeno.zquick.location.RunningReckoner;
import com.jalmeno.zquick.model.Run;
import com.jalmeno.zquick.model.User;
import com.jalmeno.zquick.persistence.ZquickPersistenceManager;
import com.jalmeno.zquick.stubs.ZquickStubServer;
import com.jalmeno.zquick.utils.DateUtil;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;
import java.util.UUID;
import java.util.concurrent.Callable;

/**
 * Starts the stand-in server once (the endpoint setting is read once per run), gives each test a
 * fresh app state, and holds the steps that tests share.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ZquickTestBase {

    @Before
    public void freshApp() throws Exception {
        // Only the first test in a JVM creates a server; later tests find the property set and
        // reuse that same server, so the users and runs it keeps in memory carry over from test to
        // test.
        if (System.getProperty("zquick.endpoint") == null) {
            System.setProperty("zquick.endpoint", new ZquickStubServer(0).url());
        }
        // The app's singletons outlive a test; these hold the previous test's context.
        clearStatic(ZquickPersistenceManager.class, "instance");
        clearStatic(ZquickPersistenceManager.class, "prefs");
        clearStatic(Locator.class, "instance");
        clearStatic(RunningReckoner.class, "reckoner");
        // The device's decoder: every sound is taken as one second long.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /**
     * getDeclaredField looks only at fields declared on that exact class, not inherited ones, so a
     * renamed field makes freshApp throw NoSuchFieldException before every test.
     */
    static void clearStatic(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Runs the main looper until the condition holds, for at most 10 s. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Each pass moves the main looper's clock forward 100 ms and runs the tasks due by
            // then, before checking the condition.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.call()) {
                return;
            }
            // The real sleep lets work on other threads, such as an HTTP call, make progress; the
            // 10 s limit is wall-clock time, not looper time.
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /** Opens the screen that `from` started, as the system would, after checking which one it is. */
    static <T extends Activity> T next(Activity from, Class<T> screen) {
        // Robolectric removes the intent from the started-activity queue here, so a second call
        // returns the next started screen, or null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // setup() drives the new activity through create, start and resume, and makes it visible.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static class Reply implements ZquickApiListener {
        /**
         * The fields are volatile so that a callback written on any thread is seen by the test
         * thread polling in waitFor.
         */
        volatile boolean done;
        volatile String error;

        @Override
        public void onSuccess() {
            done = true;
        }

        @Override
        public void onFailure(String msg) {
            // The error is written before done, so a waiter that sees done also sees the message.
            error = msg;
            done = true;
        }

        void await() throws Exception {
            waitFor(() -> done);
            assertEquals(null, error);
        }
    }

    /** Registers a new runner and loads the profile, as sign-up and the start screen do. */
    static User signUp(String name, String sex) throws Exception {
        User user = new User();
        user.setName(name);
        user.setSurname("Prueba");
        user.setGender(sex);
        user.setFecha_nac(DateUtil.getStringAsDate("15/06/1990", DateUtil.DATE_FORMAT));
        // A random address keeps each call a new account; the shared server refuses a mail it
        // already holds.
        user.setMail(UUID.randomUUID() + "@correo.es");
        user.setPassword("secreto1");
        Reply reply = new Reply();
        ZquickApiClient.getInstance().registerUser(user, reply);
        reply.await();
        fetchProfile();
        return user;
    }

    static void fetchProfile() throws Exception {
        Reply reply = new Reply();
        ZquickApiClient.getInstance().getUser(ZquickPersistenceManager.getInstance().getUserAppToken(), reply);
        reply.await();
    }

    /** Uploads a run of the signed-in user, made today, as the finish screen does. */
    static void upload(int kms, long millis, Float... speeds) throws Exception {
        Run run = new Run();
        run.date = DateUtil.getDateAsString(new Date(), DateUtil.DATE_FORMAT_WITH_HOUR);
        run.level = kms;
        run.time = millis;
        run.maxSpeed = 15.5f;
        run.minSpeed = 9.25f;
        // Pace is the time per kilometre: 5 km in 1,500,000 ms gives 300,000 ms. A kms of 0 makes
        // this long division throw ArithmeticException.
        run.pace = DateUtil.getMillisAsTimeString(millis / kms);
        // With no speeds passed, this is an empty list.
        run.speedsList = Arrays.asList(speeds);
        Reply reply = new Reply();
        ZquickApiClient.getInstance().saveRun(run, reply);
        reply.await();
    }

    static ShadowLocationManager gps(Context context) {
        return shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
    }

    /** A GPS fix on the meridian, `meters` north of the equator. */
    static Location fix(double meters) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        // One degree of latitude spans about 111,195 m on a sphere of radius 6,371 km, so 1000 m
        // gives about 0.008993°. Because the longitude stays 0, two fixes lie that many metres
        // apart.
        location.setLatitude(meters / 111195.0);
        location.setLongitude(0);
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    static void assertShown(Activity screen, int id, String text) {
        // The view must be a TextView: another view type throws ClassCastException, and an id
        // missing from the screen throws NullPointerException.
        assertEquals(text, ((android.widget.TextView) screen.findViewById(id)).getText().toString());
    }
}
