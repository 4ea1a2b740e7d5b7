/*
 * Shows, in a full-screen dialog, the rated finished requests that match a filter chosen on
 * another screen. The Firestore query narrows results by status and, when given, by date range and
 * worker. The results are then filtered on the client by city, administrator, rating and service
 * name, and bound to a UserRequestsAdapter. The three filter lists must be non-null, and an empty
 * list turns that criterion off. The context must be an Activity, because the adapter receives it
 * cast to one.
 */
package cysara.web.komandaadmin.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;

import cysara.web.komandaadmin.R;
import cysara.web.komandaadmin.adapters.UserRequestsAdapter;
import cysara.web.komandaadmin.models.FinishedService;
import cysara.web.komandaadmin.models.Worker;
import cysara.web.komandaadmin.utils.Constants;

public class FilteredRequests extends Dialog {

    /**
     * Each of these strings may be null to skip its filter. rate is rewritten during filtering
     * when it is not a plain integer.
     */
    String fromDate, toDate, rate;

    CollectionReference requestsReference;
    Query requestQuery;

    Context context;

    RecyclerView filteredList;
    ImageButton backButton;
    UserRequestsAdapter adapter;

    /**
     * An empty list disables the matching filter, while a null list would fail at its first size()
     * call.
     */
    ArrayList<String> adminsList, citiesList, servicesList;

    Worker worker;

    public FilteredRequests(Context context, String fromDate, String toDate, String rate, ArrayList<String> adminsList,
                            ArrayList<String> citiesList, ArrayList<String> servicesList, Worker worker) {
        super(context, R.style.AppTheme_DialogsFullScreen);
        this.fromDate = fromDate;
        this.toDate = toDate;
        this.rate = rate;
        this.adminsList= adminsList;
        this.citiesList= citiesList;
        this.servicesList = servicesList;
        this.context= context;
        this.worker = worker;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_filtered_requests);

        filteredList = findViewById(R.id.filtered_list);
        backButton = findViewById(R.id.back_filtered_button);

        requestsReference = FirebaseFirestore.getInstance().collection("requests");
        // Only requests with requestStatus 3 are fetched. Every other filter except the date range
        // and the worker runs on the client.
        requestQuery = requestsReference.whereEqualTo("requestStatus", Constants.FINISHED_RATED_REQUEST);

        // The range applies only when both bounds are given. searchDate is compared as a string,
        // so the stored format must sort in date order for the range to select the right requests.
        if (fromDate != null && toDate != null){
            requestQuery = requestQuery.whereGreaterThanOrEqualTo("searchDate", fromDate).whereLessThanOrEqualTo("searchDate", toDate);
        }
        // Opened from WorkerRequestsDialog, the filter keeps to that worker's requests.
        if (worker != null){
            requestQuery = requestQuery.whereEqualTo("workerId", worker.getWorkerId());
        }

       // The query runs asynchronously, and the list stays empty until this listener builds and
       // attaches the adapter.
       requestQuery.get().addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
           @Override
           public void onSuccess(QuerySnapshot queryDocumentSnapshots) {
                ArrayList<FinishedService> requests = new ArrayList<>();
                for(QueryDocumentSnapshot r : queryDocumentSnapshots){
                    FinishedService fs = r.toObject(FinishedService.class);

                    // filterKey records which optional filters are active as a digit string in
                    // fixed order: 0 for cities, 1 for administrators, 2 for rating. For example,
                    // cities and rating active with no administrators gives "02", which selects
                    // the branch that checks city and rating together.
                    StringBuilder filterKey = new StringBuilder();
                    if(citiesList.size() != 0)
                        filterKey.append("0");
                    if(adminsList.size() != 0)
                        filterKey.append("1");
                    if(rate != null){
                        filterKey.append("2");
                        // A non-integer rate is replaced by its third character. Since rate is a
                        // field, the change persists, so later documents in the loop see the
                        // shortened value.
                        try {
                            Integer.parseInt(rate);
                        }catch (NumberFormatException e) {
                            rate = String.valueOf(rate.charAt(2));
                        }
                    }

                        // Every branch applies the service-name filter last, and an empty
                        // servicesList lets any service through.
                        if (filterKey.toString().equals("0")) {
                            if(citiesList.contains(fs.getUserCity())){
                                if(servicesList.size() != 0){
                                    if(servicesList.contains(fs.getServiceName()))
                                        requests.add(fs);
                                }else
                                    requests.add(fs);
                            }
                        }else if(filterKey.toString().equals("1")){
                            if(adminsList.contains(fs.getAdministrator())){
                                if(servicesList.size() != 0){
                                    if(servicesList.contains(fs.getServiceName()))
                                        requests.add(fs);
                                }else
                                    requests.add(fs);
                            }
                        }else if(filterKey.toString().equals("2")){
                            // Ratings match on their first character only, so a rating that prints
                            // as 4.5 starts with '4' and matches rate "4".
                            if(String.valueOf(fs.getRating()).charAt(0) == rate.charAt(0)) {
                                if (servicesList.size() != 0) {
                                    if (servicesList.contains(fs.getServiceName()))
                                        requests.add(fs);
                                } else
                                    requests.add(fs);
                            }
                        }else if(filterKey.toString().equals("01")){
                            if(citiesList.contains(fs.getUserCity()) && adminsList.contains(fs.getAdministrator())){
                                if(servicesList.size() != 0){
                                    if(servicesList.contains(fs.getServiceName()))
                                        requests.add(fs);
                                }else
                                    requests.add(fs);
                            }
                        }else if(filterKey.toString().equals("02")) {
                            if (citiesList.contains(fs.getUserCity()) && String.valueOf(fs.getRating()).charAt(0) == rate.charAt(0)) {
                                if (servicesList.size() != 0) {
                                    if (servicesList.contains(fs.getServiceName()))
                                        requests.add(fs);
                                } else
                                    requests.add(fs);
                            }
                        }else if(filterKey.toString().equals("12")) {
                            if (adminsList.contains(fs.getAdministrator()) && String.valueOf(fs.getRating()).charAt(0) == rate.charAt(0)) {
                                if (servicesList.size() != 0) {
                                    if (servicesList.contains(fs.getServiceName()))
                                        requests.add(fs);
                                } else
                                    requests.add(fs);
                            }
                        }else if(filterKey.toString().equals("012")) {
                            if (citiesList.contains(fs.getUserCity()) && adminsList.contains(fs.getAdministrator()) &&
                                    String.valueOf(fs.getRating()).charAt(0) == rate.charAt(0)) {
                                if (servicesList.size() != 0) {
                                    if (servicesList.contains(fs.getServiceName()))
                                        requests.add(fs);
                                } else
                                    requests.add(fs);
                            }
                        }else {
                        // With an empty key, meaning no city, administrator or rating filter, only
                        // the service-name check remains.
                        if(servicesList.size() != 0){
                            if(servicesList.contains(fs.getServiceName()))
                                requests.add(fs);
                        }else
                            requests.add(fs);
                        }
                    }
                // A new adapter is built from the full filtered list on each successful load.
                adapter = new UserRequestsAdapter(requests, (Activity) context);
                filteredList.setAdapter(adapter);
                filteredList.setLayoutManager(new LinearLayoutManager(getContext()));
           }
       }).addOnFailureListener(new OnFailureListener() {
           @Override
           public void onFailure(Exception e) {
                // On failure the list is never populated; the error is logged and shown.
                Log.d("TAG", "onFailure: "+e.getMessage());
                Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
           }
       });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }


}
