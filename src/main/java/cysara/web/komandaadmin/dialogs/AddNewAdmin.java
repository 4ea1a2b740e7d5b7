/*
 * Full-screen form that creates a new admin or edits the one passed in. It collects username,
 * password, a block-users switch, the services the admin handles and their work places. The
 * constructor allocates the shared lists. onCreate loads service chips from Firestore and sets up
 * the governorate and city spinners, and onStart then fills the form from the Admin when one was
 * given. Chip and spinner listeners keep selectedServices and workPlacesList in step with the
 * chips on screen. Save builds adminData from those lists and either updates the admin's document
 * or adds a new one in "admins".
 */
package cysara.web.komandaadmin.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;
import java.util.HashMap;

import cysara.web.komandaadmin.R;
import cysara.web.komandaadmin.dashboard.adapters.AddressAdapter;
import cysara.web.komandaadmin.models.Admin;
import cysara.web.komandaadmin.models.Service;
import cysara.web.komandaadmin.utils.HelperData;
import cysara.web.komandaadmin.utils.HelperMethods;

public class AddNewAdmin extends Dialog {
    ImageButton backButton;
    ImageButton saveButton;
    EditText passwordEditText;
    EditText usernameEditText;
    Switch abilityToBlockSwitch;
    ChipGroup group;
    /**
     * Themed context for the checkable service chips. A separate closable-chip theme is used for
     * work places.
     */
    ContextThemeWrapper mContext;
    /**
     * Names of the service chips that are currently checked. These are written under "services" on
     * save.
     */
    ArrayList<String> selectedServices;
    ProgressDialog pDialog;
    FirebaseFirestore db;
    HashMap<String, Object> adminData;
    /**
     * Null means the form creates a new admin. Otherwise it edits this admin's document by id.
     */
    Admin admin;
    Spinner govSpinner, citiesSpinner;
    ArrayList<String> gov, cities;
    private AddressAdapter govAdapter;
    private AddressAdapter citiesAdapter;
    HelperData data = new HelperData();
    /**
     * Mirrors the chips in workPlaces. A city is added only once, and closing a chip removes it
     * again.
     */
    ArrayList<String> workPlacesList;
    ChipGroup workPlaces;
    ContextThemeWrapper mContextPlaces;

    /**
     * The lists are created here, before onCreate and onStart, so that onStart and the listeners
     * can add to them.
     */
    public AddNewAdmin(@NonNull Context context, Admin admin) {
        super(context, R.style.AppTheme_DialogsFullScreen);
        this.admin = admin;
        mContextPlaces = new ContextThemeWrapper(context, R.style.AppTheme_Chips_Close);
        selectedServices = new ArrayList<>();
        gov = new ArrayList<>();
        cities = new ArrayList<>();
        workPlacesList = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_add_new_admin);
        group = findViewById(R.id.available_services_group);
        backButton = findViewById(R.id.back_admin_button);
        saveButton = findViewById(R.id.save_admin_button);
        usernameEditText = findViewById(R.id.admin_username_editText);
        passwordEditText = findViewById(R.id.admin_password_editText);
        abilityToBlockSwitch = findViewById(R.id.ability_to_block_switch);
        workPlaces = findViewById(R.id.selected_service_places_group);
        govSpinner = findViewById(R.id.service_places_gov_spinner);
        citiesSpinner = findViewById(R.id.service_places_city_spinner);
        // One progress dialog is shared by loading the services and by saving.
        pDialog = new ProgressDialog(getContext());
        pDialog.getWindow().getDecorView().setLayoutDirection(
                android.util.LayoutDirection.RTL);
        mContext = new ContextThemeWrapper(getContext(), R.style.AppTheme_Chips);

        db = FirebaseFirestore.getInstance();
        // initServices returns before its Firestore query completes. The spinners are set up in
        // the meantime, and the adapters must exist before their listeners are attached.
        initServices();
        initSpinners();
        initSpinnersListener();
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // adminData is rebuilt on every click so values from an earlier attempt do not
                // carry over. New or updated admins are always saved as enabled.
                adminData = new HashMap<>();
                adminData.put("canBlockUsers", abilityToBlockSwitch.isChecked());
                adminData.put("enabled", true);
                adminData.put("workPlaces", workPlacesList);
                // The username is trimmed before checking and storing. The password is only
                // checked for being empty and is stored exactly as typed.
                if (!TextUtils.isEmpty(usernameEditText.getText().toString().trim())
                        && !TextUtils.isEmpty(passwordEditText.getText().toString())) {
                    adminData.put("password", passwordEditText.getText().toString());
                    adminData.put("username", usernameEditText.getText().toString().trim());
                    // At least one service is required. Work places may be empty.
                    if (selectedServices.size() != 0) {
                        adminData.put("services", selectedServices);
                        if (admin != null) {
                            updateAdminData();
                        } else {
                            saveAdminData();
                        }
                    } else {
                        Toast.makeText(getContext(), "برجاء اختيار الخدمات المسئول عنها", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getContext(), "برجاء اكمال الحقول الفارغة", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs after onCreate. selectedServices is seeded here directly because the chips are
        // checked in initServices before their listener is attached, so that initial check never
        // adds to the list.
        if (admin != null) {
            if (admin.isCanBlockUsers()) {
                abilityToBlockSwitch.setChecked(true);
            } else
                abilityToBlockSwitch.setChecked(false);
            usernameEditText.setText(admin.getUsername());
            passwordEditText.setText(admin.getPassword());
            selectedServices.addAll(admin.getServices());
            setupWorkPlaces();
        }
    }

    /**
     * Copies the admin's stored places into workPlacesList and adds a closable chip for each one.
     * Closing a chip removes it from the group only while its text is still in the list.
     */
    private void setupWorkPlaces() {
        workPlacesList.addAll(admin.getWorkPlaces());
        for (String t : workPlacesList) {
            Chip chip = new Chip(mContextPlaces);
            chip.setText(t);
            chip.setCloseIconVisible(true);
            chip.setOnCloseIconClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Chip chip1 = (Chip) view;
                    if (workPlacesList.contains(chip1.getText().toString())) {
                        workPlaces.removeView(chip1);
                        workPlacesList.remove(chip1.getText());
                    }
                }
            });
            workPlaces.addView(chip);
        }
    }

    /**
     * Two writes: add() creates the document with a generated id, then that id is written into its
     * "id" field. The form closes only after both succeed, and either failure goes to the
     * HelperMethods.showFailure listener along with pDialog.
     */
    private void saveAdminData() {
        pDialog.show();
        db.collection("admins").add(adminData)
                .addOnSuccessListener(new OnSuccessListener<DocumentReference>() {
                    @Override
                    public void onSuccess(DocumentReference documentReference) {
                        documentReference.update("id", documentReference.getId())
                                .addOnSuccessListener(new OnSuccessListener<Void>() {
                                    @Override
                                    public void onSuccess(Void aVoid) {
                                        pDialog.dismiss();
                                        dismiss();
                                    }
                                })
                                .addOnFailureListener(HelperMethods.showFailure(getContext(), pDialog));
                    }
                })
                .addOnFailureListener(HelperMethods.showFailure(getContext(), pDialog));
    }

    /**
     * update() changes only the keys in adminData, so other fields such as "id" stay as they were.
     */
    private void updateAdminData() {
        pDialog.show();
        db.collection("admins").document(admin.getId())
                .update(adminData).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                pDialog.dismiss();
                dismiss();
            }
        }).addOnFailureListener(HelperMethods.showFailure(getContext(), pDialog));
    }

    /**
     * Index 0 of each list is a placeholder, so spinner position p maps to governorate index p -
     * 1. For example, picking position 3 loads getGovernorateCities().get(2).
     */
    private void initSpinners() {
        gov = new ArrayList<String>();
        cities = new ArrayList<String>();
        cities.add(0, "المركز");
        gov.add(0, "المحافظة");
        gov.addAll(data.getGovernorates());

        govAdapter = new AddressAdapter(getContext(),
                R.layout.list_item_spinner, gov);

        citiesAdapter = new AddressAdapter(getContext(),
                R.layout.list_item_spinner, cities);
        govSpinner.setAdapter(govAdapter);
        citiesSpinner.setAdapter(citiesAdapter);
    }

    private void initSpinnersListener() {
        govSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // Every governorate change builds a new city list: the placeholder at 0, an
                // all-cities option at 1, then that governorate's cities from index 2. Position 0
                // leaves only the placeholder.
                cities = new ArrayList<>();
                cities.add(0, "المركز");
                if (position != 0) {
                    cities.add("جميع المراكز");
                    cities.addAll(data.getGovernorateCities().get(position - 1));
                }
                citiesAdapter = new AddressAdapter(getContext(),
                        R.layout.list_item_spinner, cities);
                // Setting a new adapter makes the city spinner report position 0, which its
                // listener ignores.
                citiesSpinner.setAdapter(citiesAdapter);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        citiesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // Position 0 is ignored. Position 1 adds a chip for every city of the selected
                // governorate, and any other position adds the single city that was picked.
                if (position != 0) {
                    if (position == 1) {
                        for (String city : data.getGovernorateCities().get(govSpinner.getSelectedItemPosition() - 1)) {
                            addNewChipView(city);
                        }
                        Log.d("TAG", "onItemSelected: " + data.getGovernorateCities()
                                .get(govSpinner.getSelectedItemPosition() - 1));
                    } else {
                        // The city name is read from the selected row view, which must be a
                        // TextView.
                        String city = ((TextView) view).getText().toString();
                        addNewChipView(city);
                    }

                    // Resetting to the placeholder lets the same city be picked again. The
                    // position-0 callback this causes does nothing.
                    citiesSpinner.setSelection(0);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * A chip is created for every call but added only when the city is not already listed. For
     * example, choosing all cities and then one of them again adds nothing the second time.
     */
    private void addNewChipView(String city) {
        Chip chip = new Chip(mContextPlaces);
        chip.setText(city);
        chip.setCloseIconVisible(true);
        chip.setOnCloseIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Chip chip1 = (Chip) view;
                workPlaces.removeView(chip1);
                workPlacesList.remove(chip1.getText());
            }
        });

        if (!workPlacesList.contains(city)) {
            workPlaces.addView(chip);
            workPlacesList.add(city);
        }
    }

    /**
     * Builds one checkable chip per document in "services" and pre-checks those the edited admin
     * already handles. The progress dialog is closed only after every chip has been added.
     */
    private void initServices() {

        pDialog.show();
        db.collection("services").get().addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
            @Override
            public void onSuccess(QuerySnapshot queryDocumentSnapshots) {
                for (QueryDocumentSnapshot document : queryDocumentSnapshots) {
                    Service service = document.toObject(Service.class);
                    Chip chip = new Chip(mContext);
                    chip.setText(service.getServiceName());
                    chip.setClickable(true);
                    chip.setCheckable(true);
                    if (admin != null) {
                        if (admin.getServices().contains(service.getServiceName())) {
                            chip.setChecked(true);
                        } else
                            chip.setChecked(false);
                    }

                    // This listener is attached after the initial setChecked, so only the user's
                    // later taps change selectedServices.
                    chip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                            if (checked) {
                                // The contains checks keep each service name in the list at most
                                // once.
                                if (!selectedServices.contains(service.getServiceName()))
                                    selectedServices.add(service.getServiceName());
                            } else {
                                if (selectedServices.contains(service.getServiceName()))
                                    selectedServices.remove(service.getServiceName());
                            }
                            Log.d("TAG", "onCheckedChanged: " + selectedServices);
                        }
                    });
                    group.addView(chip);
                }

                pDialog.dismiss();

            }
        }).addOnFailureListener(HelperMethods.showFailure(getContext(), pDialog));
    }
}
