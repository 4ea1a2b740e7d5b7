/*
 * Builds a full-screen form for adding a new worker or editing an existing one. It loads services
 * from Firestore as checkable chips and fills governorate and center spinners from HelperData.
 * Picked centers become removable chips. On save, the form is validated and a field map is built;
 * then saveData or updateData runs. Both upload the photo held in SuperAdminMainActivity.filePath
 * to Storage when needed and write the map to the "workers" collection. The selectedServices and
 * workPlacesList lists are kept in step with the chips and are written as they are. The progress
 * dialog blocks the form during each Firestore or Storage call.
 */
package cysara.web.komandaadmin.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import cysara.web.komandaadmin.R;
import cysara.web.komandaadmin.dashboard.SuperAdminMainActivity;
import cysara.web.komandaadmin.dashboard.adapters.AddressAdapter;
import cysara.web.komandaadmin.models.Service;
import cysara.web.komandaadmin.models.Worker;
import cysara.web.komandaadmin.utils.HelperData;
import cysara.web.komandaadmin.utils.HelperMethods;

public class AddNewWorker extends Dialog {

    /**
     * Null means add mode; non-null means edit mode, where onStart fills the form and save calls
     * updateData instead of saveData.
     */
    Worker worker;
    /**
     * Exposed as a static field; onCreate assigns it from the layout each time the dialog is
     * created.
     */
    public static ImageView workerImageView;

    EditText workerNameEditText, workerPhoneEditText, govEditText
            , cityEditText, addressEditText,workerIdEditText;
    ChipGroup workerServices, workPlaces;
    Spinner govSpinner, citiesSpinner;
    ImageButton saveButton,backButton;

    FirebaseFirestore db;
    StorageReference workerReference;
    ProgressDialog pDialog;

    private AddressAdapter citiesAdapter;
    private AddressAdapter govAdapter;

    HelperData data = new HelperData();
    ArrayList<String> gov, cities;

    /**
     * selectedServices follows the checked service chips, and workPlacesList follows the place
     * chips; both lists go into workerData unchanged.
     */
    ArrayList<String> selectedServices, workPlacesList;

    /**
     * Chip contexts with their own themes, one for removable place chips and one for checkable
     * service chips.
     */
    private Context mContextPlaces, mContextServices;

    /**
     * Rebuilt on every save click that passes validation; workerPhoto is added only after the
     * upload returns a download URL.
     */
    HashMap<String, Object> workerData;

    public AddNewWorker(Context context, Worker worker) {
        super(context, R.style.AppTheme_DialogsFullScreen);
        this.worker = worker;

        this.mContextPlaces = new ContextThemeWrapper(context, R.style.AppTheme_Chips_Close);
        this.mContextServices = new ContextThemeWrapper(context, R.style.AppTheme_Chips);
        workPlacesList = new ArrayList<>();
        selectedServices = new ArrayList<>();
        // Cleared first so a photo path left by an earlier dialog is not taken as this worker's
        // photo.
        SuperAdminMainActivity.filePath = null;
        if (worker != null) {
            // Pre-filled here because initServices checks the matching chips before it attaches
            // their listeners, so those checks never add to this list.
            selectedServices.addAll(worker.getWorkerServices());
            // Holds the stored photo URL in edit mode; updateData compares it with the worker's
            // photo to decide whether to upload again.
            SuperAdminMainActivity.filePath = Uri.parse(worker.getWorkerPhoto());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_add_new_worker);

        workerNameEditText = findViewById(R.id.worker_name_editText);
        workerPhoneEditText = findViewById(R.id.worker_phone_editText);
        govEditText = findViewById(R.id.worker_gov_editText);
        cityEditText = findViewById(R.id.worker_city_editText);
        addressEditText = findViewById(R.id.worker_address_editText);
        workerImageView = findViewById(R.id.worker_imageView);

        workerServices = findViewById(R.id.worker_services_group);
        workPlaces = findViewById(R.id.selected_service_places_group);
        govSpinner = findViewById(R.id.service_places_gov_spinner);
        citiesSpinner = findViewById(R.id.service_places_city_spinner);
        workerIdEditText = findViewById(R.id.worker_id_editText);

        saveButton = findViewById(R.id.save_worker_button);
        backButton = findViewById(R.id.back_worker_button);

        db = FirebaseFirestore.getInstance();
        workerReference = FirebaseStorage.getInstance().getReference().child("workers");

        pDialog = new ProgressDialog(getContext());
        pDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        // Cannot be cancelled by the user; the callbacks dismiss it on success and on failure.
        pDialog.setCancelable(false);

        // Creates the spinner adapters and starts the services query, which shows the progress
        // dialog until the chips are built.
        initSpinners();
        initServices();

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String workerName = workerNameEditText.getText().toString().trim();
                String workerPhone = workerPhoneEditText.getText().toString().trim();
                String workerGov = govEditText.getText().toString().trim();
                String workerCity = cityEditText.getText().toString().trim();
                String addressWorker = addressEditText.getText().toString().trim();
                String workerID = workerIdEditText.getText().toString().trim();

                // Checks run in a fixed order: text fields first, then services, then places, then
                // the photo. Only the first failure is reported.
                if (isValidData(workerName, workerPhone, workerGov, workerCity, addressWorker,workerID)) {
                    if (selectedServices.size() != 0 && workPlaces.getChildCount() != 0) {
                        if(SuperAdminMainActivity.filePath != null) {
                            workerData = new HashMap<>();
                            workerData.put("workerAddress", addressWorker);
                            workerData.put("inService", true);
                            workerData.put("workerCity", workerCity);
                            workerData.put("workerGovernorate", workerGov);
                            workerData.put("workerId",workerID);
                            workerData.put("workerName", workerName);
                            // stored with the "+2" prefix, which onStart strips again
                            workerData.put("workerPhoneNumber", "+2"+workerPhone);
                            workerData.put("workerServicePlaces", workPlacesList);
                            workerData.put("workerServices", selectedServices);
                            // Picks the write path by mode; both read the workerData just built.
                            if(worker != null){
                                updateData();
                            }else {
                                saveData();
                            }
                        }else {
                            Toast.makeText(getContext(), "اختر صورة كارنيه الفني", Toast.LENGTH_SHORT).show();
                        }
                    } else if (selectedServices.size() == 0) {
                        Toast.makeText(getContext(), "اختر الخدمات التي يقوم بها العامل", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getContext(), "اختر الاماكن التي يستطيع العامل التحرك خلالها", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getContext(), "برجاء اكمال الحقول الفارغة", Toast.LENGTH_SHORT).show();
                }
            }
        });

        govSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Gov position 0 is the hint entry, so governorate i uses
                // `getGovernorateCities().get(i - 1)`. The new city list holds the hint at 0, "all
                // centers" at 1, then the centers. For i == 0 the cities spinner holds the hint
                // alone.
                cities = new ArrayList<>();
                cities.add(0, "المركز");
                // Position 0 is the governorate hint, so it has no centers and only the center
                // hint is shown.
                if (i != 0) {
                    cities.add("جميع المراكز");
                    cities.addAll(data.getGovernorateCities().get(i - 1));
                }
                citiesAdapter = new AddressAdapter(getContext(), R.layout.list_item_spinner, cities);
                citiesSpinner.setAdapter(citiesAdapter);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        citiesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // Position 0 is the hint. It is also reached again through setSelection(0) below,
                // so it must do nothing.
                if (i != 0) {
                    // position 1 is the "all centers" entry: add every center of the governorate
                    if (i == 1) {
                        // Uses the governorate spinner's position minus one for the same hint
                        // offset as above. For example, governorate position 2 adds every center
                        // in getGovernorateCities().get(1).
                        for (String s : data.getGovernorateCities().get(govSpinner.getSelectedItemPosition() - 1)) {
                            addNewChipView(s);
                        }
                        Log.d("TAG", "onItemSelected: " + data.getGovernorateCities().get(govSpinner.getSelectedItemPosition() - 1));
                    } else {
                        String center = ((TextView) view).getText().toString();
                        addNewChipView(center);
                    }
                    // Goes back to the hint so the same center or "all centers" can be chosen
                    // again and fire this listener again.
                    citiesSpinner.setSelection(0);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    private void addNewChipView(String center) {

        // The chip is built before the duplicate check and is simply dropped if the center is
        // already listed.
        final Chip chip = new Chip(mContextPlaces);
        chip.setText(center);
        chip.setCloseIconVisible(true);
        // Removes the chip from the group and passes its text to workPlacesList.remove.
        chip.setOnCloseIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Chip chip = (Chip) view;
                workPlaces.removeView(chip);
                workPlacesList.remove(chip.getText());
            }
        });
        // Each center is added once; picking "all centers" twice, or a center that is already
        // chosen, adds nothing new.
        if (!workPlacesList.contains(center)){
            workPlaces.addView(chip);
            workPlacesList.add(center);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (worker != null){
            workerNameEditText.setText(worker.getWorkerName());
            workerIdEditText.setText(worker.getWorkerId());
            // Drops the two-character "+2" prefix that the save handler adds, so the field shows
            // the number as typed.
            workerPhoneEditText.setText(worker.getWorkerPhoneNumber().substring(2));
            addressEditText.setText(worker.getWorkerAddress());
            govEditText.setText(worker.getWorkerGovernorate());
            cityEditText.setText(worker.getWorkerCity());
            Picasso.get().load(worker.getWorkerPhoto()).fit().centerCrop().into(workerImageView);
            // Rebuilds the place chips from the worker's saved places.
            setupWorkPlaces();
        }
    }

    private void setupWorkPlaces() {
        // Adds the saved places to workPlacesList and then makes one removable chip per entry.
        workPlacesList.addAll(worker.getWorkerServicePlaces());
        for (String s : workPlacesList){
            final Chip chip = new Chip(mContextPlaces);
            chip.setText(s);
            chip.setCloseIconVisible(true);
            chip.setOnCloseIconClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Chip chip = (Chip) view;
                    // The chip is removed only while its text is still in workPlacesList.
                    if (workPlacesList.contains(chip.getText().toString())) {
                        workPlaces.removeView(chip);
                        workPlacesList.remove(chip.getText());
                    }
                }
            });
            workPlaces.addView(chip);
        }
    }

    /**
     * Chain of steps: upload the photo as "workers/<phone>.jpg" (phone as typed, without "+2"),
     * fetch its download URL, add the document, then write its generated id into its "id" field.
     * The dialog closes only after the last step succeeds; a failed step shows its error.
     */
    private void saveData() {
        pDialog.show();
        workerReference.child(workerPhoneEditText.getText() + ".jpg").putFile(SuperAdminMainActivity.filePath)
                .addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                        taskSnapshot.getStorage().getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                            @Override
                            public void onSuccess(Uri uri) {
                                // The URL returned by Storage becomes the stored photo field, so
                                // it replaces the local file path.
                                workerData.put("workerPhoto", uri.toString());

                                db.collection("workers")
                                        .add(workerData)
                                        .addOnSuccessListener(new OnSuccessListener<DocumentReference>() {
                                            @Override
                                            public void onSuccess(DocumentReference documentReference) {
                                                // The document id is known only after add returns,
                                                // so it takes a second write to store it in the
                                                // document's own "id" field.
                                                documentReference.update("id", documentReference.getId()).addOnSuccessListener(new OnSuccessListener<Void>() {
                                                    @Override
                                                    public void onSuccess(Void aVoid) {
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

    private void updateData(){
        pDialog.show();
        // The photo path still equals the saved photo URL unless a new image was picked, and in
        // that case the upload is skipped.
        if (!worker.getWorkerPhoto().equals(SuperAdminMainActivity.filePath.toString())) {
            // Uploads under the same phone-based name as saveData, then updates the existing
            // document by worker.getId().
            workerReference.child(workerPhoneEditText.getText() + ".jpg").putFile(SuperAdminMainActivity.filePath)
                    .addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                        @Override
                        public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                            taskSnapshot.getStorage().getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                                @Override
                                public void onSuccess(Uri uri) {
                                    workerData.put("workerPhoto", uri.toString());

                                    db.collection("workers").document(worker.getId())
                                            .update(workerData).addOnSuccessListener(new OnSuccessListener<Void>() {
                                        @Override
                                        public void onSuccess(Void aVoid) {
                                            pDialog.dismiss();
                                            dismiss();
                                        }
                                    }).addOnFailureListener(HelperMethods.showFailure(getContext(), pDialog));
                                }
                            }).addOnFailureListener(HelperMethods.showFailure(getContext(), pDialog));
                        }
                    }).addOnFailureListener(HelperMethods.showFailure(getContext(), pDialog));
        }else {
            // workerData has no workerPhoto key here, so the Firestore update keeps the stored
            // photo field as it is.
            db.collection("workers").document(worker.getId()).update(workerData).addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    pDialog.dismiss();
                    dismiss();
                }
            }).addOnFailureListener(HelperMethods.showFailure(getContext(), pDialog));
        }
    }

    /**
     * Returns false at the first empty field without marking it. Only an invalid phone number gets
     * a field error.
     */
    private boolean isValidData(String workerName, String workerPhone, String workerGov, String workerCity, String addressWorker,String workerID) {
        if (TextUtils.isEmpty(workerName)) {
            return false;
        }

        if (TextUtils.isEmpty(workerPhone)) {
            return false;
        } else if (!isValidPhone(workerPhone)) {
            workerPhoneEditText.setError("invalid number");
            return false;
        }

        if (TextUtils.isEmpty(workerGov)) {
            return false;
        }

        if (TextUtils.isEmpty(workerCity)) {
            return false;
        }

        if (TextUtils.isEmpty(addressWorker)) {
            return false;
        }

        if (TextUtils.isEmpty(workerID)) {
            return false;
        }

        return true;
    }

    /**
     * Accepts exactly 11 characters that start with 010, 011, 012 or 015. For example,
     * "01012345678" passes; "01312345678" and "0101234567" fail.
     */
    private boolean isValidPhone(String workerPhone) {
        if (workerPhone.length() != 11)
            return false;

        return workerPhone.startsWith("010") ||
                workerPhone.startsWith("011") ||
                workerPhone.startsWith("012") ||
                workerPhone.startsWith("015");
    }

    private void initSpinners() {

        gov = new ArrayList<>();
        cities = new ArrayList<>();

        // Index 0 of each list is a hint entry, and that is why both listeners treat position 0 as
        // "nothing chosen".
        cities.add(0, "المركز");
        gov.add(0, "المحافظة");
        // Governorates follow the hint, so governorate position i pairs with
        // getGovernorateCities().get(i - 1).
        gov.addAll(data.getGovernorates());

        govAdapter = new AddressAdapter(getContext(), R.layout.list_item_spinner, gov);
        citiesAdapter = new AddressAdapter(getContext(), R.layout.list_item_spinner, cities);

        govSpinner.setAdapter(govAdapter);
        citiesSpinner.setAdapter(citiesAdapter);
    }

    /**
     * Loads every service as a checkable chip and pre-checks the edited worker's services. The
     * progress dialog closes when the query succeeds or fails.
     */
    private void initServices() {
        pDialog.show();
        db.collection("services").get().addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
            @Override
            public void onSuccess(QuerySnapshot queryDocumentSnapshots) {
                for (final QueryDocumentSnapshot s : queryDocumentSnapshots) {
                    // Each service chip is labelled with the service name, and that name is also
                    // the value stored in selectedServices.
                    final Service service = s.toObject(Service.class);
                    final Chip chip = new Chip(mContextServices);
                    chip.setText(service.getServiceName());
                    chip.setClickable(true);
                    chip.setCheckable(true);
                    // In add mode the chips keep their default state; in edit mode a chip is
                    // checked when its name is among the worker's services.
                    if (worker != null){
                        if (worker.getWorkerServices().contains(service.getServiceName())){
                            chip.setChecked(true);
                        }else {
                            chip.setChecked(false);
                        }
                    }
                    // Attached after setChecked, so the pre-checks above do not call it.
                    chip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                            if (b) {
                                // The contains checks keep the list free of duplicates when a
                                // chip's state is set again.
                                if (!selectedServices.contains(service.getServiceName()))
                                    selectedServices.add(service.getServiceName());
                            } else {
                                if (selectedServices.contains(service.getServiceName()))
                                    selectedServices.remove(service.getServiceName());
                            }
                            Log.d("TAG", "onCheckedChanged: " + selectedServices);
                        }
                    });
                    workerServices.addView(chip);
                }
                // Reached only after every chip is added. A failed query is handled by
                // showFailure, which is given the same progress dialog.
                pDialog.dismiss();
            }
        }).addOnFailureListener(HelperMethods.showFailure(getContext(), pDialog));
    }
}
