/*
 * Drives the login screen through registration and sign-in against the server, then checks what
 * ZquickPersistenceManager holds and which screen opens next. open() clears any stored user before
 * it builds the activity, so every test starts signed out. fillRegistration() opens the
 * registration form and fills it, and leaves the mail and the birth date to the caller. A
 * successful path is followed from LoginActivity to MainActivity to MenuActivity; a failure is
 * read from the latest toast or from a field error.
 */
package com.jalmeno.zquick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import com.jalmeno.zquick.model.User;
import com.jalmeno.zquick.persistence.ZquickPersistenceManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends ZquickTestBase {

    /**
     * The activity under test, built again by open() in each test.
     */
    private LoginActivity login;

    private void open() throws Exception {
        // Signed out, as after a logout.
        ZquickPersistenceManager.getInstance().removeUser();
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private void type(int id, String text) {
        ((EditText) login.findViewById(id)).setText(text);
    }

    /**
     * The register button must show layRegistro first; if the form stays hidden, the assertion
     * fails the test before any field is typed into.
     */
    private void fillRegistration(String mail, String birthDate) {
        login.findViewById(R.id.btnShowRegister).performClick();
        assertEquals(View.VISIBLE, login.findViewById(R.id.layRegistro).getVisibility());
        type(R.id.iptNombre, "Marta");
        type(R.id.iptSurname, "Gil");
        type(R.id.txtFechaDeNacimiento, birthDate);
        login.findViewById(R.id.rbMasculino).performClick();
        type(R.id.iptMail, mail);
        type(R.id.iptPassword, "clave123");
    }

    @Test
    public void registeringStoresTheSessionAndGoesOnToTheMenu() throws Exception {
        open();
        // The mail carries System.nanoTime(), so each run registers an address the server has not
        // seen.
        fillRegistration("marta." + System.nanoTime() + "@correo.es", "02/03/1991");
        login.findViewById(R.id.btnRegister).performClick();

        // peekNextStartedActivity leaves the intent queued, so next() below can still take it and
        // check it.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        MainActivity main = next(login, MainActivity.class);
        assertNotNull(ZquickPersistenceManager.getInstance().getUserAppToken());
        assertEquals("Marta", ZquickPersistenceManager.getInstance().getUserName());
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        next(main, MenuActivity.class);
        // The stored gender is "M" because fillRegistration clicks rbMasculino.
        assertEquals("M", ZquickPersistenceManager.getInstance().getCurrentUser().getUser().getGender());
    }

    @Test
    public void aTakenMailShowsTheServersMessage() throws Exception {
        // signUp registers this mail first, so the form below repeats an address that is already
        // taken.
        User taken = signUp("Eva", "F");
        open();
        fillRegistration(taken.getMail(), "02/03/1991");
        login.findViewById(R.id.btnRegister).performClick();

        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Ya hay una cuenta con ese correo", ShadowToast.getTextOfLatestToast());
        // After a rejection no screen may have been started.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void aBirthDateThatDoesNotParseIsMarkedAndNothingIsSent() throws Exception {
        open();
        fillRegistration("nadie@correo.es", "el martes");
        // The date check runs before any request, so the asserts follow the click with no waitFor;
        // the missing token shows that no registration succeeded.
        login.findViewById(R.id.btnRegister).performClick();

        assertEquals(login.getString(R.string.error_fecha_nacimiento),
                ((EditText) login.findViewById(R.id.txtFechaDeNacimiento)).getError().toString());
        assertNull(ZquickPersistenceManager.getInstance().getUserAppToken());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void loggingInStoresTheTokenAndReachesTheMenu() throws Exception {
        User user = signUp("Luis", "M");
        open();
        type(R.id.iptMail, user.getMail());
        type(R.id.iptPassword, user.getPassword());
        login.findViewById(R.id.btnLogin).performClick();

        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        MainActivity main = next(login, MainActivity.class);
        assertNotNull(ZquickPersistenceManager.getInstance().getUserAppToken());
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        next(main, MenuActivity.class);
        assertEquals("Luis", ZquickPersistenceManager.getInstance().getUserName());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndStays() throws Exception {
        User user = signUp("Luis", "M");
        open();
        type(R.id.iptMail, user.getMail());
        type(R.id.iptPassword, "otra");
        login.findViewById(R.id.btnLogin).performClick();

        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Contraseña incorrecta", ShadowToast.getTextOfLatestToast());
        // The activity is not finishing, so a wrong password leaves the user on the login screen
        // with no token stored.
        assertFalse(login.isFinishing());
        assertNull(ZquickPersistenceManager.getInstance().getUserAppToken());
    }
}
