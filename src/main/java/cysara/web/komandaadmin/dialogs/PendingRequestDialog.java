/*
 * Shows a pending request and lets the admin assign a worker, call the user, edit the request or
 * refuse it. onCreate fills in the details and starts initWorkersList, which loads workers
 * offering the requested service in the user's city into a horizontal SelectWorkerAdapter. The
 * chosen worker is held in a static field of SelectWorkerAdapter, so it is shared by every
 * instance. Accepting writes that worker onto the request document, notifies the user and clears
 * the choice. onStop marks the request as not occupied and clears any leftover choice.
 */
package cysara.web.komandaadmin.dialogs;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.Source;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import cysara.web.komandaadmin.R;
import cysara.web.komandaadmin.activities.EditRequestActivity;
import cysara.web.komandaadmin.activities.MainActivity;
import cysara.web.komandaadmin.adapters.SelectWorkerAdapter;
import cysara.web.komandaadmin.models.PendingService;
import cysara.web.komandaadmin.models.Worker;
import cysara.web.komandaadmin.utils.Constants;

public class PendingRequestDialog extends Dialog {

    TextView serviceName, serviceType, serviceDate, problemData, userAddress, userNumber, userName;
    ImageButton backButton, callButton, deleteButton, editButton;
    MaterialCardView problemPhotoParent;
    RecyclerView workersList;
    MaterialButton acceptButton;
    ArrayList<Worker> workers;
    ImageView problemPhoto;
    /**
     * Public, so code outside the dialog can read the request it was opened with.
     */
    public PendingService service;
    FirebaseFirestore db;

    public PendingRequestDialog(Context context, PendingService service) {
        super(context, R.style.AppTheme_DialogsFullScreen);
        this.service = service;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pending_request);
        //it is referring to a styles.xml of bottom sheet
        getWindow().getAttributes().windowAnimations = R.style.Animation_Design_BottomSheetDialog;

        serviceName = findViewById(R.id.dialog_prequest_service_name);
        serviceType = findViewById(R.id.dialog_prequest_service_type);
        serviceDate = findViewById(R.id.dialog_prequest_service_date);
        problemData = findViewById(R.id.dialog_prequest_problem_data);
        userAddress = findViewById(R.id.dialog_prequest_user_address);
        backButton = findViewById(R.id.close_dialog_button);
        deleteButton = findViewById(R.id.delete_request_button);
        userName = findViewById(R.id.dialog_prequest_user_name);
        userNumber = findViewById(R.id.dialog_prequest_user_phone);
        callButton = findViewById(R.id.dialog_prequest_user_call);
        workersList = findViewById(R.id.workers_list);
        acceptButton = findViewById(R.id.accept_button);
        editButton = findViewById(R.id.dialog_prequest_edit_request);
        problemPhoto = findViewById(R.id.problem_photo);
        problemPhotoParent = findViewById(R.id.problem_photo_parent);

        db= FirebaseFirestore.getInstance();

        serviceName.setText(service.getServiceName());
        serviceType.setText(service.getServiceType());
        serviceDate.setText(service.getServiceDate());
        problemData.setText(service.getProblemData());
        userAddress.setText(service.getUserAddress());
        userNumber.setText(service.getUserPhoneNumber());
        userName.setText(service.getUsername());

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The refusal dialog receives this dialog together with the request id and the
                // service.
                new RefuseRequestDialog(getContext(), service.getId(), PendingRequestDialog.this, service).show();
            }
        });

        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED
                ) {
                    Intent call = new Intent(Intent.ACTION_CALL);
                    call.setData(Uri.parse("tel: " + service.getUserPhoneNumber()));
                    getContext().startActivity(call);
                }
            }
        });


        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a selected worker nothing is written, and only a short toast appears.
                if(SelectWorkerAdapter.getSelectedWorker() != null){

                    // All five fields go in one update, so the worker, the accepted status and the
                    // administrator change together on the request. MainActivity.admin must
                    // already be set, or this map cannot be built.
                    Map<String, Object> assignWorker = new HashMap<>();
                    assignWorker.put("workerId", SelectWorkerAdapter.getSelectedWorker().getWorkerId());
                    assignWorker.put("workerName", SelectWorkerAdapter.getSelectedWorker().getWorkerName());
                    assignWorker.put("workerPhoto", SelectWorkerAdapter.getSelectedWorker().getWorkerPhoto());
                    assignWorker.put("requestStatus", Constants.ACCEPTED_REQUEST);
                    assignWorker.put("administrator", MainActivity.admin.getId());

                    // seen starts as false, so the notification begins unread.
                    Map<String, Object> requestNotification = new HashMap<>();
                    requestNotification.put("requestId", service.getId());
                    requestNotification.put("status", Constants.ACCEPTED_REQUEST);
                    requestNotification.put("content", service.getProblemData());
                    requestNotification.put("seen", false);

                    // The request is read only from the local cache. If it is not cached, the task
                    // fails, and with no failure listener the tap then has no visible effect.
                    db.collection("requests").document(service.getId()).get(Source.CACHE)
                            .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                                @Override
                                public void onSuccess(DocumentSnapshot documentSnapshot) {

                                    // The selection is cleared only after the update succeeds, so
                                    // a failed update leaves the worker chosen.
                                    documentSnapshot.getReference().update(assignWorker).addOnSuccessListener(new OnSuccessListener<Void>() {
                                        @Override
                                        public void onSuccess(Void aVoid) {
                                            dismiss();
                                            SelectWorkerAdapter.setSelectedWorker(null);
                                        }
                                    });

                                    // The notification is added through the request's user
                                    // reference alongside the update, not after it succeeds. It
                                    // can therefore be written even if the update fails.
                                    documentSnapshot.getDocumentReference("user").collection("requestStatusNotification").add(requestNotification);
                                }
                            });
                }else{
                    Toast.makeText(getContext(), "null", Toast.LENGTH_SHORT).show();
                }
            }
        });


        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent editRequestIntent = new Intent(getContext(), EditRequestActivity.class);
                // The whole service is passed as a JSON string under "service", so the edit screen
                // must parse it back into a matching model.
                editRequestIntent.putExtra("service", new Gson().toJson(service));
                getContext().startActivity(editRequestIntent);
            }
        });

        problemPhotoParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new BottomSheetPhoto(getContext(), service.getImageUrl())
                .show();
            }
        });

        initPhotoList();
        initWorkersList();
    }

    private void initWorkersList() {
        // The query keeps workers whose workerServices array holds the service name. The city
        // check runs on the client, since a Firestore query allows only one array-contains filter.
        db.collection("workers").whereArrayContains("workerServices", service.getServiceName()).get().addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
            @Override
            public void onSuccess(QuerySnapshot queryDocumentSnapshots) {
                // The list is recreated on each load and stays null until the first query
                // succeeds.
                workers= new ArrayList<>();

                for (QueryDocumentSnapshot w: queryDocumentSnapshots){
                    Worker worker= w.toObject(Worker.class);
                    // A worker whose service places lack the user's city is dropped, even when
                    // they offer the requested service.
                    if(worker.getWorkerServicePlaces().contains(service.getUserCity()))
                        workers.add(worker);
                }

                SelectWorkerAdapter adapter= new SelectWorkerAdapter(workers);
                workersList.setAdapter(adapter);
                workersList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            }
        });
    }

    private void initPhotoList() {
        if (service.getImageUrl() != null) {
            if (!TextUtils.isEmpty(service.getImageUrl().trim())) {
                problemPhotoParent.setVisibility(View.VISIBLE);
                Picasso.get().load(service.getImageUrl()).fit().centerCrop().into(problemPhoto);
            } else
                problemPhotoParent.setVisibility(View.GONE);
        } else
            problemPhotoParent.setVisibility(View.GONE);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismissing a dialog stops it, so this runs after every close, including a successful
        // accept. occupied is reset to false each time, and the write is not awaited.
        db.collection("requests").document(service.getId()).update("occupied", false);
        if(SelectWorkerAdapter.getSelectedWorker() != null)
            SelectWorkerAdapter.setSelectedWorker(null);
    }
}
