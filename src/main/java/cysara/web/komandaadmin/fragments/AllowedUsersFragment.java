/*
 * Shows a live list of users whose "allowed" field is true, with their count in a label.
 * onCreateView inflates the view and registers a Firestore snapshot listener. Each event maps the
 * matching documents to User objects, rebuilds the adapter and updates the count. onDestroyView
 * removes the listener, so updates stop once the view is gone.
 */
package cysara.web.komandaadmin.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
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
import cysara.web.komandaadmin.adapters.AllowedUsersAdapter;
import cysara.web.komandaadmin.models.User;

public class AllowedUsersFragment extends Fragment {

    RecyclerView allowedList;
    // removed with the view, so a recreated view does not add a second listener
    ListenerRegistration registration;
    FirebaseFirestore db;
    AllowedUsersAdapter adapter;
    /**
     * Label that shows the size of the latest snapshot.
     */
    TextView usersCount;

    public static AllowedUsersFragment newInstance() {
        AllowedUsersFragment fragment = new AllowedUsersFragment();
        return fragment;
    }

    public AllowedUsersFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_allowed_users, container, false);
        allowedList = view.findViewById(R.id.allowed_users_list);
        usersCount = view.findViewById(R.id.users_counts_txtView);
        db = FirebaseFirestore.getInstance();

        // The listener fires once with the current result and again on every change to a matching
        // document. Each call replaces the whole list rather than patching it.
        registration = db.collection("users").whereEqualTo("allowed", true).addSnapshotListener(new com.google.firebase.firestore.EventListener<QuerySnapshot>() {
            @Override
            public void onEvent(QuerySnapshot queryDocumentSnapshots, FirebaseFirestoreException e) {
                // On a listener error the previous list and count stay on screen; only a toast
                // reports the message.
                if (e != null) {
                    Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The count comes from the snapshot size, so with three allowed users %d becomes
                // 3. Because it is set before the mapping, it always matches the number of rows.
                usersCount.setText(String.format("عدد المستخدمين (%d)", queryDocumentSnapshots.size()));
                ArrayList<User> users = new ArrayList<>(queryDocumentSnapshots.toObjects(User.class));
                // A new adapter is built per snapshot, so the adapter field always refers to the
                // one currently shown.
                adapter = new AllowedUsersAdapter(users);

                allowedList.setAdapter(adapter);
                allowedList.setLayoutManager(new LinearLayoutManager(getContext()));
            }
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // registration is set in onCreateView, which runs before this, so it is not null here.
        registration.remove();
    }
}
