/*
 * Drives MainActivity for a logged-in admin through a finished request's details and rating, and
 * through a request added by hand with the add dialog. setUp resets the store, passes an admin
 * with empty service and place lists to logIn, seeds one request r1 with status 2 and builds the
 * activity. Each test then works from that state through the finished tab or the add button. Every
 * action is followed by idle() before documents are read back with read or readAll. The logIn,
 * latestShown, pickDate and searchDate helpers are shared with EditRequestActivityTest.
 */
package cysara.web.komandaadmin.activities;

import static cysara.web.komandaadmin.activities.EditRequestActivityTest.latestShown;
import static cysara.web.komandaadmin.activities.EditRequestActivityTest.logIn;
import static cysara.web.komandaadmin.activities.EditRequestActivityTest.pickDate;
import static cysara.web.komandaadmin.activities.EditRequestActivityTest.searchDate;
import static cysara.web.komandaadmin.TestSupport.idle;
import static cysara.web.komandaadmin.TestSupport.row;
import static cysara.web.komandaadmin.TestSupport.map;
import static cysara.web.komandaadmin.TestSupport.put;
import static cysara.web.komandaadmin.TestSupport.read;
import static cysara.web.komandaadmin.TestSupport.readAll;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import cysara.web.komandaadmin.R;
import cysara.web.komandaadmin.TestSupport;
import cysara.web.komandaadmin.dialogs.AddNewRequestDialog;
import cysara.web.komandaadmin.models.Admin;

/** Finished requests (details, rating) and a finished request added by hand. */
@RunWith(RobolectricTestRunner.class)
public class FinishedAndNewRequestsTest {

    /**
     * Built fresh in setUp for every test; tests reach its views through it and its dialogs
     * through MainActivity's static fields.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        TestSupport.reset();
        Admin admin = new Admin();
        admin.setServices(new ArrayList<String>());
        admin.setWorkPlaces(new ArrayList<String>());
        logIn(admin);
        // r1 carries the service name, price and worker name that the details dialog is checked
        // for, and rate() later expects this same document to move from status 2 to 3.
        put("requests", "r1", map("id", "r1", "requestStatus", 2, "administrator", "a1", "serviceName", "pipes",
                "totalPrice", "150", "workerName", "Ali"));
        // setup() runs the activity through create, start and resume before idle() is called, so
        // the seeded request can appear in the lists.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    /**
     * Selects the tab at index 2 and looks the list up only after idle(), since the tab's view is
     * made on selection.
     */
    private RecyclerView finishedTab() {
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(2).select();
        idle();
        return main.findViewById(R.id.finished_list);
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Rates in the open rating dialog: it closes, and the rating and status 3 are stored. */
    private static void rate(float stars) {
        // The rating dialog is taken as the latest shown dialog, so callers must open it just
        // before calling this.
        Dialog rating = latestShown();
        ((RatingBar) rating.findViewById(R.id.rating_bar)).setRating(stars);
        rating.findViewById(R.id.rate_button).performClick();
        idle();
        assertFalse(rating.isShowing());
        DocumentSnapshot request = read("requests", "r1");
        // The stored rating is read as a Number and compared with zero tolerance, so whole-star
        // values such as 4 or 2 pass whether they are stored as a long or a double.
        assertEquals(stars, ((Number) request.get("rating")).floatValue(), 0);
        // Firestore hands whole numbers back as Long, hence 3L rather than 3.
        assertEquals(3L, request.get("requestStatus"));
    }

    @Test
    public void nonRatedRowShowsItsDetailsAndIsRatedFromTheDialog() {
        // A click on the row body, not on its rate button, opens the details dialog.
        row(finishedTab(), 0).performClick();
        Dialog details = latestShown();
        assertEquals("pipes", text(details, R.id.dialog_nonrated_request_service_name));
        assertEquals("150", text(details, R.id.dialog_nonrated_request_service_price));
        assertEquals("Ali", text(details, R.id.dialog_nonrated_request_worker_name));

        // The details dialog must be closed by its own rate button before rate() picks up the
        // rating dialog shown after it.
        details.findViewById(R.id.dialog_nonrated_rate_button).performClick();
        assertFalse(details.isShowing());
        rate(4);
    }

    @Test
    public void rowRateButtonRatesAndTheRequestLeavesTheTab() {
        RecyclerView list = finishedTab();
        // The rate button sits inside the row, apart from the row body whose click opens the
        // details dialog.
        View rateButton = row(list, 0).findViewById(R.id.finished_request_status_button);
        // The button's label is checked against its fixed Arabic text.
        assertEquals("تقييم", ((TextView) rateButton.findViewById(R.id.finished_request_rate_text)).getText().toString());
        rateButton.performClick();
        rate(2);
        // After rating, r1 has status 3, and the adapter count dropping to 0 shows that the
        // finished list follows changes in the store.
        assertEquals(0, list.getAdapter().getItemCount());
    }

    /**
     * Presses save and checks only the latest toast; it is called before each next field is
     * filled, so the form is shown to refuse at every step.
     */
    private static void saveExpecting(Dialog form, String toast) {
        form.findViewById(R.id.save_new_request_button).performClick();
        idle();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void requestAddedByHandChecksEachFieldInOrderThenSaves() {
        // One service with three types, one user and one worker serving that service, so every
        // picker has a single row at position 0, and the third type, fold, is the one the saved
        // request must carry.
        put("services", "s1", map("serviceName", "wood", "serviceSVG", "svg",
                "serviceType", Arrays.asList("fit", "fix", "fold")));
        put("users", "u1", map("uid", "u1", "username", "Sami", "city", "Maadi"));
        put("workers", "w2", map("workerId", "w2", "workerName", "Hasan", "workerPhoto", "p2",
                "workerServices", Arrays.asList("wood")));
        ArrayList<View> add = new ArrayList<>();
        // The add button is found by content description rather than by id; this flag matches
        // views whose description contains the text.
        main.getWindow().getDecorView().findViewsWithText(add, "إضافة طلب", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        add.get(0).performClick();
        idle();
        // The service picker is a static field of MainActivity; it is checked at the end to be
        // closed after a successful save.
        Dialog selection = MainActivity.serviceSelectionDialog;
        row((RecyclerView) selection.findViewById(R.id.services_list), 0).performClick();
        idle();
        Dialog form = latestShown();
        assertEquals("wood", text(form, R.id.title_txt_add_new_request));

        // The six toasts must come in this order: user, worker, date, type, details, price, each
        // expected while its field is still empty.
        saveExpecting(form, "برجاء اختيار العميل اولاً");
        form.findViewById(R.id.parent_choose_user).performClick();
        idle();
        // The user picker is a static dialog of AddNewRequestDialog; choosing its only row closes
        // it and puts the user's name on the form.
        row((RecyclerView) AddNewRequestDialog.selectUserDialog.findViewById(R.id.users_list), 0).performClick();
        idle();
        assertFalse(AddNewRequestDialog.selectUserDialog.isShowing());
        assertEquals("Sami", text(form, R.id.dialog_new_request_user_name));

        saveExpecting(form, "برجاء اختيار الفني اولاً");
        form.findViewById(R.id.parent_choose_worker).performClick();
        idle();
        row((RecyclerView) AddNewRequestDialog.selectWorkerDialog.findViewById(R.id.workers_list), 0).performClick();
        idle();
        assertEquals("Hasan", text(form, R.id.new_request_worker_name));

        saveExpecting(form, "برجاء تحديد تاريخ تنفيذ الخدمة");
        form.findViewById(R.id.parent_date_picker_new_request).performClick();
        // The Calendar returned by pickDate is kept to check searchDate and serviceDate at the
        // end.
        Calendar day = pickDate(-10);

        saveExpecting(form, "برجاء اختيار نوع الخدمة");
        RadioGroup types = form.findViewById(R.id.group_button_new_request);
        // One radio button per service type gives three; the third is checked to select fold.
        assertEquals(3, types.getChildCount());
        ((RadioButton) types.getChildAt(2)).setChecked(true);

        saveExpecting(form, "برجاء كتابة تفاصيل الخدمة");
        ((EditText) form.findViewById(R.id.problem_details_new_request_edit_text)).setText("door");

        saveExpecting(form, "برجاء ادخال سعر الخدمة أولاً");
        ((EditText) form.findViewById(R.id.dialog_new_request_service_price)).setText("200");
        // a refused write closes the progress and keeps the form
        FirebaseFirestore.getInstance().setAccessDenied(true);
        saveExpecting(form, "PERMISSION_DENIED: Missing or insufficient permissions.");
        assertFalse(TestSupport.progressShowing());
        assertTrue(form.isShowing());
        FirebaseFirestore.getInstance().setAccessDenied(false);
        // The same form is saved again without refilling anything, so the values entered must
        // survive the refused write.
        form.findViewById(R.id.save_new_request_button).performClick();
        idle();

        assertFalse(form.isShowing());
        assertFalse(selection.isShowing());
        // The new request's id is not known in advance, so it is found as the one document other
        // than r1.
        DocumentSnapshot saved = null;
        for (DocumentSnapshot request : readAll("requests").getDocuments()) {
            if (!request.getId().equals("r1")) {
                saved = request;
            }
        }
        // The stored id must equal the document id, and status 2 places the hand-added request
        // straight among finished ones, under administrator a1.
        assertEquals(saved.getId(), saved.getString("id"));
        assertEquals(2L, saved.get("requestStatus"));
        assertEquals("a1", saved.getString("administrator"));
        // user is stored as a DocumentReference to users/u1, while userCity is copied from that
        // user's city field.
        assertEquals(FirebaseFirestore.getInstance().collection("users").document("u1"), saved.getDocumentReference("user"));
        assertEquals("Maadi", saved.getString("userCity"));
        assertEquals("w2", saved.getString("workerId"));
        assertEquals("Hasan", saved.getString("workerName"));
        assertEquals("fold", saved.getString("serviceType"));
        assertEquals("door", saved.getString("problemData"));
        assertEquals("200", saved.getString("totalPrice"));
        // searchDate is compared through the shared helper; serviceDate is only checked to begin
        // with the picked day of the month followed by a space.
        assertEquals(searchDate(day), saved.getString("searchDate"));
        assertTrue(saved.getString("serviceDate").startsWith(day.get(Calendar.DAY_OF_MONTH) + " "));
    }
}
