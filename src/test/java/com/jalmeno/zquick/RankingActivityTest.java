/*
 * Checks the ranking of today's 2 km runs. Three users upload one run each, and the list seen by
 * the last user signed up, a woman, must number its rows from 1, put the faster woman first and
 * leave out the man.
 */
package com.jalmeno.zquick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.jalmeno.zquick.model.RankingItem;
import com.jalmeno.zquick.model.User;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

public class RankingActivityTest extends ZquickTestBase {

    @Test
    public void showsTodaysRunsByRunnersOfTheUsersSexFastestFirst() throws Exception {
        // The tag makes the names unique, since the ranking can also hold runs uploaded earlier in
        // the day; so the wait asks for at least 2 rows and the checks use indexOf, not fixed
        // rows.
        String tag = String.valueOf(System.nanoTime());
        User man = signUp("Hombre" + tag, "M");
        upload(2, 500000);
        signUp("Lenta" + tag, "F");
        upload(2, 900000);
        signUp("Rapida" + tag, "F");
        upload(2, 600000);

        RankingActivity ranking = Robolectric.buildActivity(RankingActivity.class).setup().get();
        waitFor(() -> LogrosActivityTest.page(ranking.viewPager, "0") != null
                && LogrosActivityTest.page(ranking.viewPager, "0").getCount() >= 2);
        ListView twoKm = LogrosActivityTest.page(ranking.viewPager, "0");
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < twoKm.getCount(); i++) {
            RankingItem item = (RankingItem) twoKm.getAdapter().getItem(i);
            assertEquals(i + 1, item.getPosition());
            names.add(item.getName());
        }
        // The list shows each first name followed by " Prueba".
        assertTrue(names.indexOf("Rapida" + tag + " Prueba") >= 0);
        assertTrue(names.indexOf("Rapida" + tag + " Prueba") < names.indexOf("Lenta" + tag + " Prueba"));
        // The man is left out even though his 500000 ms run is the fastest of the three.
        assertTrue(!names.contains(man.getFullName()));
        // 600000 ms is 00:10:00.
        assertEquals("00:10:00", LogrosActivityTest.cell(twoKm, names.indexOf("Rapida" + tag + " Prueba"), R.id.txtCell3));
        assertEquals("RANKING/2km", ranking.txtRanking.getText().toString());
    }
}
