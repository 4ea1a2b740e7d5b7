/*
 * Shows one accepted service request full-screen and lets an admin chat about it, call the
 * customer, edit it, refuse it or finish it with a price. The constructor only stores the
 * AcceptedService. onCreate binds the views, fills them from that object and wires each button, so
 * every handler works on the same service captured at construction. Finishing writes to the
 * request's document in the Firestore "requests" collection and adds a notification under the user
 * document that the request references. The problem photo card is shown only when the service has
 * a non-blank image URL.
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
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.util.HashMap;

import cysara.web.komandaadmin.R;
import cysara.web.komandaadmin.activities.ChatActivity;
import cysara.web.komandaadmin.activities.EditRequestActivity;
import cysara.web.komandaadmin.models.AcceptedService;
import cysara.web.komandaadmin.utils.Constants;

public class AcceptedRequestDialog extends Dialog {

    /**
     * Views are bound in onCreate, so none of them can be used from the constructor.
     */
    TextView serviceName, serviceType, serviceDate, problemData, userAddress, userName, userNumber, workerName, workerId;
    EditText servicePrice;
    FirebaseFirestore db;
    MaterialButton finishButton;
    ImageButton callButton, openChat, closeButton, editButton, deleteButton;
    /**
     * The request being shown. It is set once in the constructor and read by every click handler.
     */
    AcceptedService service;
    ImageView workerImg, problemPhoto;
    MaterialCardView problemPhotoParent;

    /**
     * Only stores the service. The layout and views are not ready until onCreate runs.
     */
    public AcceptedRequestDialog(@NonNull Context context, AcceptedService service) {
        super(context, R.style.AppTheme_DialogsFullScreen);
        this.service = service;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_accepted_request);
        // Gives the window the bottom-sheet enter and exit animation, even though the dialog uses
        // a full-screen theme.
        getWindow().getAttributes().windowAnimations = R.style.Animation_Design_BottomSheetDialog;


        serviceName = findViewById(R.id.dialog_arequest_service_name);
        serviceType = findViewById(R.id.dialog_arequest_service_type);
        serviceDate = findViewById(R.id.dialog_arequest_service_date);
        problemData = findViewById(R.id.dialog_arequest_problem_data);
        userAddress = findViewById(R.id.dialog_arequest_user_address);
        workerName = findViewById(R.id.worker_name);
        workerId = findViewById(R.id.worker_id);
        workerImg = findViewById(R.id.worker_img);
        openChat = findViewById(R.id.chat_adialog_button);
        closeButton = findViewById(R.id.close_dialog_button);
        editButton = findViewById(R.id.edit_adialog_button);
        deleteButton = findViewById(R.id.delete_adialog_button);
        finishButton = findViewById(R.id.finish_request_button);
        servicePrice = findViewById(R.id.dialog_arequest_service_price);
        userName = findViewById(R.id.dialog_arequest_user_name);
        userNumber = findViewById(R.id.dialog_arequest_user_phone);
        callButton = findViewById(R.id.dialog_arequest_user_call);
        problemPhoto = findViewById(R.id.problem_photo);
        problemPhotoParent = findViewById(R.id.problem_photo_parent);


        db = FirebaseFirestore.getInstance();

        serviceName.setText(service.getServiceName());
        serviceType.setText(service.getServiceType());
        serviceDate.setText(service.getServiceDate());
        problemData.setText(service.getProblemData());
        userAddress.setText(service.getUserAddress());
        userName.setText(service.getUsername());
        userNumber.setText(service.getUserPhoneNumber());
        workerName.setText(service.getWorkerName());
        workerId.setText(service.getWorkerId());
        // Picasso's fit() waits until the ImageView has been measured and then scales to its size.
        // centerCrop() then fills that size, cropping any overflow.
        Picasso.get().load(service.getWorkerPhoto()).fit().centerCrop().into(workerImg);

        openChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chat screen gets the request id and its current status as extras.
                Intent chatIntent = new Intent(getContext(), ChatActivity.class);
                chatIntent.putExtra("requestId", service.getId());
                chatIntent.putExtra("status", service.getRequestStatus());
                getContext().startActivity(chatIntent);
                // The dialog closes as soon as the chat opens. The "userMessage" write below is
                // sent afterwards with no listener, so a failed write is not reported.
                dismiss();
                db.collection("requests").document(service.getId()).update("userMessage", false);
            }
        });

        finishButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The price is only checked for being empty. It is not parsed, so any non-empty
                // text is stored as the "totalPrice" string.
                if (servicePrice.getText() != null && !servicePrice.getText().toString().equals("")) {
                    HashMap<String, Object> serviceData = new HashMap<>();
                    serviceData.put("totalPrice", servicePrice.getText().toString());
                    // Finishing moves the request to the finished-but-not-rated status and stores
                    // the price in the same update.
                    serviceData.put("requestStatus", Constants.FINISHED_NOT_RATED_REQUEST);

                    // The customer notification carries the request id, the new status and the
                    // problem text as its content, and starts unseen.
                    HashMap<String, Object> notification = new HashMap<>();
                    notification.put("requestId", service.getId());
                    notification.put("status", Constants.FINISHED_NOT_RATED_REQUEST);
                    notification.put("content", service.getProblemData());
                    notification.put("seen", false);
                    // The request is read first because the customer's document is reached through
                    // the request's "user" reference field.
                    db.collection("requests").document(service.getId()).get()
                            .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                                @Override
                                public void onSuccess(DocumentSnapshot documentSnapshot) {
                                    // The dialog closes only when this update succeeds. If it
                                    // fails, the dialog stays open and no message is shown.
                                    documentSnapshot.getReference().update(serviceData).addOnSuccessListener
                                            (new OnSuccessListener<Void>() {
                                                @Override
                                                public void onSuccess(Void aVoid) {
                                                    dismiss();
                                                }
                                            });
                                    // This is started right after the update call, not in its
                                    // success callback, so the notification is added whether or
                                    // not the update succeeds.
                                    documentSnapshot.getDocumentReference("user").collection("requestStatusNotification").add(notification);
                                }
                            });
                } else {
                    // When the price is empty, only a short toast appears and nothing is written.
                    Toast.makeText(getContext(), "False", Toast.LENGTH_SHORT).show();
                }
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The refuse dialog receives this dialog and the service together with the request
                // id. What it does with them lives in RefuseRequestDialog.
                new RefuseRequestDialog(getContext(), service.getId(), AcceptedRequestDialog.this, service).show();
            }
        });

        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If CALL_PHONE has not been granted, the click does nothing. No permission
                // request is made from here.
                if (ContextCompat.checkSelfPermission(getContext(),
                        Manifest.permission.CALL_PHONE)
                        == PackageManager.PERMISSION_GRANTED) {
                    Intent callIntent = new Intent(Intent.ACTION_CALL);
                    // The dial URI is built from the same phone number shown in the dialog.
                    callIntent.setData(Uri.parse("tel: " + service.getUserPhoneNumber()));
                    getContext().startActivity(callIntent);
                }
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The whole service is passed as a Gson JSON string under "service". This dialog
                // stays open behind the edit screen.
                Intent intent = new Intent(getContext(), EditRequestActivity.class);
                Gson gson = new Gson();
                String serviceJson = gson.toJson(service);
                intent.putExtra("service", serviceJson);
                getContext().startActivity(intent);
            }
        });
        // Runs last, after every view is bound, because it toggles the photo card's visibility.
        initPhotoList();
    }


    /**
     * Shows the problem photo card only when the image URL is non-null and not blank after
     * trimming. For example, "  " hides the card just like null does. The null check comes first
     * because trim() on null would throw.
     */
    private void initPhotoList() {
        if (service.getImageUrl() != null) {
            if (!TextUtils.isEmpty(service.getImageUrl().trim())) {
                problemPhotoParent.setVisibility(View.VISIBLE);
                Picasso.get().load(service.getImageUrl()).fit().centerCrop().into(problemPhoto);
            } else {
                problemPhotoParent.setVisibility(View.GONE);
            }
        } else {
            problemPhotoParent.setVisibility(View.GONE);
        }
    }
}
