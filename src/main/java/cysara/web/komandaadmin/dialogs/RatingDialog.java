package cysara.web.komandaadmin.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.HashMap;

import cysara.web.komandaadmin.R;
import cysara.web.komandaadmin.models.FinishedService;
import cysara.web.komandaadmin.utils.Constants;

/**
 * Rates a finished request: stores the rating and marks the request as rated, then closes.
 */
public class RatingDialog extends Dialog {

    FinishedService service;
    RatingBar ratingBar;
    TextView rateButton, cancelButton;

    public RatingDialog(Context context, FinishedService service) {
        super(context, R.style.AppTheme_dialog);
        this.service = service;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_rating);
        getWindow().getAttributes().windowAnimations = R.style.Animation_AppCompat_Dialog;

        ratingBar = findViewById(R.id.rating_bar);
        rateButton = findViewById(R.id.rate_button);
        cancelButton = findViewById(R.id.cancel_button);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HashMap<String, Object> map = new HashMap<>();
                map.put("rating", ratingBar.getRating());
                map.put("requestStatus", Constants.FINISHED_RATED_REQUEST);
                FirebaseFirestore.getInstance().collection("requests").document(service.getId()).update(map).addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        dismiss();
                    }
                });
            }
        });
    }
}
