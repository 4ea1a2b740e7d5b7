package cysara.web.komandaadmin.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.material.card.MaterialCardView;
import com.squareup.picasso.Picasso;

import cysara.web.komandaadmin.R;
import cysara.web.komandaadmin.models.FinishedService;

/**
 * Full-screen details of a rated request, with its rating shown read-only.
 */
public class RatedRequestDialog extends Dialog {

    TextView serviceName, serviceType, serviceDate, problemData, userAddress, wokerName, workerId, userNumber, totalPrice, userName;
    ImageView workerImg, problemPhoto;
    ImageButton closeButton;
    RatingBar ratingBar;
    FinishedService service;
    MaterialCardView problemPhotoParent;

    public RatedRequestDialog(Context context, FinishedService service) {
        super(context, R.style.AppTheme_DialogsFullScreen);
        this.service = service;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_rated_request);
        getWindow().getAttributes().windowAnimations = R.style.Animation_Design_BottomSheetDialog;

        serviceName = findViewById(R.id.dialog_rated_request_service_name);
        serviceType = findViewById(R.id.dialog_rated_request_service_type);
        serviceDate = findViewById(R.id.dialog_rated_request_date);
        problemData = findViewById(R.id.dialog_rated_problem_data);
        userAddress = findViewById(R.id.dialog_rated_user_address);
        wokerName = findViewById(R.id.dialog_rated_request_worker_name);
        workerId = findViewById(R.id.dialog_rated_request_worker_id);
        workerImg = findViewById(R.id.dialog_rated_request_worker_img);
        ratingBar = findViewById(R.id.dialog_rated_rating_bar);
        closeButton = findViewById(R.id.dialog_rated_exit);
        totalPrice = findViewById(R.id.dialog_rated_request_service_price);
        userName = findViewById(R.id.dialog_rated_user_name);
        userNumber = findViewById(R.id.dialog_rated_user_phone);
        problemPhoto = findViewById(R.id.problem_photo);
        problemPhotoParent = findViewById(R.id.problem_photo_parent);

        serviceName.setText(service.getServiceName());
        serviceType.setText(service.getServiceType());
        serviceDate.setText(service.getServiceDate());
        problemData.setText(service.getProblemData());
        userAddress.setText(service.getUserAddress());
        workerId.setText(service.getWorkerId());
        wokerName.setText(service.getWorkerName());
        Picasso.get().load(service.getWorkerPhoto()).centerCrop().fit().into(workerImg);
        totalPrice.setText(service.getTotalPrice());
        userName.setText(service.getUsername());
        userNumber.setText(service.getUserPhoneNumber());
        ratingBar.setRating(service.getRating());

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        initPhotoList();
    }

    private void initPhotoList() {
        if (service.getImageUrl() != null && !TextUtils.isEmpty(service.getImageUrl().trim())) {
            problemPhotoParent.setVisibility(View.VISIBLE);
            Picasso.get().load(service.getImageUrl()).fit().centerCrop().into(problemPhoto);
        } else
            problemPhotoParent.setVisibility(View.GONE);
    }

}
