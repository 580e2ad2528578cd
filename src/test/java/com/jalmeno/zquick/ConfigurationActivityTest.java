/*
 * Exercises the profile screen with the user that signUp registers, surname Prueba and born
 * 15/06/1990. It covers what is displayed, an edit that is saved and read back from the server,
 * Back leaving edit mode before it closes the screen, and logout. The logout test keeps a
 * MenuActivity alive to prove that the logout broadcast finishes it.
 */
package com.jalmeno.zquick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.jalmeno.zquick.model.User;
import com.jalmeno.zquick.persistence.ZquickPersistenceManager;
import com.jalmeno.zquick.utils.DateUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Date;

public class ConfigurationActivityTest extends ZquickTestBase {

    @Test
    public void showsNameAgeAndGender() throws Exception {
        signUp("Pilar", "F");
        ConfigurationActivity profile = Robolectric.buildActivity(ConfigurationActivity.class).setup().get();
        // The age is computed with the same DateUtil call, so the check holds whatever day the
        // test runs.
        int age = DateUtil.getAge(DateUtil.getStringAsDate("15/06/1990", DateUtil.DATE_FORMAT));

        assertShown(profile, R.id.iptNombre, "Pilar");
        assertShown(profile, R.id.iptSurname, "Prueba");
        // The gender appears in lowercase, as User.getGenderString returns it.
        assertShown(profile, R.id.txtEdadYSexo, age + " años, femenino");
        assertShown(profile, R.id.txtConfiguracion, "CONFIGURACIÓN");
    }

    @Test
    public void aSavedEditReachesTheServer() throws Exception {
        signUp("Pilar", "F");
        ConfigurationActivity profile = Robolectric.buildActivity(ConfigurationActivity.class).setup().get();
        profile.findViewById(R.id.btnEdit).performClick();
        assertShown(profile, R.id.txtConfiguracion, "EDITAR CONFIGURACIÓN");
        ((EditText) profile.findViewById(R.id.iptNombre)).setText("Pili");
        ((Spinner) profile.findViewById(R.id.selSexo)).setSelection(1);
        profile.findViewById(R.id.btnSave).performClick();

        // Saving is asynchronous, so the test fetches the profile again until the new name
        // appears; the birth date is then checked to show that unedited fields survive.
        waitFor(() -> {
            fetchProfile();
            return "Pili".equals(ZquickPersistenceManager.getInstance().getCurrentUser().getUser().getName());
        });
        User saved = ZquickPersistenceManager.getInstance().getCurrentUser().getUser();
        assertEquals("M", saved.getGender());
        assertEquals("15/06/1990", DateUtil.getDateAsString(saved.getFecha_nac(), DateUtil.DATE_FORMAT));
    }

    @Test
    public void backInEditModeOnlyLeavesEditMode() throws Exception {
        signUp("Pilar", "F");
        ConfigurationActivity profile = Robolectric.buildActivity(ConfigurationActivity.class).setup().get();
        profile.findViewById(R.id.btnEdit).performClick();
        assertEquals(View.VISIBLE, profile.findViewById(R.id.selSexo).getVisibility());

        // The first Back only leaves edit mode: the spinner is hidden, the edit button returns and
        // the activity stays open; the second Back finishes it.
        profile.onBackPressed();
        assertFalse(profile.isFinishing());
        assertEquals(View.GONE, profile.findViewById(R.id.selSexo).getVisibility());
        assertEquals(View.VISIBLE, profile.findViewById(R.id.btnEdit).getVisibility());
        profile.onBackPressed();
        assertTrue(profile.isFinishing());
    }

    @Test
    public void logoutAsksThenClearsTheSessionClosesTheMenuAndOpensLogin() throws Exception {
        signUp("Pilar", "F");
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        ConfigurationActivity profile = Robolectric.buildActivity(ConfigurationActivity.class).setup().get();
        profile.findViewById(R.id.btnLogout).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(profile.getString(R.string.alert_logout), shadowOf(ask).getMessage().toString());

        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper delivers the logout broadcast and the pending callbacks before
        // the asserts run.
        shadowOf(Looper.getMainLooper()).idle();
        // Both the token and the cached profile must be cleared.
        assertNull(ZquickPersistenceManager.getInstance().getUserAppToken());
        assertNull(ZquickPersistenceManager.getInstance().getCurrentUser());
        assertTrue(menu.isFinishing());
        // The screen opened next from the profile must be LoginActivity.
        next(profile, LoginActivity.class);
    }
}
