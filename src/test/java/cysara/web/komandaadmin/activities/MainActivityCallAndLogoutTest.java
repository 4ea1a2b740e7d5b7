/*
 * Starts MainActivity with an admin already remembered in shared preferences, so no login screen
 * is involved, and checks the call intents and logout. setUp writes the admin JSON directly with
 * service S and place C. The worker and request seeded in the call test use the same S and C, and
 * the pending row and the worker row in its dialog depend on that match. Started activities are
 * read from the shadow's queue of intents the activity started.
 */
package cysara.web.komandaadmin.activities;

import static cysara.web.komandaadmin.TestSupport.idle;
import static cysara.web.komandaadmin.TestSupport.map;
import static cysara.web.komandaadmin.TestSupport.put;
import static cysara.web.komandaadmin.TestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.Timestamp;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import cysara.web.komandaadmin.R;
import cysara.web.komandaadmin.TestSupport;
import cysara.web.komandaadmin.dialogs.PendingRequestDialog;

/** Calling a worker or a user, and logging out, from the main screen of a logged-in admin. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityCallAndLogoutTest {

    /**
     * The preferences file and the key inside it share this one name.
     */
    private static final String KEY = "kommanda.admin.web.app";

    private MainActivity main;

    @Before
    public void setUp() {
        TestSupport.reset();
        // commit() writes synchronously, so the admin is stored before MainActivity is built in
        // each test.
        preferences().edit().putString(KEY, "{\"id\":\"a1\",\"username\":\"ahmed\",\"enabled\":true,"
                + "\"services\":[\"S\"],\"workPlaces\":[\"C\"]}").commit();
    }

    private static SharedPreferences preferences() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(KEY, Context.MODE_PRIVATE);
    }

    /**
     * Takes the next started intent and requires it to be a call; each invocation consumes one
     * intent.
     */
    private Intent call() {
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        return call;
    }

    @Test
    public void workerAndUserAreCalledFromAPendingRequest() {
        put("workers", "w1", map("id", "w1", "workerId", "W-1", "workerName", "Saad", "workerPhoneNumber", "01011112222",
                "workerServices", Arrays.asList("S"), "workerServicePlaces", Arrays.asList("C")));
        // Status 0 and occupied false make r1 a pending request, and its service S and city C
        // match the remembered admin, so it is row 0 of the pending list.
        put("requests", "r1", map("id", "r1", "serviceName", "S", "serviceType", "T", "userCity", "C", "username", "Ali",
                "userPhoneNumber", "01233334444", "requestStatus", 0, "occupied", false, "requestTime", new Timestamp(new Date()),
                "user", FirebaseFirestore.getInstance().collection("users").document("u1")));
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        row((RecyclerView) main.findViewById(R.id.pending_request_list), 0).performClick();
        idle();
        PendingRequestDialog dialog = MainActivity.pendingRequestDialog;
        assertTrue(dialog.isShowing());

        // The worker's call button starts a call with no permission granted, while the user's
        // button below needs CALL_PHONE first; the expected data keeps the space after tel:.
        row((RecyclerView) dialog.findViewById(R.id.workers_list), 0).findViewById(R.id.worker_call_button).performClick();
        assertEquals("tel: 01011112222", call().getDataString());

        View userCall = dialog.findViewById(R.id.dialog_prequest_user_call);
        userCall.performClick();
        // Without CALL_PHONE the user's button starts nothing; after the permission is granted on
        // the shadow application, the same click does start the call.
        assertNull(shadowOf(main).getNextStartedActivity());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        userCall.performClick();
        assertEquals("tel: 01233334444", call().getDataString());
    }

    @Test
    public void logoutForgetsTheAdminAndReturnsToLogin() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        ArrayList<View> found = new ArrayList<>();
        // Logout is found by content description, since the test looks it up by text rather than
        // by id.
        main.getWindow().getDecorView().findViewsWithText(found, "تسجيل الخروج", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        found.get(0).performClick();
        // The checks follow the click with no idle() between: the key is gone, the activity is
        // finishing and LoginActivity was started.
        assertNull(preferences().getString(KEY, null));
        assertTrue(main.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
