/*
 * Checks the start screen's two paths. With no stored token it shows a connect button that hands
 * over to LoginActivity. With a token it loads the profile, waits, then opens MenuActivity.
 * clearStatic on the persistence singleton drops its loaded state while the stored token stays, as
 * in a new process.
 */
package com.jalmeno.zquick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.jalmeno.zquick.persistence.ZquickPersistenceManager;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends ZquickTestBase {

    @Test
    public void withoutTokenTheConnectButtonOpensLogin() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View connect = main.findViewById(R.id.btnConnect);
        assertEquals(View.VISIBLE, connect.getVisibility());

        connect.performClick();
        next(main, LoginActivity.class);
        // The start screen finishes itself when it hands over to login.
        assertTrue(main.isFinishing());
    }

    @Test
    public void withStoredTokenLoadsTheProfileThenOpensTheMenuAfterTwoSeconds() throws Exception {
        signUp("Ana", "F");
        // A new process: only the stored token is left.
        clearStatic(ZquickPersistenceManager.class, "instance");
        long start = System.currentTimeMillis();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.GONE, main.findViewById(R.id.btnConnect).getVisibility());

        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        // The menu opens no sooner than 2000 ms after the activity was built, even if the profile
        // loads faster.
        assertTrue(System.currentTimeMillis() - start >= 2000);
        next(main, MenuActivity.class);
        assertEquals("Ana", ZquickPersistenceManager.getInstance().getCurrentUser().getUser().getName());
    }

    @Test
    public void aFailedProfileFetchStillOpensTheMenu() throws Exception {
        // The server does not know this token, so the profile fetch fails.
        ZquickPersistenceManager.getInstance().setAppToken("token-desconocido");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        next(main, MenuActivity.class);
        // No current user was set, yet the menu still opened.
        assertNull(ZquickPersistenceManager.getInstance().getCurrentUser());
    }
}
