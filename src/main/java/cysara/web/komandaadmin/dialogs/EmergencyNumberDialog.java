/*
 * A dialog that loads one phone number from the Firestore document "emergency/phoneNumber" into an
 * edit field and saves an edited value back to the same field. On creation it hides the form
 * behind a progress bar while it fetches the number. A successful fetch fills the field and shows
 * the form again. The edit button checks the input, switches back to the progress bar and sends
 * the update, and a success dismisses the dialog. Both the fetch and the update report failures
 * through HelperMethods.showFailure with the same layout and progress bar.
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

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import cysara.web.komandaadmin.R;
import cysara.web.komandaadmin.utils.HelperMethods;

public class EmergencyNumberDialog extends Dialog {
    EditText emergencyNumberEditText;
    TextView cancelButton, editButton;
  LinearLayout parentLayout;
  ProgressBar progress;
  FirebaseFirestore db;
    public EmergencyNumberDialog(@NonNull Context context) {
        super(context, R.style.AppTheme_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_emergency_number);
        // The animation is set on this dialog's own window attributes, so it affects only this
        // dialog.
        getWindow().getAttributes().windowAnimations = R.style.Animation_AppCompat_Dialog;
        emergencyNumberEditText = findViewById(R.id.emergency_number_edit_text);
        editButton = findViewById(R.id.edit_button);
        cancelButton = findViewById(R.id.cancel_button);
        parentLayout = findViewById(R.id.edit_emergency_dialog_parent);
        progress = findViewById(R.id.edit_emergency_number_progress);
        db = FirebaseFirestore.getInstance();
        // getOldNumber runs only after the views and db are assigned, because it toggles
        // parentLayout and progress and calls db at once.
        getOldNumber();
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The blank check trims the text, but the value kept on the next line is
                // untrimmed, so surrounding spaces count toward the length test.
                if (!TextUtils.isEmpty(emergencyNumberEditText.getText().toString().trim())){
                    String newEmergencyNumber = emergencyNumberEditText.getText().toString();
                    // The length must be exactly 11 characters: a 10-character entry goes to the
                    // error branch, and a 12-character one does too.
                    if (newEmergencyNumber.length() == 11){
                        progress.setVisibility(View.VISIBLE);
                        parentLayout.setVisibility(View.INVISIBLE);
                        // update() changes only the "phoneNumber" field, and Firestore fails an
                        // update on a document that does not exist, so that case reaches the
                        // failure listener.
                        db.collection("emergency")
                                .document("phoneNumber")
                                .update("phoneNumber", newEmergencyNumber)
                                .addOnSuccessListener(new OnSuccessListener<Void>() {
                                    @Override
                                    public void onSuccess(Void aVoid) {
                                        dismiss();
                                        // The views are restored after dismiss so the form is
                                        // visible if this same instance is shown again, since
                                        // onCreate and its fetch do not run a second time.
                                        progress.setVisibility(View.GONE);
                                        parentLayout.setVisibility(View.VISIBLE);
                                    }
                                })
                                // a failed save shows the form again with the error, to try again
                                .addOnFailureListener(HelperMethods.showFailure(getContext(), parentLayout, progress));
                    }else {
                        emergencyNumberEditText.setError("\u0628\u0631\u062c\u0627\u0621 \u0627\u062f\u062e\u0627\u0644 \u0631\u0642\u0645 \u0635\u062d\u064a\u062d");
                    }
                }else {
                    // This error appears when the field is empty or holds only whitespace.
                    emergencyNumberEditText.setError("\u0645\u0637\u0644\u0648\u0628");
                }
            }
        });
    }

    private void getOldNumber(){
        parentLayout.setVisibility(View.INVISIBLE);
        progress.setVisibility(View.VISIBLE);
        db.collection("emergency")
                .document("phoneNumber")
                .get()
                .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                    @Override
                    public void onSuccess(DocumentSnapshot documentSnapshot) {
                        // getString returns null when the field is absent, and setText(null)
                        // leaves the field empty.
                        String number = documentSnapshot.getString("phoneNumber");
                        emergencyNumberEditText.setText(number);
                        parentLayout.setVisibility(View.VISIBLE);
                        progress.setVisibility(View.GONE);
                    }
                })
                .addOnFailureListener(HelperMethods.showFailure(getContext(), parentLayout, progress));
    }
}
