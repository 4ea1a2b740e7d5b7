/*
 * Shows a full-screen dialog that lists one worker's finished and rated requests, read once from
 * the Firestore "requests" collection. onCreate inflates the layout, runs a one-shot query
 * filtered by the worker's workerId and the rated-finished status, and on success hands the
 * results to a UserRequestsAdapter. The filter button opens a FilterRequestsDialog for the same
 * worker. The context given to the constructor is kept and later cast to Activity, so it must be
 * an Activity.
 */
package cysara.web.komandaadmin.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;

import cysara.web.komandaadmin.R;
import cysara.web.komandaadmin.adapters.UserRequestsAdapter;
import cysara.web.komandaadmin.models.FinishedService;
import cysara.web.komandaadmin.models.Worker;
import cysara.web.komandaadmin.utils.Constants;

public class WorkerRequestsDialog extends Dialog {

    /**
     * Worker whose workerId selects the requests; also passed on to the filter dialog.
     */
    Worker worker;
    /**
     * Kept separately because the adapter and the filter dialog need the caller's Activity.
     */
    Context context;

    RecyclerView workerRequestsList;
    FloatingActionButton filterButton;

    public WorkerRequestsDialog(Context con, Worker w) {
        super(con, R.style.AppTheme_DialogsFullScreen);
        worker = w;
        context = con;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_worker_requests);

        workerRequestsList = findViewById(R.id.worker_requests_list);
        filterButton = findViewById(R.id.filter_worker);

        // A single get() rather than a snapshot listener, so the list shows what existed when the
        // dialog opened and does not refresh while it stays open. Only a success listener is
        // attached, so on failure the list stays empty.
        FirebaseFirestore.getInstance().collection("requests").whereEqualTo("workerId", worker.getWorkerId()).whereEqualTo("requestStatus", Constants.FINISHED_RATED_REQUEST).get().addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
            @Override
            public void onSuccess(QuerySnapshot queryDocumentSnapshots) {
                ArrayList<FinishedService> services = new ArrayList<>(queryDocumentSnapshots.toObjects(FinishedService.class));

                // The cast requires the constructor's context to be an Activity; any other Context
                // fails here at runtime.
                UserRequestsAdapter adapter = new UserRequestsAdapter(services, (Activity) context);
                workerRequestsList.setAdapter(adapter);
                workerRequestsList.setLayoutManager(new LinearLayoutManager(getContext()));
            }
        });

        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FilterRequestsDialog filterRequestsDialog = new FilterRequestsDialog(context, worker);
                filterRequestsDialog.show();
            }
        });
    }
}
