/*
 * Shows a live list of requests that this admin has accepted. onCreateView registers a Firestore
 * snapshot listener on "requests" filtered by the accepted status and by the signed-in admin's id.
 * Each event maps the documents to AcceptedService objects and swaps in a new adapter.
 * onDestroyView removes the listener. MainActivity.admin must be set before the view is created,
 * because its id is read when the query is built.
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
import cysara.web.komandaadmin.adapters.AcceptedServiceAdapter;
import cysara.web.komandaadmin.models.AcceptedService;
import cysara.web.komandaadmin.utils.Constants;

public class AcceptedRequestsFragment extends Fragment {

    RecyclerView acceptedList;
    // removed with the view, so a recreated view does not add a second listener
    ListenerRegistration registration;
    FirebaseFirestore db;

    public static AcceptedRequestsFragment newInstance() {
        AcceptedRequestsFragment fragment = new AcceptedRequestsFragment();
        return fragment;
    }

    public AcceptedRequestsFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_accepted_request, container, false);
        acceptedList = root.findViewById(R.id.accepted_request_list);
        db = FirebaseFirestore.getInstance();
        // The admin id is read once, when the query is built. If MainActivity.admin changes later,
        // this view keeps listening for the old id until it is recreated.
        registration = db.collection("requests").whereEqualTo("requestStatus", Constants.ACCEPTED_REQUEST).whereEqualTo("administrator", MainActivity.admin.getId()).addSnapshotListener(new com.google.firebase.firestore.EventListener<QuerySnapshot>() {
            @Override
            public void onEvent(QuerySnapshot queryDocumentSnapshots, FirebaseFirestoreException e) {
                // On error the last list stays visible, and the message is only toasted.
                if (e != null) {
                    Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Every snapshot rebuilds the whole list, so rows added, changed or removed on the
                // server show up without a manual refresh.
                ArrayList<AcceptedService> services = new ArrayList<>(queryDocumentSnapshots.toObjects(AcceptedService.class));
                AcceptedServiceAdapter adapter = new AcceptedServiceAdapter(services);
                acceptedList.setAdapter(adapter);
                // The layout manager is set on every event. The first event attaches it before any
                // rows can be laid out.
                acceptedList.setLayoutManager(new LinearLayoutManager(getContext()));
            }
        });


        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the listener so that a recreated view, for example after a page swap, does not
        // leave an orphaned listener writing to a detached RecyclerView.
        registration.remove();
    }
}
