/*
 * Shows one request's chat to an admin and lets the admin send messages while the request is still
 * open. onCreate reads requestId and status from the intent. It then attaches a Firestore listener
 * on the request's chat subcollection that redraws the list on every change, and wires the text
 * watcher and the send button. onStart shows or hides the writing area according to status, and
 * onDestroy removes the listener. Each send makes three independent Firestore calls: it writes the
 * message document, flips the request's message flags, and adds a notification under the user that
 * the request references.
 */
package cysara.web.komandaadmin.activities;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.Timestamp;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import cysara.web.komandaadmin.R;
import cysara.web.komandaadmin.adapters.ChatAdapter;
import cysara.web.komandaadmin.models.ChatModel;

public class ChatActivity extends AppCompatActivity {

    RecyclerView chatList;
    TextView warningTxt;
    EditText contentEditText;
    ImageButton sendButton;

    FirebaseFirestore db;
    /**
     * Id of the document under requests that every query and write in this screen targets.
     */
    String requestId;

    ChatAdapter adapter;
    /**
     * Kept so onDestroy can detach the chat listener.
     */
    ListenerRegistration chatRegistration;

    LinearLayout writingParent;

    int status;    // 0 === done it's mean that the request is ended
                    // 1 === working it's mean that the request is doing

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        chatList = findViewById(R.id.chat_list);
        warningTxt = findViewById(R.id.warning_txt);
        writingParent = findViewById(R.id.chat_writing_parent);
        sendButton = findViewById(R.id.send_button);
        contentEditText = findViewById(R.id.message_content_edit_text);

        // A missing extra defaults to 0, so the screen then opens with writing locked.
        status = getIntent().getIntExtra("status",0);


        db = FirebaseFirestore.getInstance();

        requestId = getIntent().getStringExtra("requestId");

        // Every snapshot rebuilds the whole list and a new adapter. Ascending messageTime order
        // puts the newest message at the last index, which is why the list scrolls to size-1.
        // The listener is removed when the screen is destroyed.
        chatRegistration = db.collection("requests")
                .document(requestId)
                .collection("chat")
                .orderBy("messageTime", Query.Direction.ASCENDING)
                .addSnapshotListener(new EventListener<QuerySnapshot>() {
                    @Override
                    public void onEvent(@Nullable QuerySnapshot value, @Nullable FirebaseFirestoreException error) {
                        // On a listener error only a toast is shown, and the list keeps whatever
                        // it last displayed.
                        if (error != null) {
                            Toast.makeText(ChatActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        ArrayList<ChatModel> models = new ArrayList<>(value.toObjects(ChatModel.class));

                        adapter = new ChatAdapter(models);

                        chatList.setAdapter(adapter);

                        LinearLayoutManager layoutManager = new LinearLayoutManager(ChatActivity.this);

                        layoutManager.scrollToPosition(models.size()-1);
                        chatList.setLayoutManager(layoutManager);
                    }
                });

        // The button starts disabled, and the watcher below is the only thing that enables it.
        sendButton.setEnabled(false);
        contentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Trimming means whitespace-only input keeps the button disabled: "   " stays off,
                // while " hi " turns it on.
                if (!charSequence.toString().trim().equals("")){
                    sendButton.setEnabled(true);
                }else {
                    sendButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The button is disabled at once so a second tap cannot send the same text again.
                // Clearing the field later fires the watcher, which keeps it disabled until new
                // text is typed.
                sendButton.setEnabled(false);
                String content = contentEditText.getText().toString().trim();

                ChatModel model = new ChatModel();

                // The device clock sets messageTime, which is the field the chat listener orders
                // by.
                model.setMessageTime(new Timestamp(new Date()));
                model.setMessageContent(content);
                model.setAdmin(true);

                // These flags are written on the request document itself and mark the admin as the
                // last side to send.
                HashMap<String,Object> updateData = new HashMap<>();
                updateData.put("userMessage",false);
                updateData.put("adminMessage",true);

                // Save the message in the chat collection ...
                db.collection("requests")
                        .document(requestId)
                        .collection("chat")
                        .document(getChatDocument())
                        .set(model)
                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {

                                // This is an OnCompleteListener, so the field is cleared whether
                                // the write succeeded or failed.
                                contentEditText.setText("");

                            }
                        });

                // Update the alerts for any message ...
                db.collection("requests")
                        .document(requestId)
                        .update(updateData);

                // send notification to the user
                db.collection("requests")
                        .document(requestId)
                        .get()
                        .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                            @Override
                            public void onSuccess(DocumentSnapshot documentSnapshot) {
                                // Add map type for new chat notification ...
                                HashMap<String , Object > data = new HashMap<>();

                                data.put("messageContent",content);
                                data.put("requestId",requestId);
                                // The notification's seen value is copied from the request's
                                // chatWindowIsOpened field, and it is null when that field is
                                // absent.
                                data.put("seen",documentSnapshot.getBoolean("chatWindowIsOpened"));

                                // The request's user field holds a reference to the user document.
                                // The notification is added to that user's chatNotification
                                // subcollection with an automatic id.
                                DocumentReference userDoc = documentSnapshot.getDocumentReference("user");

                                // Add new notification in the user notification collection
                                userDoc
                                        .collection("chatNotification")
                                        .add(data);

                            }
                        });

            }
        });

    }

    @Override
    protected void onStart() {
        super.onStart();

        // Status 0 hides the writing area with INVISIBLE, which keeps its layout space, and shows
        // a fixed warning text. Any other value restores the writing area and removes the warning
        // from the layout.
        if (status == 0){
            // if the request is ended we lock the chat writing
            writingParent.setVisibility(View.INVISIBLE);

            warningTxt.setVisibility(View.VISIBLE);

            warningTxt.setText("العملية منتهية , لا يمكن التواصل مع العميل");

        }else {

            writingParent.setVisibility(View.VISIBLE);
            warningTxt.setVisibility(View.GONE);
        }

    }

    /**
     * Builds the message document id from the current time as four-digit year, month and day, then
     * '@', then 24-hour hours, minutes and seconds. Ids in this format sort as strings in the
     * order they were made.
     */
    private String getChatDocument() {

        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd@HHmmss");
        Date date = new Date();
        return formatter.format(date);
    }

    /**
     * Takes a View so it matches the click-handler signature, and only closes the screen.
     */
    public void backButtonClicked(View v){
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching here stops snapshot callbacks from touching views after the activity is gone.
        chatRegistration.remove();
    }
}
