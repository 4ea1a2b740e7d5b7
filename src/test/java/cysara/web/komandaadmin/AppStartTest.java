/*
 * Starts the app from its launcher entry, answers the phone-call permission prompt with a grant, a
 * refusal or nothing, and checks which screen or dialog follows. launch starts the launcher
 * activity and advances the clock past its delayed request. answer then checks that request and
 * delivers the result the way the system does, so the activity's own permission callback runs.
 * Each test calls launch before answer, because answer reads the splash's last request.
 */
package cysara.web.komandaadmin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;

import cysara.web.komandaadmin.activities.LoginActivity;

/**
 * The app's start in its host: finds the manifest's launcher activity, starts it, answers the phone permission request as the
 * system would, and prints the screen the app reached. Also tests a refused permission.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * Reads the launcher class from the package manager instead of naming it, so the test follows
     * whatever the manifest marks as the entry point.
     */
    private Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        // the splash screen asks for the permission after half a second
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return splash;
    }

    /** Answers with that result, or with none, as an interrupted request does. */
    private static void answer(Activity splash, int... result) {
        // Relies on launch having advanced the clock, since the request is made only after the
        // delay.
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertEquals(android.Manifest.permission.CALL_PHONE, request.requestedPermissions[0]);
        // Only a first result of PERMISSION_GRANTED also grants the permission to the app, so a
        // later permission check agrees with the delivered answer. A denial or an empty result
        // leaves it ungranted.
        if (result.length > 0 && result[0] == PackageManager.PERMISSION_GRANTED) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        }
        // delivered the way the system does, which also ends the pending request
        Intent answer = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, result.length > 0 ? request.requestedPermissions : new String[0])
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, result);
        // The "@android:requestPermissions:" tag makes Activity route the result to
        // onRequestPermissionsResult instead of onActivityResult. The method is not public, so it
        // is called by reflection.
        ReflectionHelpers.callInstanceMethod(Activity.class, splash, "dispatchActivityResult",
                ClassParameter.from(String.class, "@android:requestPermissions:"),
                ClassParameter.from(int.class, request.requestCode),
                ClassParameter.from(int.class, Activity.RESULT_OK),
                ClassParameter.from(Intent.class, answer),
                ClassParameter.from(String.class, "permission answer"));
    }

    @Test
    public void startReachesLoginWhenThePhonePermissionIsGranted() throws Exception {
        Activity splash = launch();
        answer(splash, PackageManager.PERMISSION_GRANTED);
        // Robolectric only records the started intent, so the test builds the next activity from
        // it.
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity reached = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("reached " + reached.getClass().getSimpleName());
        assertEquals(LoginActivity.class, reached.getClass());
        // The splash is expected to finish, so going back does not return to it.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void refusedPermissionShowsTheExplanationThatAsksAgain() throws Exception {
        Activity splash = launch();
        // Kept so the first request can be told apart from the one the retry button makes.
        ShadowActivity.PermissionsRequest first = shadowOf(splash).getLastRequestedPermission();
        answer(splash, PackageManager.PERMISSION_DENIED);
        Dialog explanation = ShadowDialog.getLatestDialog();
        assertTrue(explanation.isShowing());
        assertTrue(((TextView) explanation.findViewById(android.R.id.message)).getText().length() > 0);
        // "retry" asks again
        ((androidx.appcompat.app.AlertDialog) explanation).getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A different request object shows that the permission was asked for a second time.
        assertNotSame(first, shadowOf(splash).getLastRequestedPermission());

        // an interrupted request, with no result, is taken as a refusal
        answer(splash);
        // A new dialog, not the first explanation, shows that the refusal path ran again for the
        // empty answer.
        assertNotSame(explanation, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
