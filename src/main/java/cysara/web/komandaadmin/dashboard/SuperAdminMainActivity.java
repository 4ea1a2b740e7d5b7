package cysara.web.komandaadmin.dashboard;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ahmadrosid.svgloader.SvgLoader;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.QuerySnapshot;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import cysara.web.komandaadmin.R;
import cysara.web.komandaadmin.adapters.SelectServiceAdapter;
import cysara.web.komandaadmin.adapters.WorkerSelectionAdapter;
import cysara.web.komandaadmin.dashboard.adapters.AdminsAdapter;
import cysara.web.komandaadmin.dialogs.AddNewAdmin;
import cysara.web.komandaadmin.dialogs.AddNewServiceDialog;
import cysara.web.komandaadmin.dialogs.AddNewWorker;
import cysara.web.komandaadmin.dialogs.EmergencyNumberDialog;
import cysara.web.komandaadmin.dialogs.FilterRequestsDialog;
import cysara.web.komandaadmin.dialogs.RatedRequestDialog;
import cysara.web.komandaadmin.dialogs.WorkerRequestsDialog;
import cysara.web.komandaadmin.models.Admin;
import cysara.web.komandaadmin.models.FinishedService;
import cysara.web.komandaadmin.models.Service;
import cysara.web.komandaadmin.models.Worker;

/**
 * The super admin's start: live lists of admins, workers and services, and the buttons that open
 * the super-admin dialogs. A file picked for AddNewWorker or AddNewServiceDialog is kept in
 * filePath.
 */
public class SuperAdminMainActivity extends AppCompatActivity {
    public static Uri filePath;

    static final int PICK_WORKER_PHOTO = 1;
    static final int PICK_SERVICE_ICON = 2;

    FirebaseFirestore db;
    RecyclerView adminsList, workersList, servicesList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_super_admin_main);
        adminsList = findViewById(R.id.admins_list);
        workersList = findViewById(R.id.workers_list);
        servicesList = findViewById(R.id.services_list);
        adminsList.setLayoutManager(new LinearLayoutManager(this));
        workersList.setLayoutManager(new LinearLayoutManager(this));
        servicesList.setLayoutManager(new LinearLayoutManager(this));
        db = FirebaseFirestore.getInstance();

        db.collection("admins").addSnapshotListener(new EventListener<QuerySnapshot>() {
            @Override
            public void onEvent(QuerySnapshot queryDocumentSnapshots, FirebaseFirestoreException e) {
                if (queryDocumentSnapshots != null) {
                    ArrayList<Admin> admins = new ArrayList<>(queryDocumentSnapshots.toObjects(Admin.class));
                    adminsList.setAdapter(new AdminsAdapter(admins));
                }
            }
        });
        db.collection("workers").addSnapshotListener(new EventListener<QuerySnapshot>() {
            @Override
            public void onEvent(QuerySnapshot queryDocumentSnapshots, FirebaseFirestoreException e) {
                if (queryDocumentSnapshots != null) {
                    ArrayList<Worker> workers = new ArrayList<>(queryDocumentSnapshots.toObjects(Worker.class));
                    workersList.setAdapter(new WorkerSelectionAdapter(workers));
                }
            }
        });
        db.collection("services").addSnapshotListener(new EventListener<QuerySnapshot>() {
            @Override
            public void onEvent(QuerySnapshot queryDocumentSnapshots, FirebaseFirestoreException e) {
                if (queryDocumentSnapshots != null) {
                    ArrayList<Service> services = new ArrayList<>(queryDocumentSnapshots.toObjects(Service.class));
                    servicesList.setAdapter(new SelectServiceAdapter(services, SuperAdminMainActivity.this));
                }
            }
        });
    }

    public void addAdminClicked(View view) {
        new AddNewAdmin(this, null).show();
    }

    public void addWorkerClicked(View view) {
        new AddNewWorker(this, null).show();
    }

    public void addServiceClicked(View view) {
        new AddNewServiceDialog(this, null).show();
    }

    public void emergencyNumberClicked(View view) {
        new EmergencyNumberDialog(this).show();
    }

    public void filterRequestsClicked(View view) {
        new FilterRequestsDialog(this, null).show();
    }

    public void selectAdmin(View view) {
        Admin admin = (Admin) view.getTag();
        new AddNewAdmin(this, admin).show();
    }

    public void selectService(View view) {
        Service service = (Service) view.getTag();
        new AddNewServiceDialog(this, service).show();
    }

    public void selectWorker(View view) {
        final Worker worker = (Worker) view.getTag();
        new AlertDialog.Builder(this)
                .setTitle(worker.getWorkerName())
                .setItems(new String[]{"تعديل البيانات", "الطلبات المقيمة"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        if (which == 0) {
                            new AddNewWorker(SuperAdminMainActivity.this, worker).show();
                        } else {
                            new WorkerRequestsDialog(SuperAdminMainActivity.this, worker).show();
                        }
                    }
                })
                .show();
    }

    public void openFinishedRequestDetails(View view) {
        FinishedService finishedService = (FinishedService) view.getTag();
        new RatedRequestDialog(this, finishedService).show();
    }

    public void pickWorkerPhoto(View view) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, PICK_WORKER_PHOTO);
    }

    public void pickServiceIcon(View view) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/svg+xml");
        startActivityForResult(intent, PICK_SERVICE_ICON);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            filePath = data.getData();
            if (requestCode == PICK_WORKER_PHOTO) {
                Picasso.get().load(filePath).fit().centerCrop().into(AddNewWorker.workerImageView);
            } else if (requestCode == PICK_SERVICE_ICON) {
                SvgLoader.pluck().with(this).load(filePath.toString(), AddNewServiceDialog.chooseServiceImg);
            }
        }
    }
}
