package cysara.web.komandaadmin.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;

import cysara.web.komandaadmin.R;
import cysara.web.komandaadmin.adapters.SelectServiceAdapter;
import cysara.web.komandaadmin.models.Service;

/**
 * Full-screen list of the services; a tap on a service card goes to MainActivity.selectService.
 */
public class ServiceSelectionDialog extends Dialog {

    /**
     * The Activity the dialog was built with; SelectServiceAdapter casts it to Activity, which the
     * dialog's own themed context is not.
     */
    Context context;
    RecyclerView servicesList;
    ImageButton backButton;

    public ServiceSelectionDialog(Context context) {
        super(context, R.style.AppTheme_DialogsFullScreen);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_service_selection);

        servicesList = findViewById(R.id.services_list);
        backButton = findViewById(R.id.back_service_selection_button);

        FirebaseFirestore.getInstance().collection("services").get().addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
            @Override
            public void onSuccess(QuerySnapshot queryDocumentSnapshots) {
                ArrayList<Service> services = new ArrayList<>(queryDocumentSnapshots.toObjects(Service.class));
                servicesList.setAdapter(new SelectServiceAdapter(services, context));
                servicesList.setLayoutManager(new LinearLayoutManager(getContext()));
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
