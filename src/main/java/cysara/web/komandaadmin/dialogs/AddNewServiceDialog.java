/*
 * Shows a full-screen dialog that creates or edits a service record: a name, one or both type
 * checkboxes, an SVG icon, and a set of locations chosen through a governorate spinner and a
 * dependent city spinner. Passing a Service puts the dialog in edit mode; passing null creates a
 * new one. The icon URI and the chosen locations live in static fields of SuperAdminMainActivity
 * and SelectedServicesLocations, so code outside this dialog shares them. On save the inputs are
 * validated, the icon is uploaded to Firebase Storage under services/ when needed, and the record
 * is written to the Firestore services collection, with each step started from the previous step's
 * success callback.
 */
package cysara.web.komandaadmin.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ahmadrosid.svgloader.SvgLoader;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import cysara.web.komandaadmin.R;
import cysara.web.komandaadmin.adapters.SelectedServicesLocations;
import cysara.web.komandaadmin.dashboard.SuperAdminMainActivity;
import cysara.web.komandaadmin.dashboard.adapters.AddressAdapter;
import cysara.web.komandaadmin.models.Service;
import cysara.web.komandaadmin.utils.HelperData;
import cysara.web.komandaadmin.utils.HelperMethods;

public class AddNewServiceDialog extends Dialog {

    CheckBox creationCheckBox, maintainCheckBox;
    EditText serviceNameEditText;
    public static ImageView chooseServiceImg;
    ImageButton backButton, saveButton;
    public static SelectedServicesLocations locationsAdapter;
    RecyclerView selectedLocationsList;
    Spinner governorateSpinner, citiesSpinner;
    AddressAdapter citiesAdapter, govAdapter;
    ArrayList<String> cities, gov;
    ArrayList<String> locations = new ArrayList<>();
    FirebaseFirestore db;
    StorageReference storage;
    ProgressDialog pDialog;
    HelperData data = new HelperData();
    /**
     * Null means a new service is being created. Otherwise it is the record being edited, and the
     * save button then calls updateData instead of saveData.
     */
    Service service;
    Context context;

    public AddNewServiceDialog(Context context, Service service) {
        super(context, R.style.AppTheme_DialogsFullScreen);
        this.service = service;
        this.context = context;
        // The shared path is reset first so that an icon picked for an earlier dialog does not
        // count as picked here. In edit mode it starts as the stored SVG URL, which updateData
        // compares against to tell whether a new file was chosen.
        SuperAdminMainActivity.filePath = null;
        if (service != null)
            SuperAdminMainActivity.filePath = Uri.parse(service.getServiceSVG());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_add_new_service);
        citiesSpinner = findViewById(R.id.city_spinner);
        governorateSpinner = findViewById(R.id.gov_spinner);
        maintainCheckBox = findViewById(R.id.maintain_checkbox);
        creationCheckBox = findViewById(R.id.creation_checkbox);
        serviceNameEditText = findViewById(R.id.service_name_edit_text);
        chooseServiceImg = findViewById(R.id.img_service);
        backButton = findViewById(R.id.back_service_button);
        saveButton = findViewById(R.id.save_service_button);
        selectedLocationsList = findViewById(R.id.selected_cities_list);
        db = FirebaseFirestore.getInstance();
        storage = FirebaseStorage.getInstance().getReference().child("services");
        pDialog = new ProgressDialog(getContext());
        pDialog.setCancelable(false);
        pDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        initSpinners();

        // The adapter is static and draws the chips that addNewChipView appends to
        // SelectedServicesLocations.cities.
        locationsAdapter = new SelectedServicesLocations(locations);
        selectedLocationsList.setAdapter(locationsAdapter);
        selectedLocationsList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

        governorateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The city list is rebuilt on every governorate change, so city entries from the
                // previous governorate never remain in the spinner.
                cities = new ArrayList<>();
                cities.add(0, "المركز");
                if (position != 0) {
                    cities.add("جميع المراكز");
                    // Position 0 is the hint entry, so governorate p maps to
                    // getGovernorateCities().get(p - 1). getGovernorates() and
                    // getGovernorateCities() must keep the same order. At position 0 the city
                    // spinner holds the hint alone.
                    cities.addAll(data.getGovernorateCities().get(position - 1));
                }
                citiesAdapter = new AddressAdapter(getContext(), R.layout.list_item_spinner, cities);
                citiesSpinner.setAdapter(citiesAdapter);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        citiesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the hint entry and is ignored. That also covers the selection
                // event fired by setSelection(0) below.
                if (position != 0) {
                    // position 1 is the "all cities" entry of the selected governorate
                    if (position == 1) {
                        // Position 1 only exists when a real governorate is chosen, so the index
                        // here is at least 0.
                        List<String> item = data.getGovernorateCities().get(governorateSpinner.getSelectedItemPosition() - 1);
                        for (String el : item) {
                            // addNewChipView skips duplicates. If two cities of a five-city
                            // governorate were already picked, choosing the all entry adds only
                            // the other three.
                            addNewChipView(el);
                        }
                    } else {
                        String text = ((TextView) view).getText().toString();
                        addNewChipView(text);
                    }
                    // Returning to the hint lets the same entry be picked again later, because
                    // re-selecting the current position fires no selection event.
                    citiesSpinner.setSelection(0);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String serviceName = serviceNameEditText.getText().toString().trim();
                ArrayList<String> serviceType = new ArrayList<>();
                HashMap<String, Object> serviceData = new HashMap<>();
                // The stored type values are the checkbox label texts themselves. onStart matches
                // saved records by those same texts, so changing a label stops older records from
                // ticking that box.
                if (creationCheckBox.isChecked()) {
                    serviceType.add(creationCheckBox.getText().toString());
                } else {
                    serviceType.remove(creationCheckBox.getText().toString());
                }
                if (maintainCheckBox.isChecked()) {
                    serviceType.add(maintainCheckBox.getText().toString());
                } else {
                    serviceType.remove(maintainCheckBox.getText().toString());
                }
                // The check reads the shared static path and the city list, not local copies, so
                // picks made through SuperAdminMainActivity and the chips count here.
                if (isValid(serviceName, serviceType, SuperAdminMainActivity.filePath, SelectedServicesLocations.cities)) {
                    // Update mode also writes enabled as true, so saving an edit re-enables the
                    // record.
                    serviceData.put("enabled", true);
                    // The shared static list object is stored in the map itself, not a copy of it.
                    serviceData.put("serviceLocations", SelectedServicesLocations.cities);
                    serviceData.put("serviceName", serviceName);
                    serviceData.put("serviceType", serviceType);
                    // The progress dialog cannot be cancelled; the callbacks below dismiss it on
                    // success and on failure.
                    pDialog.show();
                    if (service != null) {
                        updateData(serviceData);
                    } else {
                        saveData(serviceData, serviceName);
                    }
                } else {
                    Toast.makeText(getContext(), "اكمل الحقول المطلوبة", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void addNewChipView(String city) {
        // Contains is a linear search, which keeps each location once no matter how often it is
        // picked.
        if (!SelectedServicesLocations.cities.contains(city)) {
            SelectedServicesLocations.cities.add(city);
            locationsAdapter.notifyItemInserted(SelectedServicesLocations.cities.size() - 1);
        }
    }

    private void updateData(HashMap<String, Object> serviceData) {
        // re-upload the icon only when a new file was picked
        if (!SuperAdminMainActivity.filePath.toString().equals(service.getServiceSVG())) {
            // The object name comes from the stored service name, not the edited one, so a renamed
            // service keeps its icon at the old path. Spaces become underscores, so "Air Con" is
            // stored as services/Air_Con.svg.
            storage.child(service.getServiceName().replace(" ", "_") + ".svg").putFile(SuperAdminMainActivity.filePath).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                @Override
                public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                    taskSnapshot.getStorage().getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                        @Override
                        public void onSuccess(Uri uri) {
                            // The download URL exists only after the upload finishes, which is why
                            // the Firestore update is nested inside this callback.
                            serviceData.put("serviceSVG", uri.toString());
                            db.collection("services").document(service.getServiceId()).update(serviceData).addOnSuccessListener(new OnSuccessListener<Void>() {
                                @Override
                                public void onSuccess(Void unused) {
                                    pDialog.dismiss();
                                    dismiss();
                                }
                            }).addOnFailureListener(HelperMethods.showFailure(getContext(), pDialog));
                        }
                    }).addOnFailureListener(HelperMethods.showFailure(getContext(), pDialog));
                }
            }).addOnFailureListener(HelperMethods.showFailure(getContext(), pDialog));
        } else {
            // No serviceSVG key is put in this branch, so the field update leaves the stored icon
            // URL as it is.
            db.collection("services").document(service.getServiceId()).update(serviceData).addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void unused) {
                    pDialog.dismiss();
                    dismiss();
                }
            }).addOnFailureListener(HelperMethods.showFailure(getContext(), pDialog));
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Edit-mode fields are filled here rather than in onCreate. By this point onCreate has
        // bound the views and created locationsAdapter, which this code needs.
        if (service != null) {
            serviceNameEditText.setText(service.getServiceName());
            // The cast requires the dialog to have been built with an Activity context. Any other
            // context throws a ClassCastException here.
            SvgLoader.pluck().with((Activity) context).load(service.getServiceSVG(), chooseServiceImg);
            locations = service.getServiceLocations();
            // The stored locations are added to the shared list that the chips and the save button
            // both read, so they count as selected without being picked again.
            SelectedServicesLocations.cities.addAll(locations);
            locationsAdapter.notifyDataSetChanged();
            // A box is ticked only when the stored type list holds that box's exact label text.
            if (service.getServiceType().contains(creationCheckBox.getText().toString())) {
                creationCheckBox.setChecked(true);
            }
            if (service.getServiceType().contains(maintainCheckBox.getText().toString())) {
                maintainCheckBox.setChecked(true);
            }
        }
    }

    private void saveData(HashMap<String, Object> serviceData, String serviceName) {
        // The object is named after the new service name with spaces turned into underscores. A
        // name that maps to an existing object path replaces that file.
        storage.child(serviceName.replace(" ", "_") + ".svg").putFile(SuperAdminMainActivity.filePath).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                taskSnapshot.getStorage().getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                    @Override
                    public void onSuccess(Uri uri) {
                        serviceData.put("serviceSVG", uri.toString());
                        db.collection("services").add(serviceData).addOnSuccessListener(new OnSuccessListener<DocumentReference>() {
                            @Override
                            public void onSuccess(DocumentReference documentReference) {
                                // The generated document id is known only after add completes, so
                                // it is written into the record as serviceId in a second write.
                                // The dialog closes only after that write succeeds.
                                documentReference.update("serviceId", documentReference.getId()).addOnSuccessListener(new OnSuccessListener<Void>() {
                                    @Override
                                    public void onSuccess(Void unused) {
                                        pDialog.dismiss();
                                        dismiss();
                                    }
                                }).addOnFailureListener(HelperMethods.showFailure(getContext(), pDialog));
                            }
                        }).addOnFailureListener(HelperMethods.showFailure(getContext(), pDialog));
                    }
                }).addOnFailureListener(HelperMethods.showFailure(getContext(), pDialog));
            }
        }).addOnFailureListener(HelperMethods.showFailure(getContext(), pDialog));
    }

    /**
     * Returns true only when the name is non-empty after trimming, at least one type is checked,
     * an icon URI is set, and at least one location is chosen.
     */
    private boolean isValid(String serviceName, ArrayList<String> serviceType, Uri logoSVG, ArrayList<String> cities) {
        if (TextUtils.isEmpty(serviceName)) return false;
        if (serviceType.size() == 0) return false;
        if (logoSVG == null) return false;
        if (cities == null) return false;
        return cities.size() != 0;
    }

    private void initSpinners() {
        // Each list starts with a hint at index 0, which shifts every real entry up by one. The
        // spinner listeners undo this shift with position - 1.
        gov = new ArrayList<>();
        cities = new ArrayList<>();
        cities.add(0, "المركز");
        gov.add(0, "المحافظة");
        // The governorate order here must match getGovernorateCities(), because the listeners use
        // the spinner position to index that list.
        gov.addAll(data.getGovernorates());
        govAdapter = new AddressAdapter(getContext(), R.layout.list_item_spinner, gov);
        citiesAdapter = new AddressAdapter(getContext(), R.layout.list_item_spinner, cities);
        governorateSpinner.setAdapter(govAdapter);
        citiesSpinner.setAdapter(citiesAdapter);
    }
}
