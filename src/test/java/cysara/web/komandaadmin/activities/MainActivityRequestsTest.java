/*
 * Exercises the three request tabs of MainActivity and the dialogs opened from their rows,
 * checking both the views and the documents written back. setUp remembers admin a1 with service
 * plumbing and place Maadi, and seeds one user and three workers, of which only w1 matches both.
 * request() writes requests with the fields that rows and dialogs read; start() builds the
 * activity, so seeding must come before it. Lists are measured and laid out by hand before rows
 * are searched, and rows are matched by the PendingService in their tag rather than by position.
 * Notifications to u1 are read from its requestStatusNotification subcollection.
 */
package cysara.web.komandaadmin.activities;

import static cysara.web.komandaadmin.TestSupport.click;
import static cysara.web.komandaadmin.TestSupport.idle;
import static cysara.web.komandaadmin.TestSupport.map;
import static cysara.web.komandaadmin.TestSupport.put;
import static cysara.web.komandaadmin.TestSupport.read;
import static cysara.web.komandaadmin.TestSupport.readAll;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import cysara.web.komandaadmin.R;
import cysara.web.komandaadmin.TestSupport;
import cysara.web.komandaadmin.adapters.PendingServiceAdapter;
import cysara.web.komandaadmin.adapters.SelectWorkerAdapter;
import cysara.web.komandaadmin.dialogs.PendingRequestDialog;
import cysara.web.komandaadmin.dialogs.PhotoViewDialog;
import cysara.web.komandaadmin.models.Admin;
import cysara.web.komandaadmin.models.PendingService;

/**
 * The main screen's tabs, a pending request (occupy, assign, refuse, free), an accepted one, and the
 * photo of a problem.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityRequestsTest {

    /**
     * Replaced by each start(); tests that restart the screen leave the old instance as it was.
     */
    private MainActivity activity;

    @Before
    public void setUp() {
        TestSupport.reset();
        // The selected worker is held statically by SelectWorkerAdapter, so it is cleared here or
        // a choice from an earlier test would carry over.
        SelectWorkerAdapter.setSelectedWorker(null);
        Admin admin = new Admin();
        admin.setId("a1");
        admin.setEnabled(true);
        admin.setServices(new ArrayList<>(Arrays.asList("plumbing")));
        admin.setWorkPlaces(new ArrayList<>(Arrays.asList("Maadi")));
        // The admin JSON is written where MainActivity reads the remembered admin, with the same
        // string as file name and key.
        RuntimeEnvironment.getApplication().getSharedPreferences("kommanda.admin.web.app", Context.MODE_PRIVATE).edit()
                .putString("kommanda.admin.web.app", new Gson().toJson(admin)).commit();
        put("users", "u1", map("username", "Mona"));
        // w1 serves plumbing in Maadi, w2 plumbing in Giza and w3 electricity in Maadi, so
        // filtering on both service and place leaves only w1.
        put("workers", "w1", worker("W-1", "Ali", "plumbing", "Maadi"));
        put("workers", "w2", worker("W-2", "Omar", "plumbing", "Giza"));
        put("workers", "w3", worker("W-3", "Sami", "electricity", "Maadi"));
    }

    private static Map<String, Object> worker(String workerId, String name, String service, String place) {
        return map("workerId", workerId, "workerName", name, "workerPhoto", "http://photos/" + workerId + ".png",
                "workerPhoneNumber", "01011111111", "workerServices", Arrays.asList(service),
                "workerServicePlaces", Arrays.asList(place));
    }

    /** A request as the users' app writes it, asked 2 hours 5 minutes ago; more = extra field pairs. */
    private static void request(String id, int status, String service, String city, Object... more) {
        // 125 * 60 * 1000 ms is 2 hours 5 minutes, and the expected row text carries 2, the number
        // of whole hours in that span.
        Map<String, Object> fields = map("id", id, "requestStatus", status, "serviceName", service, "serviceType", "repair",
                "serviceDate", "2024/05/01", "userCity", city, "username", "Mona", "userPhoneNumber", "01012345678",
                "problemData", "leak", "occupied", false,
                "user", FirebaseFirestore.getInstance().collection("users").document("u1"),
                "requestTime", new Timestamp(new Date(System.currentTimeMillis() - (125 * 60 * 1000L))));
        // Extra pairs are applied after the defaults and can override them, as occupied true does
        // for r2.
        fields.putAll(map(more));
        put("requests", id, fields);
    }

    private void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    private static RecyclerView list(View root, int id) {
        RecyclerView list = root.findViewById(id);
        // RecyclerView creates its child rows during layout, so without this measure and layout
        // there are no children to search.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /** The row of a request list whose tag is the request with this id. */
    private View row(int listId, String requestId) {
        RecyclerView list = list(activity.getWindow().getDecorView(), listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only rows currently laid out are searched; a request outside the 1080 by 1920 area
            // would not be found and would raise the AssertionError.
            if (((PendingService) list.getChildAt(i).getTag()).getId().equals(requestId)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row for " + requestId);
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static List<DocumentSnapshot> notifications() {
        // The subcollection path is given as one slash-separated string.
        return readAll("users/u1/requestStatusNotification").getDocuments();
    }

    private Dialog open(int listId, String requestId) {
        row(listId, requestId).performClick();
        idle();
        // Returns Robolectric's latest dialog, which is the one the click opened only if the click
        // opened one.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void tabsListTheAdminsRequestsByStatusServiceAndPlace() {
        // One request per case: free, occupied, other service, other place, then accepted and
        // finished ones for a1 and for admin a2; only r1, r2, r5 and r7 should be listed.
        request("r1", 0, "plumbing", "Maadi");
        request("r2", 0, "plumbing", "Maadi", "occupied", true);
        request("r3", 0, "electricity", "Maadi");
        request("r4", 0, "plumbing", "Giza");
        request("r5", 1, "plumbing", "Maadi", "administrator", "a1");
        request("r6", 1, "plumbing", "Maadi", "administrator", "a2");
        request("r7", 2, "plumbing", "Maadi", "administrator", "a1");
        request("r8", 2, "plumbing", "Maadi", "administrator", "a2");
        start();

        RecyclerView pending = list(activity.getWindow().getDecorView(), R.id.pending_request_list);
        // A count of 2 shows that occupied requests stay listed while other services and places
        // are left out.
        assertEquals(2, pending.getAdapter().getItemCount());
        View free = row(R.id.pending_request_list, "r1");
        assertEquals("plumbing", ((TextView) free.findViewById(R.id.pending_request_name)).getText().toString());
        assertEquals("(repair)", ((TextView) free.findViewById(R.id.pending_request_type)).getText().toString());
        assertEquals("منذ 2 ساعة", ((TextView) free.findViewById(R.id.request_time_txt)).getText().toString());
        // A free row is fully opaque; an occupied row's name and image drop to 0.2 alpha over the
        // tinted background.
        assertEquals(1f, free.findViewById(R.id.pending_request_name).getAlpha(), 0f);
        View occupied = row(R.id.pending_request_list, "r2");
        assertEquals(0.2f, occupied.findViewById(R.id.pending_request_name).getAlpha(), 0f);
        assertEquals(0.2f, occupied.findViewById(R.id.pending_request_image).getAlpha(), 0f);
        assertEquals(Color.parseColor("#DCE4F2"), ((ColorDrawable) occupied.getBackground()).getColor());
        // the occupied row's view recycled for the free request looks free
        ((PendingServiceAdapter) pending.getAdapter()).bindViewHolder(
                (PendingServiceAdapter.ViewHolder) pending.getChildViewHolder(occupied), pending.getChildAdapterPosition(free));
        // After r1 is rebound into the occupied row's holder, alpha 1 and a transparent background
        // must both come back, so the free branch of the binding must set them.
        assertEquals(1f, occupied.findViewById(R.id.pending_request_image).getAlpha(), 0f);
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) occupied.getBackground()).getColor());

        // row() throws if r5 is missing, so this call alone asserts that the accepted row exists.
        row(R.id.accepted_request_list, "r5");
        assertEquals(1, list(activity.getWindow().getDecorView(), R.id.accepted_request_list).getAdapter().getItemCount());
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(2, false);
        idle();
        // The finished list is looked up only after paging to index 2 and idle(), since that tab's
        // view is made by paging.
        RecyclerView finished = list(activity.getWindow().getDecorView(), R.id.finished_list);
        assertEquals(1, finished.getAdapter().getItemCount());
        assertEquals("r7", ((PendingService) finished.getChildAt(0).getTag()).getId());
    }

    @Test
    public void closedTabsStopListeningAndRefusedReadsLeaveTheScreenUsable() {
        request("r1", 0, "plumbing", "Maadi");
        request("r5", 1, "plumbing", "Maadi", "administrator", "a1");
        request("r7", 2, "plumbing", "Maadi", "administrator", "a1");
        // The controller is kept so that this activity can be destroyed while further requests are
        // written.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
        View decor = activity.getWindow().getDecorView();
        RecyclerView pending = list(decor, R.id.pending_request_list);
        RecyclerView accepted = list(decor, R.id.accepted_request_list);
        // the third tab's view is made and the first one's destroyed
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(2, false);
        idle();
        RecyclerView finished = list(decor, R.id.finished_list);
        // r2 is written after the first tab's view was destroyed, and the pending count stays at
        // 1, so that list no longer receives changes.
        request("r2", 0, "plumbing", "Maadi");
        idle();
        assertEquals(1, pending.getAdapter().getItemCount());
        // After destroy, r6 and r8 match the accepted and finished tabs, yet both counts stay at
        // 1, so those lists stop receiving changes as well.
        controller.destroy();
        request("r6", 1, "plumbing", "Maadi", "administrator", "a1");
        request("r8", 2, "plumbing", "Maadi", "administrator", "a1");
        idle();
        assertEquals(1, accepted.getAdapter().getItemCount());
        assertEquals(1, finished.getAdapter().getItemCount());

        start();
        View free = row(R.id.pending_request_list, "r1");
        // With reads refused, opening the row shows the permission message and leaves the progress
        // dialog hidden.
        FirebaseFirestore.getInstance().setAccessDenied(true);
        free.performClick();
        idle();
        assertFalse(activity.progressDialog.isShowing());
        assertEquals("PERMISSION_DENIED: Missing or insufficient permissions.", ShadowToast.getTextOfLatestToast());
        // the tabs' listeners are refused too
        ShadowToast.reset();
        // Access is still denied when this new activity starts.
        start();
        // The first tab's list is left without any adapter when its read is refused.
        assertNull(((RecyclerView) activity.findViewById(R.id.pending_request_list)).getAdapter());
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(2, false);
        idle();
        // Three toasts are counted since the reset, after paging has made the third tab's view.
        assertEquals(3, ShadowToast.shownToastCount());
    }

    @Test
    public void openingAPendingRequestOccupiesItAndAssigningAWorkerAcceptsIt() {
        request("r1", 0, "plumbing", "Maadi");
        start();
        // Opening a free pending request writes occupied true to its document.
        Dialog dialog = open(R.id.pending_request_list, "r1");
        assertTrue(dialog instanceof PendingRequestDialog && dialog.isShowing());
        assertTrue(read("requests", "r1").getBoolean("occupied"));
        assertEquals("plumbing", text(dialog, R.id.dialog_prequest_service_name));
        assertEquals("leak", text(dialog, R.id.dialog_prequest_problem_data));
        assertEquals("Mona", text(dialog, R.id.dialog_prequest_user_name));

        // only the worker who serves plumbing in Maadi
        RecyclerView workers = list(dialog.getWindow().getDecorView(), R.id.workers_list);
        assertEquals(1, workers.getAdapter().getItemCount());
        View workerRow = workers.getChildAt(0);
        assertEquals("Ali", ((TextView) workerRow.findViewById(R.id.select_worker_name)).getText().toString());
        // The worker is chosen with the radio button in its row before accept is pressed.
        workerRow.findViewById(R.id.radio_worker).performClick();
        click(dialog, R.id.accept_button);

        DocumentSnapshot r1 = read("requests", "r1");
        // Accepting moves status 0 to 1, records admin a1, copies the worker's id, name and photo,
        // and sets occupied back to false.
        assertEquals(1L, r1.get("requestStatus"));
        assertEquals("a1", r1.get("administrator"));
        assertEquals("W-1", r1.get("workerId"));
        assertEquals("Ali", r1.get("workerName"));
        assertEquals("http://photos/W-1.png", r1.get("workerPhoto"));
        assertFalse(dialog.isShowing());
        assertFalse(r1.getBoolean("occupied"));
        // A single notification is read at index 0, carrying the request id, the new status 1 and
        // seen false.
        DocumentSnapshot notification = notifications().get(0);
        assertEquals("r1", notification.get("requestId"));
        assertEquals(1L, notification.get("status"));
        assertEquals(false, notification.get("seen"));
    }

    @Test
    public void pendingRequestAlreadyOccupiedOrWithoutAWorkerIsNotTakenAndClosingFreesIt() {
        request("r1", 0, "plumbing", "Maadi");
        request("r2", 0, "plumbing", "Maadi", "occupied", true);
        request("r3", 0, "plumbing", "Maadi");
        start();
        // taken by another admin after the list was shown: the stored request decides
        View taken = row(R.id.pending_request_list, "r3");
        // The update goes straight to the store after the row was drawn, so the row still looks
        // free and the click must read the stored document.
        FirebaseFirestore.getInstance().collection("requests").document("r3").update("occupied", true);
        taken.performClick();
        idle();
        assertEquals("يقوم احد ممثلي خدمة العملاء بالفعل بمراجعة هذا الطلب", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        open(R.id.pending_request_list, "r2");
        assertEquals("يقوم احد ممثلي خدمة العملاء بالفعل بمراجعة هذا الطلب", ShadowToast.getTextOfLatestToast());
        // No pending dialog may be showing after either refusal, checked across every dialog shown
        // so far.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertFalse(shown instanceof PendingRequestDialog && shown.isShowing());
        }

        Dialog dialog = open(R.id.pending_request_list, "r1");
        // Accepting with no worker selected shows the text null, keeps status 0 and leaves the
        // dialog open; this relies on setUp clearing the static selected worker.
        click(dialog, R.id.accept_button);
        assertEquals("null", ShadowToast.getTextOfLatestToast());
        assertEquals(0L, read("requests", "r1").get("requestStatus"));
        assertTrue(dialog.isShowing());
        // Closing the dialog sets occupied back to false and sends no notification.
        click(dialog, R.id.close_dialog_button);
        assertFalse(dialog.isShowing());
        assertFalse(read("requests", "r1").getBoolean("occupied"));
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void refusingAPendingRequestNeedsAReasonThenCancelsItAndClosesBothDialogs() {
        request("r1", 0, "plumbing", "Maadi");
        start();
        Dialog dialog = open(R.id.pending_request_list, "r1");
        click(dialog, R.id.delete_request_button);
        Dialog refuse = ShadowDialog.getLatestDialog();
        EditText reason = refuse.findViewById(R.id.refuse_reason_edit_text);
        // A reason of only spaces counts as empty: the field gets the error and the status stays
        // 0.
        reason.setText("   ");
        click(refuse, R.id.refuse_button);
        assertEquals("مطلوب", reason.getError().toString());
        assertEquals(0L, read("requests", "r1").get("requestStatus"));

        reason.setText("no worker free");
        click(refuse, R.id.refuse_button);
        DocumentSnapshot r1 = read("requests", "r1");
        // A refusal stores status -1 with the reason, notifies the user with status -1, and closes
        // both the refuse dialog and the request dialog.
        assertEquals(-1L, r1.get("requestStatus"));
        assertEquals("no worker free", r1.get("refuseReason"));
        assertEquals(-1L, notifications().get(0).get("status"));
        assertEquals("r1", notifications().get(0).get("requestId"));
        assertFalse(refuse.isShowing());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void acceptedRequestOpensChatIsFinishedWithAPriceOrRefused() {
        // r5 carries userMessage true, which opening the chat resets to false; r6 has no such
        // field and is used for the refusal.
        request("r5", 1, "plumbing", "Maadi", "administrator", "a1", "workerName", "Ali", "workerId", "W-1",
                "userMessage", true);
        request("r6", 1, "plumbing", "Maadi", "administrator", "a1", "workerName", "Ali", "workerId", "W-1");
        start();
        Dialog dialog = open(R.id.accepted_request_list, "r5");
        assertTrue(dialog.isShowing());
        assertEquals("Ali", text(dialog, R.id.worker_name));
        assertEquals("plumbing", text(dialog, R.id.dialog_arequest_service_name));
        click(dialog, R.id.chat_adialog_button);
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("r5", chat.getStringExtra("requestId"));
        // The chat gets the request id and status 1; -9 would only be returned if the extra were
        // missing.
        assertEquals(1, chat.getIntExtra("status", -9));
        assertEquals(false, read("requests", "r5").get("userMessage"));
        assertFalse(dialog.isShowing());

        dialog = open(R.id.accepted_request_list, "r5");
        click(dialog, R.id.finish_request_button);
        // Finishing without a price shows the text False and leaves status 1.
        assertEquals("False", ShadowToast.getTextOfLatestToast());
        assertEquals(1L, read("requests", "r5").get("requestStatus"));
        ((EditText) dialog.findViewById(R.id.dialog_arequest_service_price)).setText("150");
        click(dialog, R.id.finish_request_button);
        // With a price typed, status becomes 2, the price is stored as the typed string, and the
        // user is notified with status 2.
        assertEquals(2L, read("requests", "r5").get("requestStatus"));
        assertEquals("150", read("requests", "r5").get("totalPrice"));
        assertEquals(2L, notifications().get(0).get("status"));
        assertFalse(dialog.isShowing());

        dialog = open(R.id.accepted_request_list, "r6");
        click(dialog, R.id.delete_adialog_button);
        Dialog refuse = ShadowDialog.getLatestDialog();
        ((EditText) refuse.findViewById(R.id.refuse_reason_edit_text)).setText("user cancelled");
        click(refuse, R.id.refuse_button);
        assertEquals(-1L, read("requests", "r6").get("requestStatus"));
        assertFalse(dialog.isShowing());
        // Refusing an accepted request starts no activity, unlike the chat button.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void problemPhotoOpensFullScreenOrSharesItsAddress() throws Exception {
        // A real 40 by 30 PNG is written to the cache directory so that the viewer has an image it
        // can load from a file: Uri.
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "problem.png");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
        String url = Uri.fromFile(png).toString();
        request("r1", 0, "plumbing", "Maadi", "imageUrl", url);
        start();
        Dialog dialog = open(R.id.pending_request_list, "r1");
        View photoCard = dialog.findViewById(R.id.problem_photo_parent);
        // The photo card is visible because imageUrl is set on the request.
        assertEquals(View.VISIBLE, photoCard.getVisibility());

        photoCard.performClick();
        idle();
        // The card opens a choice dialog; its view button replaces it with a full-screen
        // PhotoViewDialog.
        Dialog sheet = ShadowDialog.getLatestDialog();
        click(sheet, R.id.view_image_button);
        Dialog viewer = ShadowDialog.getLatestDialog();
        assertTrue(viewer instanceof PhotoViewDialog && viewer.isShowing());
        assertFalse(sheet.isShowing());
        assertEquals(WindowManager.LayoutParams.MATCH_PARENT, viewer.getWindow().getAttributes().width);
        assertEquals(WindowManager.LayoutParams.MATCH_PARENT, viewer.getWindow().getAttributes().height);
        // The viewer's drawable is checked only after TestSupport.settle() has run.
        TestSupport.settle();
        assertNotNull(((ImageView) viewer.findViewById(R.id.photo_view)).getDrawable());
        viewer.dismiss();

        photoCard.performClick();
        idle();
        click(ShadowDialog.getLatestDialog(), R.id.share_image_button);
        // Sharing sends the image address as plain text rather than the image itself.
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals(url, share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
