/*
 * Hosts the regular admin's dashboard: a tabbed pager of request lists plus public click handlers
 * that the layouts call with the clicked view, whose tag carries the model for that row. The
 * handlers open dialogs for pending, accepted and finished requests, start the chat,
 * user-management and login screens, place phone calls, and feed user and worker choices into
 * AddNewRequestDialog's static fields. The logged-in Admin is restored from the SharedPreferences
 * JSON that LoginActivity writes and is kept in a public static field. The most recently opened
 * request dialogs and service-selection dialog are also kept in public static fields.
 */
package cysara.web.komandaadmin.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.duolingo.open.rtlviewpager.RtlViewPager;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.gson.Gson;

import cysara.web.komandaadmin.R;
import cysara.web.komandaadmin.dialogs.AcceptedRequestDialog;
import cysara.web.komandaadmin.dialogs.AddNewRequestDialog;
import cysara.web.komandaadmin.dialogs.NonRatedRequestDialog;
import cysara.web.komandaadmin.dialogs.PendingRequestDialog;
import cysara.web.komandaadmin.dialogs.ProgressDialog;
import cysara.web.komandaadmin.dialogs.RatingDialog;
import cysara.web.komandaadmin.dialogs.ServiceSelectionDialog;
import cysara.web.komandaadmin.models.AcceptedService;
import cysara.web.komandaadmin.models.Admin;
import cysara.web.komandaadmin.models.FinishedService;
import cysara.web.komandaadmin.models.PendingService;
import cysara.web.komandaadmin.models.Service;
import cysara.web.komandaadmin.models.User;
import cysara.web.komandaadmin.models.Worker;
import cysara.web.komandaadmin.ui.main.SectionsPagerAdapter;
import cysara.web.komandaadmin.utils.Constants;
import cysara.web.komandaadmin.utils.HelperMethods;

public class MainActivity extends AppCompatActivity{
    FirebaseFirestore db;
    /**
     * Static, so it outlives this activity instance and can be reached without one; it is
     * reassigned only when saved JSON exists.
     */
    public static Admin admin;
    ImageButton usersButton;
    ProgressDialog progressDialog;

    /**
     * Each of these holds the dialog most recently opened by this activity's handlers and stays
     * null until the matching handler runs.
     */
    public static AcceptedRequestDialog acceptedRequestDialog;
    public static PendingRequestDialog pendingRequestDialog;
    public static ServiceSelectionDialog serviceSelectionDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        SectionsPagerAdapter sectionsPagerAdapter = new SectionsPagerAdapter(this, getSupportFragmentManager());
        RtlViewPager viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(sectionsPagerAdapter);
        TabLayout tabs = findViewById(R.id.tabs);
        tabs.setupWithViewPager(viewPager);
        usersButton=findViewById(R.id.users_button);
        progressDialog=new ProgressDialog(this);
        progressDialog.setCancelable(false);
        // Forces right-to-left layout on the progress dialog's window to match the pager and tabs.
        progressDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        db= FirebaseFirestore.getInstance();
        initAdmin();
    }

    /**
     * Restores the admin from the JSON that LoginActivity saved and shows the users button only
     * when that admin may block users. With no saved JSON, neither the field nor the button's
     * visibility changes.
     */
    private void initAdmin() {
        SharedPreferences preferences = getSharedPreferences(Constants.SHARED_ADMIN, MODE_PRIVATE);
        String adminJson=preferences.getString(Constants.SHARED_ADMIN,null);
        if (adminJson!=null){
            admin=new Gson().fromJson(adminJson,Admin.class);
            if (admin.isCanBlockUsers()){
                usersButton.setVisibility(View.VISIBLE);
            }else{
                usersButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    /**
     * Opens a pending request only after marking it occupied in Firestore, so another
     * representative who opens it sees the occupied message instead. The flag is read first and
     * then set in a separate update. The dialog appears only after the update succeeds, and both
     * failure paths dismiss the progress dialog through HelperMethods.showFailure.
     */
    public void openPendingRequestDetails(View view) {
        progressDialog.show();
        final PendingService service= (PendingService) view.getTag();
        db.collection("requests")
                .document(service.getId())
                .get()
                .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                                          @Override
                                          public void onSuccess(DocumentSnapshot documentSnapshot) {
                                              // Boolean.TRUE.equals treats a missing or null
                                              // occupied field as free and avoids unboxing a null.
                                              if (Boolean.TRUE.equals(documentSnapshot.getBoolean("occupied"))){  //request occupied
                                                  //notify user
                                                  Toast.makeText(MainActivity.this, "يقوم احد ممثلي خدمة العملاء بالفعل بمراجعة هذا الطلب", Toast.LENGTH_SHORT).show();
                                                  progressDialog.dismiss();
                                              }else{//occupy request
                                                  db.collection("requests")
                                                          .document(service.getId())
                                                          .update("occupied",true)
                                                          .addOnSuccessListener(new OnSuccessListener<Void>() {
                                                              @Override
                                                              public void onSuccess(Void aVoid) {
                                                                  pendingRequestDialog=new PendingRequestDialog(MainActivity.this,service);
                                                                  pendingRequestDialog.show();
                                                                  progressDialog.dismiss();
                                                              }
                                                          })
                                                          .addOnFailureListener(HelperMethods.showFailure(MainActivity.this, progressDialog));
                                              }
                                          }
                })
                .addOnFailureListener(HelperMethods.showFailure(this, progressDialog));
    }

    /**
     * The tag holds the worker's phone number. ACTION_CALL dials at once and needs the CALL_PHONE
     * permission that SplashScreenActivity obtains before login.
     */
    public void callWorker(View view) {
        String workerPhone= (String) view.getTag();
        Intent intent=new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel: "+workerPhone));
        startActivity(intent);
    }

    public void openAcceptedRequestDetails(View view) {
        final AcceptedService acceptedService= (AcceptedService) view.getTag();
        acceptedRequestDialog=new AcceptedRequestDialog(this, acceptedService);
        acceptedRequestDialog.show();
    }

    /**
     * Opens ChatActivity with the request id and status as extras, then clears the request's
     * userMessage flag in Firestore; that update is not awaited and has no failure listener.
     */
    public void openRequestChat(View view) {
        final AcceptedService service= (AcceptedService) view.getTag();
        Intent intent=new Intent(MainActivity.this, ChatActivity.class);
        intent.putExtra("requestId",service.getId());
        intent.putExtra("status",service.getRequestStatus());
        startActivity(intent);
        db.collection("requests").document(service.getId()).update("userMessage",false);
    }


    public void openFinishedRequestDetails(View view) {
        FinishedService finishedService= (FinishedService) view.getTag();
        // Only a finished request in the not-rated status opens a dialog; taps on any other
        // finished status do nothing here.
        if (finishedService.getRequestStatus()==Constants.FINISHED_NOT_RATED_REQUEST){
            NonRatedRequestDialog nonRatedRequestDialog=new NonRatedRequestDialog(MainActivity.this,finishedService);
            nonRatedRequestDialog.show();
        }
    }


    public void openRateDialog(View view) {
        FinishedService finishedService= (FinishedService) view.getTag();
        RatingDialog ratingDialog=new RatingDialog(this,finishedService);
        ratingDialog.show();
    }

    public void openUserActivity(View view) {
        Intent intent=new Intent(this,UsersActivity.class);
        startActivity(intent);
    }

    public void openServiceSelection(View view) {
        serviceSelectionDialog = new ServiceSelectionDialog(this);
        serviceSelectionDialog.show();
    }

    public void selectService(View view) {
        Service service= (Service) view.getTag();
        AddNewRequestDialog dialog=new AddNewRequestDialog(this,service);
        dialog.show();
    }

    /**
     * Writes the tapped user into AddNewRequestDialog's static selection and closes its user
     * picker, which AddNewRequestDialog is expected to have created.
     */
    public void selectUser(View view) {
        AddNewRequestDialog.selectedUser = (User) view.getTag();
        Log.d("TAG", "selectUser: "+ AddNewRequestDialog.selectedUser.getUsername());
        AddNewRequestDialog.selectUserDialog.dismiss();
    }

    /**
     * Follows the same pattern as selectUser, for the worker picker.
     */
    public void selectWorker(View view) {
        AddNewRequestDialog.selectedWorker= (Worker) view.getTag();
        AddNewRequestDialog.selectWorkerDialog.dismiss();
    }

    /**
     * Removing the saved admin makes LoginActivity.onStart show the form instead of coming back
     * here. The static admin field keeps its value until the next MainActivity onCreate replaces
     * it.
     */
    public void logoutClicked(View view) {
        getSharedPreferences(Constants.SHARED_ADMIN,MODE_PRIVATE).edit().remove(Constants.SHARED_ADMIN).apply();
        finish();
        startActivity(new Intent(MainActivity.this,LoginActivity.class));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
