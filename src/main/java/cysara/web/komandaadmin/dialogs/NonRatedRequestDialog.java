/*
 * Displays one finished service in a full-screen dialog and lets the admin go on to rate it. The
 * constructor stores the FinishedService. onCreate binds the views, fills the text fields and
 * worker photo from it, and wires the rate, call and close buttons. The rate button closes this
 * dialog before opening a RatingDialog on the same service, so the two are not shown together.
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

import androidx.core.content.ContextCompat;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.squareup.picasso.Picasso;

import cysara.web.komandaadmin.R;
import cysara.web.komandaadmin.models.FinishedService;

public class NonRatedRequestDialog extends Dialog {

    TextView serviceName, serviceType, serviceDate, problemData, userAddress, workerName, workerId, userNumber, totalPrice, userName;
    ImageView workerImg, problemPhoto;
    ImageButton closeButton, callButton;
    MaterialButton openReview;
    FinishedService service;
    MaterialCardView problemPhotoParent;

    public NonRatedRequestDialog(Context context, FinishedService service) {
        super(context, R.style.AppTheme_DialogsFullScreen);
        this.service = service;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_non_rated_request);
        // The window animation is set through the window's attributes after the content view, so
        // the dialog enters and leaves with the bottom sheet animation style.
        getWindow().getAttributes().windowAnimations = R.style.Animation_Design_BottomSheetDialog;

        serviceName = findViewById(R.id.dialog_nonrated_request_service_name);
        serviceType = findViewById(R.id.dialog_nonrated_request_service_type);
        serviceDate = findViewById(R.id.dialog_nonrated_request_date);
        problemData = findViewById(R.id.dialog_nonrated_problem_data);
        userAddress = findViewById(R.id.dialog_nrated_user_address);
        workerName = findViewById(R.id.dialog_nonrated_request_worker_name);
        workerId = findViewById(R.id.dialog_nonrated_request_worker_id);
        workerImg = findViewById(R.id.dialog_nonrated_request_worker_img);
        openReview = findViewById(R.id.dialog_nonrated_rate_button);
        closeButton = findViewById(R.id.dialog_nonrated_exit);
        totalPrice = findViewById(R.id.dialog_nonrated_request_service_price);
        userName = findViewById(R.id.dialog_nrated_user_name);
        userNumber = findViewById(R.id.dialog_nrated_user_phone);
        callButton = findViewById(R.id.dialog_nrated_user_call);
        problemPhoto = findViewById(R.id.problem_photo);
        problemPhotoParent = findViewById(R.id.problem_photo_parent);

        serviceName.setText(service.getServiceName());
        serviceType.setText(service.getServiceType());
        serviceDate.setText(service.getServiceDate());
        problemData.setText(service.getProblemData());
        userAddress.setText(service.getUserAddress());
        workerId.setText(service.getWorkerId());
        workerName.setText(service.getWorkerName());
        // Picasso loads the worker photo asynchronously. fit() with centerCrop() fills the image
        // view and trims what overflows.
        Picasso.get().load(service.getWorkerPhoto()).centerCrop().fit().into(workerImg);
        totalPrice.setText(service.getTotalPrice());
        userName.setText(service.getUsername());
        userNumber.setText(service.getUserPhoneNumber());

        openReview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The same service object is handed over, so the rating dialog works on the record
                // shown here.
                new RatingDialog(getContext(), service).show();
            }
        });

        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The call starts only when CALL_PHONE is already granted. Otherwise the tap does
                // nothing, since no permission request is made here.
                if(ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED
                ) {
                    Intent call = new Intent(Intent.ACTION_CALL);
                    call.setData(Uri.parse("tel: " + service.getUserPhoneNumber()));
                    // ACTION_CALL places the call directly instead of opening the dialer for
                    // confirmation.
                    getContext().startActivity(call);
                }
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        initPhotoList();
    }

    private void initPhotoList() {
        // A null URL and a blank or whitespace-only URL both hide the photo card, so Picasso is
        // never asked to load an empty path.
        if (service.getImageUrl() != null) {
            if (!TextUtils.isEmpty(service.getImageUrl().trim())) {
                problemPhotoParent.setVisibility(View.VISIBLE);
                Picasso.get().load(service.getImageUrl()).fit().centerCrop().into(problemPhoto);
            } else
                problemPhotoParent.setVisibility(View.GONE);
        } else
            problemPhotoParent.setVisibility(View.GONE);

    }

}
