/*
 * Checks the run menu: it shows the best time per distance, uses a no-data image where nothing was
 * run, and each distance button starts the countdown with its kilometres.
 */
package com.jalmeno.zquick;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageButton;

import com.jalmeno.zquick.utils.DateUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Date;

public class CorrerMenuActivityTest extends ZquickTestBase {

    /**
     * Resolves which drawable resource an ImageButton was given, through Robolectric's shadow of
     * the drawable.
     */
    private static int imageOf(CorrerMenuActivity menu, int button) {
        return shadowOf(((ImageButton) menu.findViewById(button)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void showsTheBestTimesAndNoDataWhereThereIsNone() throws Exception {
        signUp("Carla", "F");
        // Times are in milliseconds: 610000 ms is 10 min 10 s, the better of the two, shown as
        // 00:10:10.
        upload(2, 700000);
        upload(2, 610000);
        fetchProfile();
        CorrerMenuActivity menu = Robolectric.buildActivity(CorrerMenuActivity.class).setup().get();

        assertShown(menu, R.id.txtPrincipianteTime, "00:10:10");
        assertShown(menu, R.id.txtPrincipianteDate, DateUtil.getDateAsString(new Date(), DateUtil.DATE_FORMAT));
        assertEquals(R.drawable.carrera_menu_button_principiante, imageOf(menu, R.id.btnPrincipiante));
        // There are no 5 km or 10 km runs, so those buttons use the sindatos images.
        assertEquals(R.drawable.carrera_menu_button_intermedio_sindatos, imageOf(menu, R.id.btnIntermedio));
        assertEquals(R.drawable.carrera_menu_button_avanzado_sindatos, imageOf(menu, R.id.btnAvanzado));
    }

    @Test
    public void eachDistanceOpensTheCountdownWithItsKms() throws Exception {
        signUp("Carla", "F");
        CorrerMenuActivity menu = Robolectric.buildActivity(CorrerMenuActivity.class).setup().get();
        int[] buttons = {R.id.btnPrincipiante, R.id.btnIntermedio, R.id.btnAvanzado};
        int[] kms = {2, 5, 10};
        for (int i = 0; i < buttons.length; i++) {
            menu.findViewById(buttons[i]).performClick();
            // getNextStartedActivity consumes the intent, so each pass of the loop sees only its
            // own click.
            Intent countdown = shadowOf(menu).getNextStartedActivity();
            assertEquals(CorrerCountdownActivity.class.getName(), countdown.getComponent().getClassName());
            assertEquals(kms[i], countdown.getIntExtra("kms", 0));
        }
    }
}
