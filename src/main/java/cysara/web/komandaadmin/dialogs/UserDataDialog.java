package cysara.web.komandaadmin.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.button.MaterialButton;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;

import cysara.web.komandaadmin.R;
import cysara.web.komandaadmin.adapters.UserRequestsAdapter;
import cysara.web.komandaadmin.models.FinishedService;
import cysara.web.komandaadmin.models.User;
import cysara.web.komandaadmin.utils.Constants;

/**
 * Full-screen data of one user with the user's rated requests, and an entry point to block the
 * user.
 */
public class UserDataDialog extends Dialog {

    User user;
    Activity activity;
    TextView userName, userPhone, userAddress;
    RecyclerView requestsList;
    ImageButton closeButton;
    MaterialButton blockButton;

    public UserDataDialog(Context context, User user, Activity activity) {
        super(context, R.style.AppTheme_DialogsFullScreen);
        this.user = user;
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_user_data);

        userName = findViewById(R.id.dialog_user_data_name);
        userPhone = findViewById(R.id.dialog_user_data_phone);
        userAddress = findViewById(R.id.dialog_user_data_address);
        requestsList = findViewById(R.id.dialog_user_data_requests_list);
        closeButton = findViewById(R.id.dialog_user_data_close);
        blockButton = findViewById(R.id.dialog_user_data_block_button);

        userName.setText(user.getUsername());
        userPhone.setText(user.getPhoneNumber());
        userAddress.setText(user.getAddress());

        FirebaseFirestore db = FirebaseFirestore.getInstance();
        // Requests point to their user through the "user" reference field.
        db.collection("requests").whereEqualTo("requestStatus", Constants.FINISHED_RATED_REQUEST)
                .whereEqualTo("user", db.collection("users").document(user.getUid()))
                .get().addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
            @Override
            public void onSuccess(QuerySnapshot queryDocumentSnapshots) {
                ArrayList<FinishedService> requests = new ArrayList<>(queryDocumentSnapshots.toObjects(FinishedService.class));
                requestsList.setAdapter(new UserRequestsAdapter(requests, activity));
                requestsList.setLayoutManager(new LinearLayoutManager(getContext()));
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        blockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new BlockUserDialog(getContext(), user.getUid(), UserDataDialog.this).show();
            }
        });
    }
}
