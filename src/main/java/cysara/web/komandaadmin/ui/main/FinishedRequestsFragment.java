/*
 * Shows a live list of this admin's finished requests that are not yet rated. onCreateView
 * registers a snapshot listener on "requests" filtered by the not-rated finished status and the
 * admin's id. Each event maps the documents to FinishedService objects and replaces the adapter.
 * onDestroyView removes the listener. Once a request moves to the rated status it leaves this
 * list; the worker dialog queries that status instead.
 */
package cysara.web.komandaadmin.ui.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;

import cysara.web.komandaadmin.R;
import cysara.web.komandaadmin.activities.MainActivity;
import cysara.web.komandaadmin.adapters.FinishedServiceAdapter;
import cysara.web.komandaadmin.models.FinishedService;
import cysara.web.komandaadmin.utils.Constants;

public class FinishedRequestsFragment extends Fragment {

    RecyclerView finishedList;
    // removed with the view, so a recreated view does not add a second listener
    ListenerRegistration registration;
    FirebaseFirestore db;

    public static FinishedRequestsFragment newInstance() {
        FinishedRequestsFragment fragment = new FinishedRequestsFragment();
        return fragment;
    }

    public FinishedRequestsFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_finished_request, container, false);
        finishedList = root.findViewById(R.id.finished_list);
        db = FirebaseFirestore.getInstance();
        // MainActivity.admin must be non-null here, and its id is fixed for the life of this
        // listener.
        registration = db.collection("requests").whereEqualTo("requestStatus", Constants.FINISHED_NOT_RATED_REQUEST).whereEqualTo("administrator", MainActivity.admin.getId()).addSnapshotListener(new com.google.firebase.firestore.EventListener<QuerySnapshot>() {
            @Override
            public void onEvent(QuerySnapshot queryDocumentSnapshots, FirebaseFirestoreException e) {
                // Errors leave the previous rows in place, with only a toast.
                if (e != null) {
                    Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Every snapshot replaces the list in full, so a request drops out as soon as its
                // status or administrator changes on the server.
                ArrayList<FinishedService> services = new ArrayList<>(queryDocumentSnapshots.toObjects(FinishedService.class));
                FinishedServiceAdapter adapter = new FinishedServiceAdapter(services);
                finishedList.setAdapter(adapter);
                finishedList.setLayoutManager(new LinearLayoutManager(getContext()));
            }
        });


        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the listener registered in onCreateView so that events stop once the view is
        // gone.
        registration.remove();
    }
}
