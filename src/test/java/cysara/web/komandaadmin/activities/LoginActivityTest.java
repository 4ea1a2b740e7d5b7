/*
 * Runs LoginActivity through its two sign-in paths: a username checked against the admins
 * collection, and an email address signed in through FirebaseAuth that leads to
 * SuperAdminMainActivity. A successful admin login remembers the admin as Gson JSON in shared
 * preferences. A later start checks that remembered value against the stored document: a disabled
 * document stops the start, and a missing one makes the app forget the admin. Refusals are
 * observed through field errors, toasts and the absence of any started activity.
 */
package cysara.web.komandaadmin.activities;

import static cysara.web.komandaadmin.TestSupport.await;
import static cysara.web.komandaadmin.TestSupport.idle;
import static cysara.web.komandaadmin.TestSupport.map;
import static cysara.web.komandaadmin.TestSupport.put;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import cysara.web.komandaadmin.R;
import cysara.web.komandaadmin.TestSupport;
import cysara.web.komandaadmin.dashboard.SuperAdminMainActivity;
import cysara.web.komandaadmin.models.Admin;

/** Admin login and super-admin login, the login form's refusals and the refresh of a remembered admin. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * Used both as the preferences file name and as the key inside it, the same way the
     * main-screen tests seed a remembered admin.
     */
    private static final String KEY = "kommanda.admin.web.app";

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    /**
     * Every seeded admin has password pw and one service and one place; only the id, username and
     * enabled flag differ between calls.
     */
    private static void putAdmin(String id, String username, boolean enabled) {
        put("admins", id, map("id", id, "username", username, "password", "pw", "enabled", enabled, "canBlockUsers", false,
                "services", Arrays.asList("S"), "workPlaces", Arrays.asList("C")));
    }

    private static SharedPreferences preferences() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(KEY, Context.MODE_PRIVATE);
    }

    /**
     * Builds and resumes a new LoginActivity on each call, so a remembered admin is checked again
     * on every start.
     */
    private static LoginActivity start() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        idle();
        return activity;
    }

    private static void submit(LoginActivity activity, String username, String password) {
        ((EditText) activity.findViewById(R.id.username_edit_text)).setText(username);
        ((EditText) activity.findViewById(R.id.password_edit_text)).setText(password);
        activity.findViewById(R.id.login_button).performClick();
        idle();
    }

    /**
     * Returns the class name of the next started activity, or null if none was started;
     * Robolectric removes the intent it returns, so a second call reads the one after it.
     */
    private static String started(LoginActivity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void adminLoginOpensTheMainScreenAndRemembersTheAdmin() {
        putAdmin("a1", "ahmed", true);
        LoginActivity login = start();
        submit(login, "ahmed", "pw");
        assertEquals(MainActivity.class.getName(), started(login));
        assertTrue(login.isFinishing());
        // The remembered value is parsed back with Gson to confirm it is the admin document a1.
        assertEquals("a1", new Gson().fromJson(preferences().getString(KEY, null), Admin.class).getId());
    }

    @Test
    public void emailUserNameSignsTheSuperAdminIn() {
        // The account is created and then signed out, so the screen starts with no current user
        // and must sign in through the form.
        await(FirebaseAuth.getInstance().createUserWithEmailAndPassword("boss@k.com", "secret"));
        FirebaseAuth.getInstance().signOut();
        LoginActivity login = start();
        submit(login, "boss@k.com", "secret");
        assertEquals(SuperAdminMainActivity.class.getName(), started(login));
        assertTrue(login.isFinishing());
    }

    @Test
    public void loginFormRefusesEmptyFieldsWrongPairsDisabledAdminsAndWrongSuperAdminPasswords() {
        putAdmin("a1", "ahmed", true);
        putAdmin("a2", "mona", false);
        // accounts live on across the tests of a run: each test has its own address
        await(FirebaseAuth.getInstance().createUserWithEmailAndPassword("chief@k.com", "secret"));
        FirebaseAuth.getInstance().signOut();
        LoginActivity login = start();
        EditText username = login.findViewById(R.id.username_edit_text);
        EditText password = login.findViewById(R.id.password_edit_text);

        // Empty fields only set the field error and show no toast, so every toast checked below
        // comes from the store or auth checks.
        submit(login, "", "pw");
        assertEquals("مطلوب", String.valueOf(username.getError()));
        submit(login, "ahmed", "");
        assertEquals("مطلوب", String.valueOf(password.getError()));
        assertNull(ShadowToast.getTextOfLatestToast());

        submit(login, "ahmed", "wrong");
        assertEquals("كلمة المرور او اسم المستخدم خطأ", ShadowToast.getTextOfLatestToast());
        // mona has the right password but enabled false, which gives a toast different from the
        // wrong-pair one.
        submit(login, "mona", "pw");
        assertEquals("can't access", ShadowToast.getTextOfLatestToast());
        submit(login, "chief@k.com", "wrong");
        assertEquals("The password is wrong for this email address.", ShadowToast.getTextOfLatestToast());

        // After all five refusals no activity was started, the screen is still open and the last
        // dialog shown has been closed again.
        assertNull(started(login));
        assertFalse(login.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void rememberedAdminIsLetInOnlyWhileHisDocumentIsThereAndEnabled() {
        // The remembered JSON says enabled true while the document says false; the start must not
        // go on and must replace the remembered value with the stored one.
        preferences().edit().putString(KEY, "{\"id\":\"a1\",\"enabled\":true}").commit();
        putAdmin("a1", "ahmed", false);
        LoginActivity login = start();
        assertNull(started(login));
        assertFalse(new Gson().fromJson(preferences().getString(KEY, null), Admin.class).isEnabled());

        // The same remembered admin with its document now enabled is let through to MainActivity
        // on the next start.
        putAdmin("a1", "ahmed", true);
        login = start();
        assertEquals(MainActivity.class.getName(), started(login));

        // one whose document is gone is forgotten
        preferences().edit().putString(KEY, "{\"id\":\"gone\",\"enabled\":true}").commit();
        login = start();
        assertNull(started(login));
        // Forgetting removes the key, so it reads back as null.
        assertNull(preferences().getString(KEY, null));
    }
}
