/*
 * Drives the super admin's dashboard under Robolectric, covering adding and editing admins,
 * workers and services, a worker's rated requests with their filter, and the emergency number.
 * Each save test walks the form's checks in order, expecting a specific toast for each gap. It
 * then saves once while the store refuses access, expecting the error toast, a closed progress
 * indicator and an open dialog. Only then does it save for real and compare the stored fields.
 * Shared helpers find buttons by text, fetch the newest dialog of a class, select spinner
 * positions and answer the file chooser with a temporary file.
 */
package cysara.web.komandaadmin.dashboard;

import static cysara.web.komandaadmin.TestSupport.click;
import static cysara.web.komandaadmin.TestSupport.idle;
import static cysara.web.komandaadmin.TestSupport.map;
import static cysara.web.komandaadmin.TestSupport.put;
import static cysara.web.komandaadmin.TestSupport.read;
import static cysara.web.komandaadmin.TestSupport.readAll;
import static cysara.web.komandaadmin.TestSupport.row;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.ChipGroup;
import com.google.firebase.Timestamp;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;

import cysara.web.komandaadmin.R;
import cysara.web.komandaadmin.TestSupport;
import cysara.web.komandaadmin.dialogs.AddNewAdmin;
import cysara.web.komandaadmin.dialogs.AddNewServiceDialog;
import cysara.web.komandaadmin.dialogs.AddNewWorker;
import cysara.web.komandaadmin.dialogs.EmergencyNumberDialog;
import cysara.web.komandaadmin.dialogs.FilterRequestsDialog;
import cysara.web.komandaadmin.dialogs.FilteredRequests;
import cysara.web.komandaadmin.dialogs.WorkerRequestsDialog;
import cysara.web.komandaadmin.models.FinishedService;
import cysara.web.komandaadmin.utils.HelperData;

/**
 * The super admin's admins, workers, services and emergency number. The public helpers also serve
 * dialogs.FilteredRequestsTest.
 */
@RunWith(RobolectricTestRunner.class)
public class SuperAdminMainActivityTest {

    /**
     * Maps a governorate index to its cities. The tests show the mapping: governorate spinner
     * position p selects GOV index p-1, city position 1 adds every city of that governorate, and
     * city position k≥2 adds city k-2. For example, governorate 2 with city 3 adds
     * GOV.get(1).get(1).
     */
    public static final Map<Integer, ArrayList<String>> GOV = new HelperData().getGovernorateCities();
    /**
     * The error text the test store reports when access is denied; it is compared with the latest
     * toast.
     */
    static final String DENIED = "PERMISSION_DENIED: Missing or insufficient permissions.";
    /**
     * Fixed image bytes written to the picked file, then compared byte for byte with the uploaded
     * copy.
     */
    static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Activity activity;

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    private void start() {
        activity = Robolectric.buildActivity(SuperAdminMainActivity.class).setup().get();
        // Idling lets the lists' first loads arrive before the test clicks rows.
        idle();
    }

    /** A button of the main screen, found by its word. */
    public static void press(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        // Takes the first view whose text matches, so the word must be unique on the screen; with
        // no match, get(0) throws.
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        idle();
    }

    /** The last shown dialog of that type. */
    public static <T extends Dialog> T shown(Class<T> type) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Scanning from newest to oldest means a dialog class opened twice, as in the edit flows,
        // yields the latest instance.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (type.isInstance(dialogs.get(i))) {
                return type.cast(dialogs.get(i));
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    /** The ids of the rated requests a list shows. */
    public static String ids(RecyclerView list) {
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Each row's tag holds its FinishedService. Ids are joined with commas, for example
            // "r1,r2", and an empty list gives "".
            ids.append(i == 0 ? "" : ",").append(((FinishedService) row(list, i).getTag()).getId());
        }
        return ids.toString();
    }

    /**
     * Selects without animation, then idles so the selection listener and any load it starts have
     * run before the next step.
     */
    public static void pick(Dialog dialog, int spinner, int position) {
        ((Spinner) dialog.findViewById(spinner)).setSelection(position, false);
        idle();
    }

    private static EditText type(Dialog dialog, int id, String text) {
        EditText field = dialog.findViewById(id);
        field.setText(text);
        // Clearing the error means a later assertion sees only an error set by the next save.
        field.setError(null);
        return field;
    }

    /** Saves and expects that toast. */
    private static void refused(Dialog dialog, int save, String toast) {
        // The toasts are reset so that the latest toast can only come from this click.
        ShadowToast.reset();
        click(dialog, save);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
    }

    /** Saves while the store refuses access: the progress closes, the error shows and the dialog stays open. */
    private static void refusedWhileDenied(Dialog dialog, int save) {
        FirebaseFirestore.getInstance().setAccessDenied(true);
        refused(dialog, save, DENIED);
        assertFalse(TestSupport.progressShowing());
        // Access is restored afterwards so the following real save can succeed.
        FirebaseFirestore.getInstance().setAccessDenied(false);
    }

    /** Back on the governorate hint, the centres' spinner holds its hint alone. */
    private static void backToTheGovernorateHint(Dialog dialog, int govSpinner, int citySpinner) {
        // Going to governorate 1 and back to the hint must shrink the cities spinner to its single
        // hint item, not leave the previous cities.
        pick(dialog, govSpinner, 1);
        pick(dialog, govSpinner, 0);
        assertEquals(1, ((Spinner) dialog.findViewById(citySpinner)).getCount());
    }

    /** Clicks the picker view, then answers the chooser with a file holding these bytes. */
    private void pickFile(Dialog dialog, int picker, String name, byte[] bytes) throws Exception {
        // newFile fails on a name already used in this test, which is why each pick uses its own
        // name.
        File file = tmp.newFile(name);
        Files.write(file.toPath(), bytes);
        click(dialog, picker);
        // The picker click must start a GET_CONTENT chooser for result. It is answered with the
        // file's URI, and settle lets the asynchronous read and load finish.
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.getAction());
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        TestSupport.settle();
    }

    private static void assertFields(Map<String, Object> expected, DocumentSnapshot document) {
        for (Map.Entry<String, Object> field : expected.entrySet()) {
            // Only the listed keys are checked, and extra stored fields are ignored. Using the key
            // as the message names the field that differs.
            assertEquals(field.getKey(), field.getValue(), document.get(field.getKey()));
        }
    }

    private static byte[] stored(String url) throws Exception {
        // In tests the upload URL is a file URI, so its path leads to the stored bytes.
        return Files.readAllBytes(new File(Uri.parse(url).getPath()).toPath());
    }

    /** Opens the first worker's row and takes an item of its menu. */
    private void workerItem(int which) {
        row(activity.findViewById(R.id.workers_list), 0).performClick();
        idle();
        // A worker row opens a list dialog. The tests use item 0 to edit the worker and item 1 to
        // open its rated requests.
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        items.performItemClick(items.getChildAt(which), which, which);
        idle();
    }

    private static void service(String id, String name) {
        put("services", id, map("serviceId", id, "serviceName", name));
    }

    private static Map<String, Object> worker() {
        // The expected stored worker: its phone carries a +20 prefix while the form shows
        // 01012345678, and workerPhoto is a placeholder that tests replace.
        return map("id", "w1", "workerName", "علي", "workerId", "W7", "workerPhoneNumber", "+201012345678",
                "workerPhoto", "file:///none.jpg", "workerGovernorate", "الجيزة", "workerCity", "الدقي", "workerAddress", "شارع 1",
                "inService", true, "workerServices", Arrays.asList("سباكة"), "workerServicePlaces", Arrays.asList("الدقي"));
    }

    @Test
    public void addAdminWithServicesPlacesAndBlockingThenEditIt() {
        service("s1", "سباكة");
        // With two services, chip index 1 is the second service, so the saved services list holds
        // only that one.
        service("s2", "كهرباء");
        start();
        press(activity, "اضافة مسئول");
        AddNewAdmin add = shown(AddNewAdmin.class);
        refused(add, R.id.save_admin_button, "برجاء اكمال الحقول الفارغة");
        // The username is saved as "ali", so surrounding spaces are trimmed before saving.
        type(add, R.id.admin_username_editText, " ali ");
        type(add, R.id.admin_password_editText, "pw");
        refused(add, R.id.save_admin_button, "برجاء اختيار الخدمات المسئول عنها");
        ((ChipGroup) add.findViewById(R.id.available_services_group)).getChildAt(1).performClick();
        click(add, R.id.ability_to_block_switch);
        // Governorate 1 with city position 1 adds all of GOV.get(0). Governorate 2 with city 3
        // then adds GOV.get(1).get(1), matching the places built below.
        pick(add, R.id.service_places_gov_spinner, 1);
        pick(add, R.id.service_places_city_spinner, 1);
        pick(add, R.id.service_places_gov_spinner, 2);
        pick(add, R.id.service_places_city_spinner, 3);
        // A refused save must keep the dialog open, so the real save that follows uses the same
        // form.
        refusedWhileDenied(add, R.id.save_admin_button);
        click(add, R.id.save_admin_button);
        assertFalse(add.isShowing());
        DocumentSnapshot saved = readAll("admins").getDocuments().get(0);
        List<String> places = new ArrayList<>(GOV.get(0));
        places.add(GOV.get(1).get(1));
        // The admin's id field equals its document id, and enabled starts true.
        Map<String, Object> admin = map("id", saved.getId(), "username", "ali", "password", "pw", "enabled", true,
                "canBlockUsers", true, "services", Arrays.asList("كهرباء"), "workPlaces", places);
        assertFields(admin, saved);

        // Clicking the admin row reopens the same dialog prefilled. Saving updates that document,
        // so the count stays 1.
        row(activity.findViewById(R.id.admins_list), 0).performClick();
        idle();
        AddNewAdmin edit = shown(AddNewAdmin.class);
        assertEquals("ali", ((EditText) edit.findViewById(R.id.admin_username_editText)).getText().toString());
        type(edit, R.id.admin_password_editText, "new");
        refusedWhileDenied(edit, R.id.save_admin_button);
        click(edit, R.id.save_admin_button);
        admin.put("password", "new");
        assertFields(admin, read("admins", saved.getId()));
        assertEquals(1, readAll("admins").size());
    }

    @Test
    public void addWorkerChecksEachRuleInOrderThenSavesWithTheUploadedPhoto() throws Exception {
        service("s1", "سباكة");
        start();
        press(activity, "اضافة فني");
        AddNewWorker add = shown(AddNewWorker.class);
        // Each missing rule gives its own toast, checked in this order: empty fields, phone,
        // services, places, then the ID card photo.
        refused(add, R.id.save_worker_button, "برجاء اكمال الحقول الفارغة");
        type(add, R.id.worker_name_editText, "علي");
        type(add, R.id.worker_id_editText, "W7");
        type(add, R.id.worker_gov_editText, "الجيزة");
        type(add, R.id.worker_city_editText, "الدقي");
        type(add, R.id.worker_address_editText, "شارع 1");
        // A ten-digit number and an eleven-digit one starting 013 are both refused. Each gives the
        // field error "invalid number" with the empty-fields toast.
        for (String phone : new String[]{"0101234567", "01312345678"}) {
            EditText field = type(add, R.id.worker_phone_editText, phone);
            refused(add, R.id.save_worker_button, "برجاء اكمال الحقول الفارغة");
            assertEquals("invalid number", field.getError().toString());
        }
        type(add, R.id.worker_phone_editText, "01012345678");
        refused(add, R.id.save_worker_button, "اختر الخدمات التي يقوم بها العامل");
        ((ChipGroup) add.findViewById(R.id.worker_services_group)).getChildAt(0).performClick();
        refused(add, R.id.save_worker_button, "اختر الاماكن التي يستطيع العامل التحرك خلالها");
        // Returning to the hint adds no place, so the places rule is still unmet until the next
        // two picks.
        backToTheGovernorateHint(add, R.id.service_places_gov_spinner, R.id.service_places_city_spinner);
        // Governorate 2 with city position 2 adds GOV.get(1).get(0), which is the single place
        // expected in the check below.
        pick(add, R.id.service_places_gov_spinner, 2);
        pick(add, R.id.service_places_city_spinner, 2);
        refused(add, R.id.save_worker_button, "اختر صورة كارنيه الفني");
        pickFile(add, R.id.worker_imageView, "id.png", PNG);
        refusedWhileDenied(add, R.id.save_worker_button);
        click(add, R.id.save_worker_button);

        assertFalse(add.isShowing());
        DocumentSnapshot saved = readAll("workers").getDocuments().get(0);
        Map<String, Object> expected = worker();
        String photo = saved.getString("workerPhoto");
        // The photo file is named after the phone as typed, without the +20 prefix stored in
        // workerPhoneNumber.
        assertTrue(photo.endsWith("workers/01012345678.jpg"));
        assertArrayEquals(PNG, stored(photo));
        expected.put("id", saved.getId());
        expected.put("workerPhoto", photo);
        expected.put("workerServicePlaces", Arrays.asList(GOV.get(1).get(0)));
        assertFields(expected, saved);
    }

    @Test
    public void editWorkerFromItsRowKeepsThePhotoAndThePhonePrefix() {
        Map<String, Object> worker = worker();
        // The stored phone has the +20 prefix while the form shows it without. Saving puts the
        // prefix back and keeps the stored photo, since no new one is picked.
        put("workers", "w1", worker);
        start();
        workerItem(0);
        AddNewWorker edit = shown(AddNewWorker.class);
        assertEquals("01012345678", ((EditText) edit.findViewById(R.id.worker_phone_editText)).getText().toString());
        type(edit, R.id.worker_name_editText, "عمر");
        refusedWhileDenied(edit, R.id.save_worker_button);
        click(edit, R.id.save_worker_button);
        assertFalse(edit.isShowing());
        worker.put("workerName", "عمر");
        assertFields(worker, read("workers", "w1"));
    }

    @Test
    public void workerRatedRequestsAndTheirFilterKeepToThatWorker() {
        put("workers", "w1", worker());
        // Only r1 has status 3 and workerId W7, the worker's own id. r2 has another status and r3
        // another worker, so the list and the filtered result are both "r1".
        String[][] requests = {{"r1", "3", "W7"}, {"r2", "2", "W7"}, {"r3", "3", "W9"}};
        for (String[] r : requests) {
            put("requests", r[0], map("id", r[0], "requestStatus", Integer.parseInt(r[1]), "workerId", r[2],
                    "serviceName", "سباكة", "rating", 5, "requestTime", new Timestamp(new Date()),
                    "user", read("users", "u1").getReference()));
        }
        start();
        workerItem(1);
        WorkerRequestsDialog requestsDialog = shown(WorkerRequestsDialog.class);
        assertEquals("r1", ids(requestsDialog.findViewById(R.id.worker_requests_list)));
        click(requestsDialog, R.id.filter_worker);
        FilterRequestsDialog filter = shown(FilterRequestsDialog.class);
        // Opened from a worker's requests, the filter hides its service, admin and place sections,
        // and an empty search still keeps to that worker.
        for (int section : new int[]{R.id.services_parent, R.id.admins_parent, R.id.places_parent}) {
            assertEquals(View.GONE, filter.findViewById(section).getVisibility());
        }
        click(filter, R.id.search_button);
        assertEquals("r1", ids(shown(FilteredRequests.class).findViewById(R.id.filtered_list)));
    }

    @Test
    public void addServiceChecksItsFieldsThenSavesIconTypesAndLocations() throws Exception {
        start();
        press(activity, "اضافة خدمة");
        AddNewServiceDialog add = shown(AddNewServiceDialog.class);
        // Every missing part gives the same toast, so each step fills one more field and saves
        // again.
        String missing = "اكمل الحقول المطلوبة";
        refused(add, R.id.save_service_button, missing);
        type(add, R.id.service_name_edit_text, "تكييف هواء");
        refused(add, R.id.save_service_button, missing);
        // Ticking this box makes the saved serviceType hold only its type.
        click(add, R.id.creation_checkbox);
        refused(add, R.id.save_service_button, missing);
        byte[] svg = "<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"4\" height=\"4\"/>".getBytes();
        pickFile(add, R.id.img_service, "icon.svg", svg);
        refused(add, R.id.save_service_button, missing);
        // Governorate 1 with city position 1 adds all of GOV.get(0) to the selected list.
        backToTheGovernorateHint(add, R.id.gov_spinner, R.id.city_spinner);
        pick(add, R.id.gov_spinner, 1);
        pick(add, R.id.city_spinner, 1);
        // Removing the first selected row drops GOV.get(0).get(0), leaving the rest as
        // serviceLocations.
        row(add.findViewById(R.id.selected_cities_list), 0).findViewById(R.id.remove_location_button).performClick();
        refusedWhileDenied(add, R.id.save_service_button);
        click(add, R.id.save_service_button);

        assertFalse(add.isShowing());
        DocumentSnapshot saved = readAll("services").getDocuments().get(0);
        String icon = saved.getString("serviceSVG");
        // The icon file is named after the service name with its space turned into an underscore.
        assertTrue(Uri.parse(icon).getPath().endsWith("services/تكييف_هواء.svg"));
        assertArrayEquals(svg, stored(icon));
        List<String> places = new ArrayList<>(GOV.get(0));
        places.remove(0);
        assertFields(map("serviceId", saved.getId(), "serviceName", "تكييف هواء", "serviceSVG", icon, "enabled", true,
                "serviceType", Arrays.asList("انشاء"), "serviceLocations", places), saved);
    }

    @Test
    public void editServiceKeepsItsIconUnlessANewOneIsPicked() throws Exception {
        // The stored icon points at an empty temp file. A save without a new pick must keep this
        // exact URL.
        String old = Uri.fromFile(tmp.newFile("old.svg")).toString();
        Map<String, Object> service = map("serviceId", "s1", "serviceName", "سباكة", "serviceSVG", old, "enabled", true,
                "serviceType", Arrays.asList("صيانة"), "serviceLocations", Arrays.asList("الدقي"));
        put("services", "s1", service);
        start();
        row(activity.findViewById(R.id.services_list), 0).performClick();
        idle();
        AddNewServiceDialog edit = shown(AddNewServiceDialog.class);
        // The stored serviceType ticks the matching checkbox when the dialog opens for edit.
        assertTrue(((CheckBox) edit.findViewById(R.id.maintain_checkbox)).isChecked());
        type(edit, R.id.service_name_edit_text, "سباكة عامة");
        refusedWhileDenied(edit, R.id.save_service_button);
        click(edit, R.id.save_service_button);
        service.put("serviceName", "سباكة عامة");
        assertFields(service, read("services", "s1"));

        row(activity.findViewById(R.id.services_list), 0).performClick();
        idle();
        edit = shown(AddNewServiceDialog.class);
        // Picking a new file uploads it and replaces the URL, so the stored bytes are the new
        // icon.
        pickFile(edit, R.id.img_service, "new.svg", "<svg xmlns=\"http://www.w3.org/2000/svg\"/>".getBytes());
        click(edit, R.id.save_service_button);
        String icon = read("services", "s1").getString("serviceSVG");
        assertNotEquals(old, icon);
        assertArrayEquals("<svg xmlns=\"http://www.w3.org/2000/svg\"/>".getBytes(), stored(icon));
    }

    @Test
    public void refusedLoadsShowTheFormsWithTheError() {
        start();
        // Access is denied only after start, so the dashboard's own lists loaded first.
        FirebaseFirestore.getInstance().setAccessDenied(true);
        press(activity, "رقم الطوارئ");
        assertEquals(View.VISIBLE, shown(EmergencyNumberDialog.class).findViewById(R.id.edit_emergency_dialog_parent)
                .getVisibility());
        assertEquals(DENIED, ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // The worker form's load is refused too: its progress is closed and the error is shown as
        // a toast.
        press(activity, "اضافة فني");
        assertFalse(TestSupport.progressShowing());
        assertEquals(DENIED, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emergencyNumberIsLoadedAndOnlyElevenCharactersAreSaved() {
        // The number lives in the emergency collection under the document id "phoneNumber".
        put("emergency", "phoneNumber", map("phoneNumber", "01000000000"));
        start();
        press(activity, "رقم الطوارئ");
        EmergencyNumberDialog dialog = shown(EmergencyNumberDialog.class);
        EditText field = dialog.findViewById(R.id.emergency_number_edit_text);
        assertEquals("01000000000", field.getText().toString());
        // Ten characters give one error and blank input another; the stored number stays unchanged
        // by either attempt.
        type(dialog, R.id.emergency_number_edit_text, "0122222222");
        click(dialog, R.id.edit_button);
        assertEquals("\u0628\u0631\u062c\u0627\u0621 \u0627\u062f\u062e\u0627\u0644 \u0631\u0642\u0645 \u0635\u062d\u064a\u062d",
                field.getError().toString());
        type(dialog, R.id.emergency_number_edit_text, "  ");
        click(dialog, R.id.edit_button);
        assertEquals("\u0645\u0637\u0644\u0648\u0628", field.getError().toString());
        assertEquals("01000000000", read("emergency", "phoneNumber").getString("phoneNumber"));
        // the stored number is gone meanwhile: the save fails, and the form is shown again
        FirebaseFirestore.getInstance().clearPersistence();
        type(dialog, R.id.emergency_number_edit_text, "01222222222");
        // The update fails because the document is gone. The error becomes the toast and the form
        // stays visible.
        refused(dialog, R.id.edit_button, "The document to update does not exist: emergency/phoneNumber");
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.edit_emergency_dialog_parent).getVisibility());
        // Once the document exists again, the same dialog saves, closes and stores the
        // eleven-character number.
        put("emergency", "phoneNumber", map("phoneNumber", "01000000000"));
        click(dialog, R.id.edit_button);
        assertFalse(dialog.isShowing());
        assertEquals("01222222222", read("emergency", "phoneNumber").getString("phoneNumber"));
    }
}
