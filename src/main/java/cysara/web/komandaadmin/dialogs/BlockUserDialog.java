/*
 * Asks for a block reason and, once one is given, writes allowed=false and blockReasonContent to
 * users/{userId} in Firestore. The form is hidden behind a progress bar while the write runs and
 * is shown again when it completes. A successful write closes this dialog and the parent dialog
 * passed in. A failed write leaves both dialogs open.
 */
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
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.HashMap;

import cysara.web.komandaadmin.R;

public class BlockUserDialog extends Dialog {

    String userId;
    FirebaseFirestore db;
    TextView blockButton, cancelButton;
    EditText blockEditText;
    LinearLayout parentLayout;
    ProgressBar progress;
    /**
     * The dialog that opened this one; it is dismissed as well after a successful block.
     */
    Dialog parent;

    public BlockUserDialog(Context c, String userId, Dialog parentDialog) {
        super(c, R.style.AppTheme_dialog);
        this.userId = userId;
        parent = parentDialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_block_user);
        getWindow().getAttributes().windowAnimations = R.style.Animation_AppCompat_Dialog;

        blockEditText = findViewById(R.id.block_reason_edit_text);
        blockButton = findViewById(R.id.block_button);
        cancelButton = findViewById(R.id.cancel_button);
        parentLayout = findViewById(R.id.refuse_dialog_parent);
        progress = findViewById(R.id.edit_name_progress);

        db = FirebaseFirestore.getInstance();

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        blockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The reason is trimmed, so a reason made only of spaces counts as empty and gets
                // the required-field error.
                if (!TextUtils.isEmpty(blockEditText.getText().toString().trim())) {
                    progress.setVisibility(View.VISIBLE);
                    // The form is made INVISIBLE rather than GONE, so the dialog keeps its size
                    // while the progress bar shows.
                    parentLayout.setVisibility(View.INVISIBLE);
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("allowed",false);
                    map.put("blockReasonContent",blockEditText.getText().toString().trim());
                    // update changes only these two fields on the user document and leaves its
                    // other fields untouched.
                    db.collection("users").document(userId).update(map).addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                            // Runs on success and on failure alike, so the form always comes back;
                            // only a successful task closes the dialogs.
                            progress.setVisibility(View.GONE);
                            parentLayout.setVisibility(View.VISIBLE);
                            if (task.isSuccessful()){
                                dismiss();
                                parent.dismiss();
                            }
                        }
                    });
                } else {
                    blockEditText.setError("مطلوب");
                }
            }
        });

    }
}
