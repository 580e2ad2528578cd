/*
 * Checks the menu. It shows the signed-in user's name, each button opens its screen, and on resume
 * it fetches the profile again only when the loaded ResponseGetUser has needsUpdate set. Whether
 * the stored ResponseGetUser is still the same object tells whether a fetch replaced it.
 */
package com.jalmeno.zquick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.jalmeno.zquick.api.ResponseGetUser;
import com.jalmeno.zquick.persistence.ZquickPersistenceManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MenuActivityTest extends ZquickTestBase {

    @Test
    public void showsTheNameAndOpensEachPart() throws Exception {
        signUp("Rosa", "F");
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        assertShown(menu, R.id.txtName, "Rosa");

        // buttons and screens are paired by index; getNextStartedActivity removes each intent, so
        // each pass sees only the one its own click started.
        int[] buttons = {R.id.btnCorrer, R.id.btnLogros, R.id.btnRanking, R.id.btnConfiguracion, R.id.btnInfo};
        Class<?>[] screens = {CorrerMenuActivity.class, LogrosActivity.class, RankingActivity.class,
                ConfigurationActivity.class, InfoActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            menu.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void fetchesTheProfileAgainOnlyWhenItNeedsAnUpdate() throws Exception {
        signUp("Rosa", "F");
        ResponseGetUser loaded = ZquickPersistenceManager.getInstance().getCurrentUser();
        ActivityController<MenuActivity> menu = Robolectric.buildActivity(MenuActivity.class).setup();
        // needsUpdate is still false here, so this resume should leave the loaded profile alone.
        menu.pause().resume();
        // The sleep and the idle give any fetch started by the resume time to land, so assertSame
        // would catch it.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(loaded, ZquickPersistenceManager.getInstance().getCurrentUser());

        // As after an upload.
        loaded.needsUpdate = true;
        menu.pause().resume();
        waitFor(() -> ZquickPersistenceManager.getInstance().getCurrentUser() != loaded);
        assertNotSame(loaded, ZquickPersistenceManager.getInstance().getCurrentUser());
    }
}
