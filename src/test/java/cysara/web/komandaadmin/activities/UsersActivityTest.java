/*
 * Drives the users screen under Robolectric against a store seeded with four users: two allowed,
 * one banned, and one with no "allowed" field. The tests check three things. The main screen shows
 * its users button only when the logged-in admin may block. The allowed and banned lists stop
 * following the store once the screen is destroyed, and each list shows a toast when the store
 * refuses access. Finally, the full path runs from a user's row to the data dialog, then the
 * rated-request dialog, then the block dialog, which writes allowed=false with the trimmed reason.
 */
package cysara.web.komandaadmin.activities;

import static cysara.web.komandaadmin.activities.EditRequestActivityTest.latestShown;
import static cysara.web.komandaadmin.activities.EditRequestActivityTest.logIn;
import static cysara.web.komandaadmin.TestSupport.idle;
import static cysara.web.komandaadmin.TestSupport.row;
import static cysara.web.komandaadmin.TestSupport.map;
import static cysara.web.komandaadmin.TestSupport.put;
import static cysara.web.komandaadmin.TestSupport.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cysara.web.komandaadmin.R;
import cysara.web.komandaadmin.TestSupport;
import cysara.web.komandaadmin.models.Admin;

/** The users screen, a user's data and rated requests, and blocking a user. */
@RunWith(RobolectricTestRunner.class)
public class UsersActivityTest {

    @Before
    public void setUp() {
        // Clearing the store first means each test starts from exactly these four users and
        // nothing left from an earlier test.
        TestSupport.reset();
        put("users", "u1", map("uid", "u1", "username", "Sami", "phoneNumber", "01011111111", "allowed", true));
        put("users", "u2", map("uid", "u2", "username", "Mona", "allowed", true));
        put("users", "u3", map("uid", "u3", "username", "Karim", "allowed", false));
        // u4 has no "allowed" field, and the counts below show it lands in neither list: 2 allowed
        // (u1, u2) and 1 banned (u3).
        put("users", "u4", map("uid", "u4", "username", "none"));
    }

    private static MainActivity mainFor(boolean canBlockUsers) {
        Admin admin = new Admin();
        admin.setCanBlockUsers(canBlockUsers);
        // The admin is logged in before MainActivity is built, because the button's visibility is
        // checked right after setup.
        logIn(admin);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static DocumentReference user(String id) {
        return FirebaseFirestore.getInstance().collection("users").document(id);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void usersButtonShowsOnlyForAdminsWhoMayBlock() {
        assertEquals(View.GONE, mainFor(false).findViewById(R.id.users_button).getVisibility());
        assertEquals(View.VISIBLE, mainFor(true).findViewById(R.id.users_button).getVisibility());
    }

    @Test
    public void closedUserListsStopListeningAndRefusedOnesShowTheError() {
        ActivityController<UsersActivity> controller = Robolectric.buildActivity(UsersActivity.class).setup();
        idle();
        RecyclerView allowed = controller.get().findViewById(R.id.allowed_users_list);
        RecyclerView banned = controller.get().findViewById(R.id.banned_users_list);
        // The screen is destroyed before u5 (allowed) and u6 (banned) are written. The counts then
        // stay at 2 and 1, showing the listeners were removed rather than still updating the
        // adapters.
        controller.destroy();
        put("users", "u5", map("uid", "u5", "allowed", true));
        put("users", "u6", map("uid", "u6", "allowed", false));
        idle();
        assertEquals(2, allowed.getAdapter().getItemCount());
        assertEquals(1, banned.getAdapter().getItemCount());

        // With access denied, a fresh screen gets refusals from both list queries. That gives two
        // toasts, and the latest carries the store's error text.
        FirebaseFirestore.getInstance().setAccessDenied(true);
        ShadowToast.reset();
        Robolectric.buildActivity(UsersActivity.class).setup();
        idle();
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("PERMISSION_DENIED: Missing or insufficient permissions.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void userDataRatedRequestsAndBlockingWithAReason() {
        // Only r1 both has requestStatus 3 and belongs to u1. r2 has another status and r3 belongs
        // to u2, so the data dialog's rated list below holds one row.
        put("requests", "r1", map("id", "r1", "requestStatus", 3, "user", user("u1"), "problemData", "leak", "rating", 4.0));
        put("requests", "r2", map("id", "r2", "requestStatus", 2, "user", user("u1")));
        put("requests", "r3", map("id", "r3", "requestStatus", 3, "user", user("u2")));
        MainActivity main = mainFor(true);
        // The click starts UsersActivity by intent, so the test builds the activity from that
        // intent as if it had been launched for real.
        main.findViewById(R.id.users_button).performClick();
        UsersActivity users = Robolectric.buildActivity(UsersActivity.class, shadowOf(main).getNextStartedActivity())
                .setup().get();
        idle();

        // The count text counts only allowed users: u1 and u2 give 2.
        assertEquals("عدد المستخدمين (2)", text(users.findViewById(R.id.users_counts_txtView)));
        RecyclerView allowed = users.findViewById(R.id.allowed_users_list);
        // row lays the list out so that getChildAt returns real item views in adapter order.
        row(allowed, 0);
        assertEquals(2, allowed.getAdapter().getItemCount());
        assertEquals("Sami", text(allowed.getChildAt(0).findViewById(R.id.user_name_text_view)));
        assertEquals("Mona", text(allowed.getChildAt(1).findViewById(R.id.user_name_text_view)));
        ((TabLayout) users.findViewById(R.id.users_tabs)).getTabAt(1).select();
        // The banned list is read after its tab is selected; it shows only Karim (u3).
        idle();
        RecyclerView banned = users.findViewById(R.id.banned_users_list);
        row(banned, 0);
        assertEquals(1, banned.getAdapter().getItemCount());
        assertEquals("Karim", text(banned.getChildAt(0).findViewById(R.id.user_name_text_view)));

        // Clicking the first allowed row opens the data dialog, filled from u1's name and phone
        // number.
        allowed.getChildAt(0).performClick();
        idle();
        Dialog data = latestShown();
        assertEquals("Sami", text(data.findViewById(R.id.dialog_user_data_name)));
        assertEquals("01011111111", text(data.findViewById(R.id.dialog_user_data_phone)));
        RecyclerView rated = data.findViewById(R.id.dialog_user_data_requests_list);
        row(rated, 0);
        assertEquals(1, rated.getAdapter().getItemCount());
        // Clicking the rated row opens the request dialog with that request's problem text and a
        // 4.0 rating, and the rate button is hidden because the request is already rated.
        rated.getChildAt(0).performClick();
        Dialog request = latestShown();
        assertEquals("leak", text(request.findViewById(R.id.dialog_nonrated_problem_data)));
        assertEquals(4f, ((RatingBar) request.findViewById(R.id.dialog_rated_rating_bar)).getRating(), 0);
        assertEquals(View.GONE, request.findViewById(R.id.dialog_nonrated_rate_button).getVisibility());
        request.findViewById(R.id.dialog_nonrated_exit).performClick();

        data.findViewById(R.id.dialog_user_data_block_button).performClick();
        Dialog block = latestShown();
        EditText reason = block.findViewById(R.id.block_reason_edit_text);
        // A reason made only of spaces is rejected. The field shows an error, the dialog stays
        // open and u1 is still allowed, so the reason is trimmed before the empty check.
        reason.setText("  ");
        block.findViewById(R.id.block_button).performClick();
        idle();
        assertEquals("مطلوب", String.valueOf(reason.getError()));
        assertTrue(block.isShowing());
        assertEquals(true, read("users", "u1").getBoolean("allowed"));

        // " abuse " is stored as "abuse". Both dialogs close, the allowed count drops from 2 to 1
        // and the banned list grows from 1 to 2, because both lists follow the store.
        reason.setText(" abuse ");
        block.findViewById(R.id.block_button).performClick();
        idle();
        DocumentSnapshot blocked = read("users", "u1");
        assertEquals(false, blocked.getBoolean("allowed"));
        assertEquals("abuse", blocked.getString("blockReasonContent"));
        assertFalse(block.isShowing());
        assertFalse(data.isShowing());
        assertEquals("عدد المستخدمين (1)", text(users.findViewById(R.id.users_counts_txtView)));
        assertEquals(2, banned.getAdapter().getItemCount());
    }
}
