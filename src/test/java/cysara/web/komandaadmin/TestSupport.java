package cysara.web.komandaadmin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import cysara.web.komandaadmin.dialogs.ProgressDialog;

/**
 * What the tests share: a fresh store and the host's providers before each test, the main looper, and data put into and read
 * back from the Firestore stand-in.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /** Call first in each test's @Before: an empty store, nobody signed in, Picasso's provider set up as the host does. */
    public static FirebaseFirestore reset() {
        FirebaseFirestore.getInstance().clearPersistence();
        FirebaseAuth.getInstance().signOut();
        Robolectric.setupContentProvider(PicassoProvider.class, "cysara.web.komandaadmin.com.squareup.picasso");
        return FirebaseFirestore.getInstance();
    }

    /** Runs what is due on the main looper (task listeners, snapshot listeners). */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets background work (SvgLoader, Picasso) finish and deliver to the main looper. */
    public static void settle() {
        for (int i = 0; i < 30; i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Whether a progress dialog still blocks the screen. */
    public static boolean progressShowing() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ProgressDialog && dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }

    /** Row i of a list, laid out first on a phone-sized area. */
    public static View row(RecyclerView list, int i) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    /** Clicks a view of a dialog and runs the main looper. */
    public static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        idle();
    }

    /** A document's fields: map("a", 1, "b", "x"). */
    public static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /** Stores a document at collection/id. */
    public static DocumentReference put(String collection, String id, Map<String, Object> fields) {
        DocumentReference reference = FirebaseFirestore.getInstance().collection(collection).document(id);
        await(reference.set(fields));
        return reference;
    }

    /** Reads a document back, e.g. read("requests", "r1"). */
    public static DocumentSnapshot read(String collection, String id) {
        return await(FirebaseFirestore.getInstance().collection(collection).document(id).get());
    }

    public static QuerySnapshot readAll(String collection) {
        return await(FirebaseFirestore.getInstance().collection(collection).get());
    }

    public static <T> T await(Task<T> task) {
        idle();
        if (!task.isComplete()) {
            throw new AssertionError("task did not complete");
        }
        return task.getResult();
    }
}
