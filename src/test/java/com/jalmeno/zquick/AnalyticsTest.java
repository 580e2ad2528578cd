/*
 * Checks that every screen sends an analytics screen view named after its string resource. It
 * signs a user up and prepares the running reckoner for a 2 km race, because the running screens
 * depend on it. It then drives each activity through setup and compares what was logged under the
 * Analytics tag with each screen's name.
 */
package com.jalmeno.zquick;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.jalmeno.zquick.location.RunningReckoner;
import com.jalmeno.zquick.model.Run;
import com.jalmeno.zquick.model.TipoCarrera;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

public class AnalyticsTest extends ZquickTestBase {

    @Test
    public void everyScreenReportsItsViewWhenItStarts() throws Exception {
        signUp("Teo", "M");
        RunningReckoner.getReckoner().setUp(RuntimeEnvironment.getApplication(), new TipoCarrera(TipoCarrera.getTextFromKms(2), 2000));
        List<Class<? extends Activity>> screens = new ArrayList<Class<? extends Activity>>();
        for (Class<? extends Activity> screen : new Class[]{MainActivity.class, LoginActivity.class, MenuActivity.class,
                CorrerMenuActivity.class, CorrerCountdownActivity.class, CorrerCorriendoActivity.class, LogrosActivity.class,
                DataActivity.class, RankingActivity.class, ConfigurationActivity.class, InfoActivity.class}) {
            // setup() runs create, start, resume and visible, so onStart runs and logs its view.
            Robolectric.buildActivity(screen).setup();
            screens.add(screen);
        }
        // The finish screen restores its run as after a restart.
        Run run = new Run();
        run.pace = "00:05:00";
        run.level = 2;
        Bundle saved = new Bundle();
        saved.putParcelable("run", run);
        // Built with an empty Intent and restored from the saved Bundle, so this screen has to get
        // its run from saved state.
        Robolectric.buildActivity(CorrerFinalizacionActivity.class, new Intent()).setup(saved);
        screens.add(CorrerFinalizacionActivity.class);

        List<String> logged = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics")) {
            logged.add(item.msg);
        }
        for (Class<? extends Activity> screen : screens) {
            // Looks up the R.string field named like the class, for example R.string.MenuActivity,
            // which is what each onStart passes to trackView; a missing field throws and fails the
            // test.
            int name = R.string.class.getField(screen.getSimpleName()).getInt(null);
            // The class name is the assertion message, so a failure names the screen that logged
            // nothing.
            assertTrue(screen.getSimpleName(), logged.contains("screenview: " + RuntimeEnvironment.getApplication().getString(name)));
        }
    }
}
