/*
 * Opens a stored request from the main screen's list and its dialog, edits it in
 * EditRequestActivity, and checks what reaches the store and which screens close. setUp signs in
 * admin a1 with a service and work place that match worker w1, so the worker list has a row.
 * putRequest then stores r1 as pending or accepted. logIn is also used by ChatActivityTest.
 */
package cysara.web.komandaadmin.activities;

import static cysara.web.komandaadmin.TestSupport.idle;
import static cysara.web.komandaadmin.TestSupport.map;
import static cysara.web.komandaadmin.TestSupport.put;
import static cysara.web.komandaadmin.TestSupport.read;
import static cysara.web.komandaadmin.TestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.Timestamp;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import cysara.web.komandaadmin.R;
import cysara.web.komandaadmin.TestSupport;
import cysara.web.komandaadmin.adapters.SelectWorkerAdapter;
import cysara.web.komandaadmin.models.Admin;
import cysara.web.komandaadmin.utils.HelperData;

/** Editing a request from the dialog that shows it. */
@RunWith(RobolectricTestRunner.class)
public class EditRequestActivityTest {

    private final HelperData data = new HelperData();
    /**
     * These are index 1 of the governorates and item 2 of city list 1, a real pair from HelperData
     * for the spinners to preselect.
     */
    private final String gov = data.getGovernorates().get(1);
    private final String city = data.getGovernorateCities().get(1).get(2);

    @Before
    public void setUp() {
        TestSupport.reset();
        // The selected worker is held statically on SelectWorkerAdapter, so it is cleared before
        // each test to keep an earlier pick from carrying over.
        SelectWorkerAdapter.setSelectedWorker(null);
        Admin admin = new Admin();
        admin.setServices(new ArrayList<>(Arrays.asList("pipes")));
        admin.setWorkPlaces(new ArrayList<>(Arrays.asList(city)));
        logIn(admin);
        put("users", "u1", map("uid", "u1"));
        // Worker w1 offers "pipes" in city, matching both the admin and the request. It differs
        // from the stored workerId w0, so a pick shows in the result.
        put("workers", "w1", map("workerId", "w1", "workerName", "Ali", "workerPhoto", "p1",
                "workerServices", Arrays.asList("pipes"), "workerServicePlaces", Arrays.asList(city)));
    }

    private void putRequest(int status) {
        // Must run after setUp has stored users/u1, because "user" is read back as that document's
        // reference.
        put("requests", "r1", map("id", "r1", "requestStatus", status, "administrator", "a1", "occupied", false,
                "serviceName", "pipes", "serviceDate", "5/3/2030", "userGovernorate", gov,
                "userCity", city, "userAddress", "st 1", "workerId", "w0", "requestTime", Timestamp.now(),
                "user", read("users", "u1").getReference()));
    }

    /** Stores the admin (id a1) as LoginActivity does. */
    static void logIn(Admin admin) {
        // The preferences file and key share one name. commit writes at once, so the admin is
        // stored before any activity is built.
        admin.setId("a1");
        RuntimeEnvironment.getApplication().getSharedPreferences("kommanda.admin.web.app", Context.MODE_PRIVATE).edit()
                .putString("kommanda.admin.web.app", new Gson().toJson(admin)).commit();
    }

    static Dialog latestShown() {
        // Throws IndexOutOfBoundsException if no dialog has been shown.
        return ShadowDialog.getShownDialogs().get(ShadowDialog.getShownDialogs().size() - 1);
    }

    /** Picks today + days in the open date picker. */
    static Calendar pickDate(int days) {
        Dialog calendar = ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        // add rolls over month and year: 40 days after 25 January is 6 March in a non-leap year.
        day.add(Calendar.DAY_OF_MONTH, days);
        ((DatePicker) calendar.findViewById(R.id.calendarPicker)).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH),
                day.get(Calendar.DAY_OF_MONTH));
        calendar.findViewById(R.id.ok_button).performClick();
        return day;
    }

    static String searchDate(Calendar day) {
        // Calendar.MONTH is zero-based, hence the +1, so 6 March 2030 formats as "20300306".
        return String.format("%04d%02d%02d", day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH));
    }

    /** Opens the request's row on the main screen, then the edit screen from its dialog. */
    private EditRequestActivity openEdit(MainActivity main, int listId, int editButtonId) {
        idle();
        row((RecyclerView) main.findViewById(listId), 0).performClick();
        idle();
        latestShown().findViewById(editButtonId).performClick();
        // Robolectric only records the intent, so the edit screen is built from it here with
        // whatever extras the dialog put in.
        Intent intent = shadowOf(main).getNextStartedActivity();
        EditRequestActivity edit = Robolectric.buildActivity(EditRequestActivity.class, intent).setup().get();
        idle();
        return edit;
    }

    @Test
    public void editingAnAcceptedRequestWritesTheChangesAndClosesItsDialog() {
        putRequest(1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        EditRequestActivity edit = openEdit(main, R.id.accepted_request_list, R.id.edit_adialog_button);

        // The spinners are expected to be preset from the stored governorate and city, and the
        // date and address fields filled from the request.
        assertEquals(gov, ((Spinner) edit.findViewById(R.id.gov_spinner)).getSelectedItem());
        assertEquals(city, ((Spinner) edit.findViewById(R.id.city_spinner)).getSelectedItem());
        assertEquals("5/3/2030", ((TextView) edit.findViewById(R.id.service_date_edit_request_textview)).getText().toString());
        EditText address = edit.findViewById(R.id.address_edittext);
        assertEquals("st 1", address.getText().toString());
        assertEquals(View.VISIBLE, edit.findViewById(R.id.edit_worker_list).getVisibility());

        address.setText("st 2");
        edit.findViewById(R.id.parent_date_picker_edit_request).performClick();
        Calendar day = pickDate(40);
        String shownDate = ((TextView) edit.findViewById(R.id.service_date_edit_request_textview)).getText().toString();
        // The shown date starts with the day of month and a space, for example "6 " for 6 March.
        // The same text is then checked against serviceDate.
        assertTrue(shownDate.startsWith(day.get(Calendar.DAY_OF_MONTH) + " "));
        RecyclerView workers = edit.findViewById(R.id.edit_worker_list);
        row(workers, 0).findViewById(R.id.select_worker_parent).performClick();
        ((Spinner) edit.findViewById(R.id.gov_spinner)).setSelection(3, false);
        // Lets the city spinner refill for the new governorate before a city is chosen from it.
        idle();
        ((Spinner) edit.findViewById(R.id.city_spinner)).setSelection(1, false);
        idle();
        edit.findViewById(R.id.update_request_data_button).performClick();
        idle();

        DocumentSnapshot request = read("requests", "r1");
        assertEquals("st 2", request.getString("userAddress"));
        // Spinner positions run one past the list indices: governorate position 3 stores
        // getGovernorates().get(2), and city position 1 stores the first city of list 2.
        assertEquals(data.getGovernorates().get(2), request.getString("userGovernorate"));
        assertEquals(data.getGovernorateCities().get(2).get(0), request.getString("userCity"));
        assertEquals(shownDate, request.getString("serviceDate"));
        assertEquals(searchDate(day), request.getString("searchDate"));
        assertEquals("w1", request.getString("workerId"));
        assertEquals(false, request.getBoolean("occupied"));
        // A saved edit is expected to clear occupied and close both the edit screen and
        // MainActivity's static accepted-request dialog.
        assertTrue(edit.isFinishing());
        assertFalse(MainActivity.acceptedRequestDialog.isShowing());
    }

    @Test
    public void pendingRequestHidesWorkersWritesNothingUnchangedAndOnlyWhatChanged() {
        putRequest(0);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        EditRequestActivity edit = openEdit(main, R.id.pending_request_list, R.id.dialog_prequest_edit_request);
        // A pending request is expected to hide the worker list and textView22 with GONE.
        assertEquals(View.GONE, edit.findViewById(R.id.edit_worker_list).getVisibility());
        assertEquals(View.GONE, edit.findViewById(R.id.textView22).getVisibility());

        // nothing changed: nothing is written (the request stays occupied) and both screens stay
        edit.findViewById(R.id.update_request_data_button).performClick();
        idle();
        // occupied was stored false, so reading true shows that opening the request set it and
        // that the unchanged save wrote nothing to reset it.
        assertEquals(true, read("requests", "r1").getBoolean("occupied"));
        assertFalse(edit.isFinishing());
        assertTrue(MainActivity.pendingRequestDialog.isShowing());

        // a refused write closes the progress and leaves the screen open to try again
        ((EditText) edit.findViewById(R.id.address_edittext)).setText("st 3");
        FirebaseFirestore.getInstance().setAccessDenied(true);
        edit.findViewById(R.id.update_request_data_button).performClick();
        idle();
        // After a refused write, the progress dialog is expected closed and the screen left open,
        // so the same edit can be retried once access is back.
        assertFalse(edit.pDialog.isShowing());
        assertFalse(edit.isFinishing());
        FirebaseFirestore.getInstance().setAccessDenied(false);

        // the date changed elsewhere meanwhile: an address-only edit leaves it alone
        TestSupport.await(read("requests", "r1").getReference().update("serviceDate", "9/5/2030"));
        ((EditText) edit.findViewById(R.id.address_edittext)).setText("st 2");
        edit.findViewById(R.id.update_request_data_button).performClick();
        idle();
        DocumentSnapshot request = read("requests", "r1");
        assertEquals("st 2", request.getString("userAddress"));
        // The screen still shows 5/3/2030, so keeping 9/5/2030 shows that only the changed address
        // was written, not every field.
        assertEquals("9/5/2030", request.getString("serviceDate"));
        assertEquals(false, request.getBoolean("occupied"));
        assertTrue(edit.isFinishing());
        assertFalse(MainActivity.pendingRequestDialog.isShowing());
    }
}
