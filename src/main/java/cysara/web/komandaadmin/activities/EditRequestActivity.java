/*
 * Lets an admin change the city, governorate, address, service date and, for accepted requests,
 * the assigned worker of a request passed in as Gson JSON. onCreate fills the spinners, then
 * setOldData preselects the stored governorate, which makes the governorate listener load its
 * cities and preselect the stored city. For accepted requests, choosing a city queries workers
 * offering the service and keeps those serving that city; the chosen worker is read from
 * SelectWorkerAdapter's static selection. On update, isUpdated compares the form with the original
 * values and fills requestUpdateData with only the changed fields. The map is written to Firestore
 * together with occupied=false, and then the matching request dialog held statically by
 * MainActivity is dismissed.
 */
package cysara.web.komandaadmin.activities;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import cysara.web.komandaadmin.R;
import cysara.web.komandaadmin.adapters.SelectWorkerAdapter;
import cysara.web.komandaadmin.dashboard.adapters.AddressAdapter;
import cysara.web.komandaadmin.dialogs.ProgressDialog;
import cysara.web.komandaadmin.models.AcceptedService;
import cysara.web.komandaadmin.models.Worker;
import cysara.web.komandaadmin.utils.Constants;
import cysara.web.komandaadmin.utils.HelperData;
import cysara.web.komandaadmin.utils.HelperMethods;

public class EditRequestActivity extends AppCompatActivity {

    Spinner governorateSpinner;
    Spinner citiesSpinner;
    EditText userAddress;
    TextView dateText;

    /**
     * Supplies the governorate names and, at the same index, each governorate's list of cities.
     */
    HelperData data = new HelperData();
    ArrayList<String> gov;
    ArrayList<String> cities;
    AddressAdapter govAdapter;
    AddressAdapter citiesAdapter;

    LinearLayout dateParent;
    /**
     * The date shown in dateText, built from the day, the Arabic month name and the year.
     */
    String dateTxt;
    /**
     * The yyyyMMdd form of the picked date. It is set only when a date is picked and is written as
     * searchDate next to serviceDate.
     */
    String searchDateTxt;

    RecyclerView workersList;
    TextView workersTextView;

    ImageButton backButton;
    ImageButton updateButton;

    AcceptedService service;

    FirebaseFirestore db;
    /**
     * Filled by isUpdated and never cleared in this class, so keys put on an earlier tap are sent
     * again with later ones.
     */
    HashMap<String,Object> requestUpdateData = new HashMap<>();

    ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_request);
        governorateSpinner = findViewById(R.id.gov_spinner);
        citiesSpinner = findViewById(R.id.city_spinner);
        userAddress = findViewById(R.id.address_edittext);
        dateText = findViewById(R.id.service_date_edit_request_textview);
        dateParent = findViewById(R.id.parent_date_picker_edit_request);
        workersTextView = findViewById(R.id.textView22);
        workersList = findViewById(R.id.edit_worker_list);
        backButton = findViewById(R.id.close_dialog_button);
        updateButton = findViewById(R.id.update_request_data_button);


        db = FirebaseFirestore.getInstance();

        pDialog = new ProgressDialog(EditRequestActivity.this);
        pDialog.setCancelable(false);
        // Sets the progress dialog's layout direction to right-to-left.
        pDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);



        String serviceString = getIntent().getStringExtra("service");
        // The whole request arrives as a JSON string under the "service" extra and is rebuilt
        // here. All later comparisons use this copy.
        service = new Gson().fromJson(serviceString,AcceptedService.class);

        // This must run before setOldData, which looks up the stored governorate in the gov list
        // built here.
        initSpinners();

        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // isUpdated both checks for changes and fills requestUpdateData, so nothing is
                // written when every field matches the original.
                if (isUpdated()){
                    pDialog.show();


                    // occupied=false is added to every successful update, whatever field changed.
                    requestUpdateData.put("occupied",false);

                    // Save the changes and set the occupied data to false ...
                    db.collection("requests")
                            .document(service.getId())
                            .update(requestUpdateData)
                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            pDialog.dismiss();
                            finish();

                            // Picks which static dialog in MainActivity to close from the
                            // request's status: pending requests close pendingRequestDialog, and
                            // all others close acceptedRequestDialog.
                            if (service.getRequestStatus()==Constants.PENDING_REQUEST){
                                // Request that pending ...
                                MainActivity.pendingRequestDialog.dismiss();
                            }else {
                                MainActivity.acceptedRequestDialog.dismiss();
                            }
                        }
                    })
                    .addOnFailureListener(HelperMethods.showFailure(EditRequestActivity.this, pDialog));


                }

            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        governorateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // Position 0 in both spinners is a placeholder, so governorate position i maps to
                // getGovernorateCities().get(i-1). Only a real governorate loads cities, and the
                // stored city is preselected when it is in the list.
                cities = new ArrayList<>();
                // When the placeholder governorate is chosen, this new list is never attached, so
                // the city spinner keeps its previous entries.
                cities.add(0,"المركز");
                if (i != 0){

                    // The offset of one skips the governorate placeholder: spinner position 3
                    // reads getGovernorateCities().get(2).
                    cities.addAll(data.getGovernorateCities().get(i-1));

                    citiesAdapter = new AddressAdapter(EditRequestActivity.this, R.layout.list_item_spinner , cities);
                    citiesSpinner.setAdapter(citiesAdapter);


                    int index = cities.indexOf(service.getUserCity());

                    // If the stored city is not in this governorate's list, the new adapter's
                    // default selection stays.
                    if (index != -1){
                        citiesSpinner.setSelection(index);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        citiesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // Only accepted requests load workers, matching the worker list being hidden for
                // pending requests at the end of onCreate.
                if (service.getRequestStatus()==Constants.ACCEPTED_REQUEST){
                    if (i != 0){
                        // The selected row is read as a TextView, and a null view skips the query.
                        final TextView spinnerViewItem = (TextView) view;
                        if (spinnerViewItem != null){

                            String city = spinnerViewItem.getText().toString().trim();
                            // Firestore filters by service, and the city is filtered on the
                            // client. For a chosen city B, a worker whose workerServicePlaces are
                            // [A, B] is kept, while one with only [A] is dropped.
                            db.collection("workers")
                                    .whereArrayContains("workerServices",service.getServiceName())
                                    .get()
                                    .addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                                        @Override
                                        public void onSuccess(QuerySnapshot queryDocumentSnapshots) {

                                            ArrayList<Worker> workers = new ArrayList<>();


                                            List<Worker> workerList = queryDocumentSnapshots.toObjects(Worker.class);

                                            for (Worker worker : workerList){

                                                if (worker.getWorkerServicePlaces().contains(city)){
                                                    workers.add(worker);
                                                }
                                            }

                                            SelectWorkerAdapter adapter = new SelectWorkerAdapter(workers);
                                            workersList.setAdapter(adapter);

                                            // A new adapter and a horizontal layout manager are
                                            // set on each result, replacing the previous list.
                                            workersList.setLayoutManager(new LinearLayoutManager(EditRequestActivity.this,RecyclerView.HORIZONTAL , false));

                                        }
                                    });
                        }
                    }
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        dateParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog calenderDialog = new Dialog(EditRequestActivity.this);

                calenderDialog.setContentView(R.layout.dialog_date_picker);
                final DatePicker picker = calenderDialog.findViewById(R.id.calendarPicker);

                // Days before now cannot be picked.
                picker.setMinDate(System.currentTimeMillis());

                Button okButton = calenderDialog.findViewById(R.id.ok_button);

                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int day = picker.getDayOfMonth();
                        int year = picker.getYear();
                        // DatePicker months are zero-based, the same as Calendar.set, so the value
                        // passes through unchanged.
                        int month = picker.getMonth();

                        calenderDialog.dismiss();

                        Locale localeAR = new Locale("ar");
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(year,month,day);

                        // The month name comes in Arabic, so dateTxt reads as day, Arabic month,
                        // year.
                        String localMonth = calendar.getDisplayName(Calendar.MONTH,Calendar.LONG,localeAR);
                        dateTxt = day+" "+localMonth +" "+ year;

                        // Set the date text
                        dateText.setText(dateTxt);

                        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
                        // The yyyyMMdd string is passed through HelperMethods.arabicToDecimal
                        // before it is stored.
                        searchDateTxt = HelperMethods.arabicToDecimal(formatter.format(calendar.getTime()));

                    }
                });

                calenderDialog.show();

            }
        });


        setOldData();

        if (service.getRequestStatus()==Constants.PENDING_REQUEST){
            workersTextView.setVisibility(View.GONE);
            workersList.setVisibility(View.GONE);
        }else {
            workersTextView.setVisibility(View.VISIBLE);
            workersList.setVisibility(View.VISIBLE);
        }


    }

    /**
     * Each form value is compared with the original request, and every difference sets the flag
     * and puts its key. For example, changing only the address yields {userAddress} here, plus
     * occupied added by the caller.
     */
    private boolean isUpdated() {
        boolean isUp = false;

        // getSelectedItem returns the shown string, so the placeholder also counts as a change
        // when the stored city differs from it.
        if (!citiesSpinner.getSelectedItem().toString().equals(service.getUserCity())){
            isUp = true;

            requestUpdateData.put("userCity" , citiesSpinner.getSelectedItem().toString());
        }

        if (!governorateSpinner.getSelectedItem().toString().equals(service.getUserGovernorate())){
            isUp = true;

            requestUpdateData.put("userGovernorate" , governorateSpinner.getSelectedItem().toString());
        }

        if (!userAddress.getText().toString().equals(service.getUserAddress())) {
            isUp = true;
            requestUpdateData.put("userAddress",userAddress.getText().toString());
        }

        // dateText changes only through the picker, which also sets searchDateTxt, so both date
        // keys are written together.
        if (!dateText.getText().toString().equals(service.getServiceDate())){
            isUp = true;

            requestUpdateData.put("serviceDate" , dateText.getText().toString());
            requestUpdateData.put("searchDate" , searchDateTxt);
        }

        // The selected worker lives in a static field of SelectWorkerAdapter and is compared by
        // workerId with the assigned one.
        if (SelectWorkerAdapter.getSelectedWorker() != null){
            if (!SelectWorkerAdapter.getSelectedWorker().getWorkerId().equals(service.getWorkerId())){
                isUp = true;
                Worker worker = SelectWorkerAdapter.getSelectedWorker();
                // Update the worker Data ...
                requestUpdateData.put("workerId" , worker.getWorkerId());
                requestUpdateData.put("workerName" , worker.getWorkerName());
                requestUpdateData.put("workerPhoto" , worker.getWorkerPhoto());


                // Resetting the static selection keeps this pick from carrying into a later edit
                // screen.
                SelectWorkerAdapter.setSelectedWorker(null);
            }
        }



        return isUp;
    }



    private void setOldData() {
        userAddress.setText(service.getUserAddress());
        // Selecting the stored governorate fires the governorate listener, which builds the city
        // list and preselects the stored city.
        governorateSpinner.setSelection(gov.indexOf(service.getUserGovernorate()));
        dateText.setText(service.getServiceDate());
    }

    private void initSpinners() {
        gov = new ArrayList<>();
        cities = new ArrayList<>();
        cities.add(0,"المركز");
        gov.add(0,"المحافظة");
        gov.addAll(data.getGovernorates());
        govAdapter = new AddressAdapter(this, R.layout.list_item_spinner , gov);
        citiesAdapter = new AddressAdapter(this , R.layout.list_item_spinner , cities);
        governorateSpinner.setAdapter(govAdapter);
        citiesSpinner.setAdapter(citiesAdapter);
    }

    public void callWorker(View v){

        String phone = (String) v.getTag();

        // ACTION_CALL places the call directly, which Android permits only with the CALL_PHONE
        // permission. The number comes from the tag of the tapped view.
        Intent callIntent = new Intent(Intent.ACTION_CALL);
        callIntent.setData(Uri.parse("tel: "+phone));
        startActivity(callIntent);

    }

}
