/*
 * Uploads one 5 km run, then fetches the logros to learn its id. It opens DataActivity for that id
 * and checks the texts and the chart image. Finally it checks that the image loader's threads end
 * once the screen is destroyed.
 */
package com.jalmeno.zquick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;

import com.jalmeno.zquick.api.ZquickApiClient;
import com.jalmeno.zquick.persistence.ZquickPersistenceManager;
import com.jalmeno.zquick.utils.DateUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Date;

public class DataActivityTest extends ZquickTestBase {

    @Test
    public void showsTheRunAndLoadsItsChart() throws Exception {
        signUp("Irene", "F");
        // 1650000 ms is 27 min 30 s; over 5 km that is 330 s per km, shown as 05:30min/km.
        upload(5, 1650000, 10.5f, 12f, 11.25f);
        Reply logros = new Reply();
        ZquickApiClient.getInstance().getLogros(logros);
        logros.await();
        int id = ZquickPersistenceManager.getInstance().getCurrentUser().getLogros5k().get(0).getCorridaId();

        // Counted before the screen opens, so the final wait compares against the threads that
        // were already running.
        long threadsBefore = imageLoaderThreads();
        ActivityController<DataActivity> screen = Robolectric.buildActivity(DataActivity.class, new Intent().putExtra("run_id", id)).setup();
        DataActivity data = screen.get();
        // The run loads asynchronously; the time text being filled marks the load as done.
        waitFor(() -> data.txtInfoCarreraTiempo.getText().length() > 0);
        String today = DateUtil.getDateAsString(new Date(), DateUtil.DATE_FORMAT);
        assertShown(data, R.id.txtFecha, today);
        assertShown(data, R.id.txtInfoCarreraFecha, today);
        assertShown(data, R.id.txtInfoCarreraTiempo, "00:27:30");
        // The level name is joined with its kilometres.
        assertShown(data, R.id.txtInfoCarreraNivelValue, "INTERMEDIO (5km)");
        assertShown(data, R.id.txtInfoCarreraVelMaxValue, "15.5km/h");
        assertShown(data, R.id.txtInfoCarreraVelMinValue, "9.2km/h");
        assertShown(data, R.id.txtInfoCarreraTiempoValue, "05:30min/km");

        waitFor(() -> data.graphic.getDrawable() != null);
        // A bitmap with a real width shows that the chart image was actually decoded and set.
        assertTrue(((BitmapDrawable) data.graphic.getDrawable()).getBitmap().getWidth() > 0);

        // Leaving the screen ends its image loader's threads.
        screen.pause().stop().destroy();
        // Waits rather than asserting at once, because the threads end some time after destroy.
        waitFor(() -> imageLoaderThreads() <= threadsBefore);
    }

    /** Picasso's own threads and those of the single-thread executor that DataActivity gives it. */
    static long imageLoaderThreads() {
        // Counts by thread-name prefix: Picasso's own threads, plus the "pool-" prefix that the
        // default Executors thread factory gives.
        return Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.getName().startsWith("Picasso") || t.getName().startsWith("pool-")).count();
    }
}
