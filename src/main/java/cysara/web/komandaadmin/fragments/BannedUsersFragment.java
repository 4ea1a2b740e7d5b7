/*
 * Shows a live list of users whose "allowed" field is false. It follows the same flow as the
 * allowed-users screen: onCreateView registers a Firestore snapshot listener, and each event maps
 * the documents to User objects and replaces the list. onDestroyView removes that listener. It
 * reuses AllowedUsersAdapter for the rows and shows no count.
 */
package cysara.web.komandaadmin.fragments;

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
import cysara.web.komandaadmin.adapters.AllowedUsersAdapter;
import cysara.web.komandaadmin.models.User;

public class BannedUsersFragment extends Fragment {

    RecyclerView bannedList;
    // removed with the view, so a recreated view does not add a second listener
    ListenerRegistration registration;
    FirebaseFirestore db;
    /**
     * Same adapter type as the allowed list; only the query differs.
     */
    AllowedUsersAdapter adapter;

    public static BannedUsersFragment newInstance() {
        BannedUsersFragment fragment = new BannedUsersFragment();
        return fragment;
    }

    public BannedUsersFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_banned_users, container, false);
        bannedList = view.findViewById(R.id.banned_users_list);
        db = FirebaseFirestore.getInstance();

        // The only difference from the allowed-users query is the false value. A user document
        // without an "allowed" field matches neither screen.
        registration = db.collection("users").whereEqualTo("allowed", false).addSnapshotListener(new com.google.firebase.firestore.EventListener<QuerySnapshot>() {
            @Override
            public void onEvent(QuerySnapshot queryDocumentSnapshots, FirebaseFirestoreException e) {
                // On error the last shown list stays in place, and the message is only toasted.
                if (e != null) {
                    Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                    return;
                }
                ArrayList<User> users = new ArrayList<>(queryDocumentSnapshots.toObjects(User.class));
                // Each snapshot replaces the adapter, so the list always mirrors the latest query
                // result.
                adapter = new AllowedUsersAdapter(users);

                bannedList.setAdapter(adapter);
                bannedList.setLayoutManager(new LinearLayoutManager(getContext()));
            }
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // registration was assigned in onCreateView before the view could be destroyed.
        registration.remove();
    }
}
