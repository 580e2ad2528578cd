/*
 * Checks the achievements screen against runs uploaded for a new user, and also checks its row
 * adapter on its own. The screen's pager holds one list per race distance. page() finds a pager
 * page by its position tag, where "0" is the 2 km page. cell() builds a row with no view to
 * recycle and reads one text cell. The first test also follows a row tap to DataActivity with the
 * run's id, and the second opens the screen with no profile loaded.
 */
package com.jalmeno.zquick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jalmeno.zquick.adapters.LogrosTableAdapter;
import com.jalmeno.zquick.model.Logro;
import com.jalmeno.zquick.persistence.ZquickPersistenceManager;
import com.jalmeno.zquick.utils.DateUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Date;

public class LogrosActivityTest extends ZquickTestBase {

    /**
     * Pages are tagged with their position as a string, so "2" is the third page.
     */
    static ListView page(View pager, String tag) {
        return (ListView) pager.findViewWithTag(tag).findViewById(R.id.lstView);
    }

    static String cell(ListView list, int row, int cell) {
        View view = list.getAdapter().getView(row, null, list);
        return ((TextView) view.findViewById(cell)).getText().toString();
    }

    @Test
    public void listsTheRunsOnTheirPagesAndARowOpensItsDetail() throws Exception {
        signUp("Olga", "F");
        upload(2, 800000);
        upload(2, 650000);
        upload(5, 1900000);
        LogrosActivity logros = Robolectric.buildActivity(LogrosActivity.class).setup().get();
        // Waits until both 2 km runs have arrived before it reads any row.
        waitFor(() -> page(logros.viewPager, "0").getCount() == 2);

        ListView twoKm = page(logros.viewPager, "0");
        // Rows come fastest first: 650000 ms is 00:10:50, which comes before 800000 ms, 00:13:20.
        assertEquals("00:10:50", cell(twoKm, 0, R.id.txtCell2));
        assertEquals("00:13:20", cell(twoKm, 1, R.id.txtCell2));
        // Both runs were uploaded today, so the date cell holds today's date in
        // DateUtil.DATE_FORMAT.
        assertEquals(DateUtil.getDateAsString(new Date(), DateUtil.DATE_FORMAT), cell(twoKm, 0, R.id.txtCell3));
        assertEquals(1, page(logros.viewPager, "1").getCount());

        // Moving to page 2 changes the title to that page's distance.
        logros.viewPager.setCurrentItem(2);
        assertEquals("LOGROS/10km", logros.txtLogros.getText().toString());
        assertEquals(0, page(logros.viewPager, "2").getCount());

        Logro best = (Logro) twoKm.getAdapter().getItem(0);
        // The click passes the row's view, position and id, as a real tap would.
        twoKm.performItemClick(twoKm.getAdapter().getView(0, null, twoKm), 0, twoKm.getAdapter().getItemId(0));
        Intent detail = shadowOf(logros).getNextStartedActivity();
        assertEquals(DataActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(best.getCorridaId(), detail.getIntExtra("run_id", 0));
    }

    @Test
    public void opensWithNoProfileLoaded() throws Exception {
        signUp("Olga", "F");
        upload(2, 800000);
        // No profile is loaded, as after a failed get-user at start.
        clearStatic(ZquickPersistenceManager.class, "instance");
        LogrosActivity logros = Robolectric.buildActivity(LogrosActivity.class).setup().get();
        waitFor(() -> page(logros.viewPager, "0").getCount() == 1);
        // The menu fetches the profile on its next resume.
        assertTrue(ZquickPersistenceManager.getInstance().getCurrentUser().needsUpdate);
    }

    @Test
    public void aRecycledRowWithNoPositionShowsNone() {
        Gson gson = new Gson();
        ListView list = new ListView(RuntimeEnvironment.getApplication());
        LogrosTableAdapter adapter = new LogrosTableAdapter(Arrays.asList(
                gson.fromJson("{posicion: 3, tiempo: '00:11:00', fecha: '01/12/2026'}", Logro.class),
                gson.fromJson("{posicion: 0, tiempo: '00:12:00', fecha: '02/12/2026'}", Logro.class)));
        // The row built for position 0 (posicion 3) is passed back as the view to reuse for
        // position 1, whose posicion is 0; its first cell must come back empty, not keep "3".
        View row = adapter.getView(0, null, list);
        assertEquals("", ((TextView) adapter.getView(1, row, list).findViewById(R.id.txtCell1)).getText().toString());
    }
}
