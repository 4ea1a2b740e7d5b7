/*
 * Shows a live list of pending requests that match this admin's services and work places. The
 * server query filters only by pending status. Each snapshot is then narrowed on the device
 * against the admin's services and work-place lists before a new adapter is installed. The admin
 * is read from MainActivity.admin when the view is created, and onDestroyView removes the
 * listener.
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
import cysara.web.komandaadmin.adapters.PendingServiceAdapter;
import cysara.web.komandaadmin.models.Admin;
import cysara.web.komandaadmin.models.PendingService;
import cysara.web.komandaadmin.utils.Constants;

public class PendingRequestsFragment extends Fragment {

    RecyclerView pendingRequests;
    // removed with the view, so a recreated view does not add a second listener
    ListenerRegistration registration;
    PendingServiceAdapter adapter;
    FirebaseFirestore db;
    /**
     * Snapshot of MainActivity.admin taken in onCreateView; the filter uses the lists it holds.
     */
    Admin admin;

    public static PendingRequestsFragment newInstance() {
        PendingRequestsFragment fragment = new PendingRequestsFragment();
        return fragment;
    }

    public PendingRequestsFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        db = FirebaseFirestore.getInstance();
        // Must be non-null before the first event, because the filter calls getServices and
        // getWorkPlaces on it.
        admin = MainActivity.admin;
        View root = inflater.inflate(R.layout.fragment_pending_request, container, false);
        pendingRequests = root.findViewById(R.id.pending_request_list);

        // No administrator filter here, unlike the accepted and finished tabs: every pending
        // request is downloaded and filtered on the device.
        registration = db.collection("requests").whereEqualTo("requestStatus", Constants.PENDING_REQUEST).addSnapshotListener(new com.google.firebase.firestore.EventListener<QuerySnapshot>() {
            @Override
            public void onEvent(QuerySnapshot queryDocumentSnapshots, FirebaseFirestoreException e) {
                if (e != null) {
                    Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                    return;
                }
                ArrayList<PendingService> pendingServices = new ArrayList<>();
                ArrayList<PendingService> services = new ArrayList<>(queryDocumentSnapshots.toObjects(PendingService.class));
                // Only show requests for this admin's services and work places
                for (PendingService service : services) {
                    // Both conditions must hold. With services [A, B] and work places [X], a
                    // request for A in city X is kept, while A in city Y, or C in city X, is
                    // dropped. Matching uses exact list membership, so case or spelling
                    // differences exclude a request.
                    if (admin.getServices().contains(service.getServiceName()) && admin.getWorkPlaces().contains(service.getUserCity())) {
                        pendingServices.add(service);
                    }
                }
                // If nothing matches, the adapter gets an empty list and the screen shows no rows.
                adapter = new PendingServiceAdapter(pendingServices);
                pendingRequests.setLayoutManager(new LinearLayoutManager(getContext()));
                pendingRequests.setAdapter(adapter);

            }
        });

        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // registration was set in onCreateView, so it exists by the time the view is destroyed.
        registration.remove();
    }
}
