package cysara.web.komandaadmin.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.HashMap;

import cysara.web.komandaadmin.R;
import cysara.web.komandaadmin.models.PendingService;
import cysara.web.komandaadmin.utils.Constants;

/**
 * Asks for a refuse reason, then cancels the request, stores the reason and notifies the user. On
 * success it closes both itself and the dialog that opened it.
 */
public class RefuseRequestDialog extends Dialog {

    String requestId;
    PendingService request;
    FirebaseFirestore db;
    TextView refuseButton, cancelButton;
    EditText refuseEditText;
    LinearLayout parentLayout;
    ProgressBar progress;
    Dialog parent;

    public RefuseRequestDialog(Context c, String requestId, Dialog parentDialog, PendingService request) {
        super(c, R.style.AppTheme_dialog);
        this.requestId = requestId;
        this.request = request;
        parent = parentDialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_refuse_request);
        getWindow().getAttributes().windowAnimations = R.style.Animation_AppCompat_Dialog;

        refuseEditText = findViewById(R.id.refuse_reason_edit_text);
        refuseButton = findViewById(R.id.refuse_button);
        cancelButton = findViewById(R.id.cancel_button);
        parentLayout = findViewById(R.id.refuse_dialog_parent);
        progress = findViewById(R.id.refuse_progress);

        db = FirebaseFirestore.getInstance();

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        refuseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(refuseEditText.getText().toString().trim())) {
                    progress.setVisibility(View.VISIBLE);
                    parentLayout.setVisibility(View.INVISIBLE);
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("requestStatus", Constants.CANCELED_REQUEST);
                    map.put("refuseReason", refuseEditText.getText().toString().trim());

                    HashMap<String, Object> notification = new HashMap<>();
                    notification.put("requestId", requestId);
                    notification.put("status", Constants.CANCELED_REQUEST);
                    notification.put("content", request.getProblemData());
                    notification.put("seen", false);

                    // The request document is read first for its "user" reference, which is where
                    // the notification goes.
                    db.collection("requests").document(requestId).get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                        @Override
                        public void onSuccess(DocumentSnapshot documentSnapshot) {
                            documentSnapshot.getReference().update(map).addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(Task<Void> task) {
                                    progress.setVisibility(View.GONE);
                                    parentLayout.setVisibility(View.VISIBLE);
                                    if (task.isSuccessful()) {
                                        dismiss();
                                        parent.dismiss();
                                    }
                                }
                            });
                            documentSnapshot.getDocumentReference("user").collection("requestStatusNotification").add(notification);
                        }
                    });
                } else {
                    refuseEditText.setError("مطلوب");
                }
            }
        });

    }
}
