/*
 * Drives the chat screen of request r1 and checks what it lists, what a sent message writes, and
 * when its listener stops. setUp stores an accepted request owned by admin a1, the user document
 * it points to, and two messages whose ids sort opposite to their times. Each test opens
 * ChatActivity with the extras "requestId" and "status", either from MainActivity's row or from an
 * intent it builds itself.
 */
package cysara.web.komandaadmin.activities;

import static cysara.web.komandaadmin.activities.EditRequestActivityTest.logIn;
import static cysara.web.komandaadmin.TestSupport.idle;
import static cysara.web.komandaadmin.TestSupport.row;
import static cysara.web.komandaadmin.TestSupport.map;
import static cysara.web.komandaadmin.TestSupport.put;
import static cysara.web.komandaadmin.TestSupport.read;
import static cysara.web.komandaadmin.TestSupport.readAll;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.Timestamp;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cysara.web.komandaadmin.R;
import cysara.web.komandaadmin.TestSupport;
import cysara.web.komandaadmin.models.Admin;

/** A request's chat. */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    @Before
    public void setUp() {
        TestSupport.reset();
        // The signed-in admin gets id a1, the same value the request stores as its administrator.
        logIn(new Admin());
        // "user" holds a reference to users/u1, and the send test expects the chat notification
        // under that document's chatNotification collection.
        put("requests", "r1", map("id", "r1", "requestStatus", 1, "administrator", "a1", "serviceName", "pipes",
                "userMessage", true, "chatWindowIsOpened", true,
                "user", FirebaseFirestore.getInstance().collection("users").document("u1")));
        put("users", "u1", map("uid", "u1"));
        // stored out of time order: the later one has the smaller id
        put("requests/r1/chat", "a", map("messageContent", "from user", "admin", false,
                "messageTime", new Timestamp(2000, 0)));
        // With "a" at 2000 s and "b" at 1000 s, the id order is a, b but the time order is b, a.
        // The expected first row "from admin" therefore shows the list sorts by messageTime.
        put("requests/r1/chat", "b", map("messageContent", "from admin", "admin", true,
                "messageTime", new Timestamp(1000, 0)));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void chatOpenedFromAnAcceptedRowShowsMessagesInTimeOrderAndSends() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        row((RecyclerView) main.findViewById(R.id.accepted_request_list), 0)
                .findViewById(R.id.pending_request_chat_button).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        idle();

        RecyclerView list = chat.findViewById(R.id.chat_list);
        assertEquals(2, list.getAdapter().getItemCount());
        // An admin message is expected in the userChatTxt view and a user message in adminChatTxt.
        assertEquals("from admin", text(row(list, 0), R.id.userChatTxt));
        assertEquals("from user", text(row(list, 1), R.id.adminChatTxt));
        assertEquals(View.VISIBLE, chat.findViewById(R.id.chat_writing_parent).getVisibility());

        View send = chat.findViewById(R.id.send_button);
        EditText content = chat.findViewById(R.id.message_content_edit_text);
        // Send stays disabled for empty or whitespace-only text, and the sent content is trimmed:
        // " hi there " is stored as "hi there".
        assertFalse(send.isEnabled());
        content.setText("   ");
        assertFalse(send.isEnabled());
        content.setText(" hi there ");
        assertTrue(send.isEnabled());
        send.performClick();
        idle();

        assertEquals("", content.getText().toString());
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("hi there", text(row(list, 2), R.id.userChatTxt));
        // its id (yyyyMMdd@HHmmss) sorts before "a" and "b"
        DocumentSnapshot sent = readAll("requests/r1/chat").getDocuments().get(0);
        // Index 0 is the new message because documents come back in id order and digits sort
        // before lowercase letters, for example '2' (0x32) before 'a' (0x61).
        assertEquals("hi there", sent.getString("messageContent"));
        assertEquals(true, sent.getBoolean("admin"));
        assertTrue(sent.get("messageTime") instanceof Timestamp);
        DocumentSnapshot request = read("requests", "r1");
        // Sending flips the request's flags: userMessage, true before, becomes false, and
        // adminMessage becomes true.
        assertEquals(false, request.getBoolean("userMessage"));
        assertEquals(true, request.getBoolean("adminMessage"));
        QuerySnapshot notifications = readAll("users/u1/chatNotification");
        // One send is expected to write exactly one notification, already marked seen.
        assertEquals(1, notifications.size());
        DocumentSnapshot notification = notifications.getDocuments().get(0);
        assertEquals("hi there", notification.getString("messageContent"));
        assertEquals("r1", notification.getString("requestId"));
        assertEquals(true, notification.getBoolean("seen"));

        // another request's chat, opened later, leaves this one's messages alone
        put("requests/r2/chat", "c", map("messageContent", "other", "admin", false, "messageTime", new Timestamp(3000, 0)));
        // Request r2 exists here only as a chat collection. A second screen built for it must not
        // feed its message into the first screen's adapter, which keeps three rows.
        Robolectric.buildActivity(ChatActivity.class, new Intent(chat, ChatActivity.class)
                .putExtra("requestId", "r2").putExtra("status", 1)).setup();
        idle();
        assertEquals(3, list.getAdapter().getItemCount());
    }

    @Test
    public void closedChatStopsListeningAndARefusedOneShowsTheError() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("requestId", "r1").putExtra("status", 1);
        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class, intent).setup();
        idle();
        RecyclerView list = controller.get().findViewById(R.id.chat_list);
        // Destroying the activity must remove its snapshot listener. put idles the looper, so a
        // listener still attached would have added "late" as a third row.
        controller.destroy();
        put("requests/r1/chat", "c", map("messageContent", "late", "admin", false, "messageTime", new Timestamp(3000, 0)));
        assertEquals(2, list.getAdapter().getItemCount());

        // Makes the store refuse access; the error is expected as a toast with the screen kept
        // open.
        FirebaseFirestore.getInstance().setAccessDenied(true);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        idle();
        assertEquals("PERMISSION_DENIED: Missing or insufficient permissions.", ShadowToast.getTextOfLatestToast());
        assertFalse(chat.isFinishing());
    }

    @Test
    public void endedRequestLocksWriting() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("requestId", "r1").putExtra("status", 0);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        idle();
        // Writing is hidden with INVISIBLE rather than GONE, so its space stays. The fixed warning
        // text shows, and both stored messages still load.
        assertEquals(View.INVISIBLE, chat.findViewById(R.id.chat_writing_parent).getVisibility());
        TextView warning = chat.findViewById(R.id.warning_txt);
        assertEquals(View.VISIBLE, warning.getVisibility());
        assertEquals("العملية منتهية , لا يمكن التواصل مع العميل", warning.getText().toString());
        assertEquals(2, ((RecyclerView) chat.findViewById(R.id.chat_list)).getAdapter().getItemCount());
    }
}
