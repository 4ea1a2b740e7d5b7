/*
 * A full-screen dialog that gathers filter criteria for requests (a date range, a rate, services,
 * admins and cities) and opens a FilteredRequests dialog with them on search. onCreate finds the
 * views and starts a chained Firestore load: services first, then admins, and the form is shown
 * only after both succeed. The governorate spinner refills the city spinner, and each city picked
 * there adds a removable chip plus its name to workPlacesList. Dates are kept as yyyyMMdd strings,
 * so comparing them as strings follows calendar order. When a worker is given, onStart hides the
 * services, admins and places sections.
 */
package cysara.web.komandaadmin.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import cysara.web.komandaadmin.R;
import cysara.web.komandaadmin.dashboard.adapters.AddressAdapter;
import cysara.web.komandaadmin.models.Admin;
import cysara.web.komandaadmin.models.Service;
import cysara.web.komandaadmin.models.Worker;
import cysara.web.komandaadmin.utils.HelperData;
import cysara.web.komandaadmin.utils.HelperMethods;

public class FilterRequestsDialog extends Dialog {
    /**
     * Supplies the governorate names and the per-governorate city lists used by both spinners.
     */
    HelperData data = new HelperData();
    TextView fromEditText, toEditText, searchButton;
    ImageButton backButton;
    AddressAdapter citiesAdapter, govAdapter;
    Spinner citySpinner, govSpinner;
    ChipGroup servicesGroup, rateGroup, workPlacesGroup, adminsGroup;
    /**
     * Only the last three lists are created here; cities and gov are created in initSpinners, and
     * cities is replaced on every governorate pick.
     */
    ArrayList<String> cities, gov, workPlacesList = new ArrayList<>(),
            selectedAdminsList = new ArrayList<>(), selectedServices = new ArrayList<>();
    /**
     * fromTxt and toTxt are yyyyMMdd strings that stay null until a date is picked, and a null
     * selectedRate means no rate was chosen.
     */
    String fromTxt, toTxt, selectedRate;
    /**
     * Holds the chosen start date so the end picker can set its minimum from it.
     */
    Calendar fromDate;
    NestedScrollView parent;
    ProgressBar progressBar;
    FirebaseFirestore db;
    Context context;
    /**
     * Null means the full filter form is shown; a non-null worker hides three sections in onStart
     * and is passed on to FilteredRequests.
     */
    Worker worker;

    public FilterRequestsDialog(@NonNull Context context, Worker worker) {
        super(context, R.style.AppTheme_DialogsFullScreen);
        this.context = context;
        this.worker = worker;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs after onCreate has set the content view, so these section views exist when
        // they are looked up here.
        if (worker != null){
            findViewById(R.id.services_parent).setVisibility(View.GONE);
            findViewById(R.id.admins_parent).setVisibility(View.GONE);
            findViewById(R.id.places_parent).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_filter_requests);
        fromEditText = findViewById(R.id.from_edittext);
        toEditText = findViewById(R.id.to_editText);
        servicesGroup = findViewById(R.id.service_chip_group);
        rateGroup = findViewById(R.id.rate_chip_group);
        workPlacesGroup = findViewById(R.id.selected_service_places_group);
        adminsGroup = findViewById(R.id.admins_chip_group);
        progressBar = findViewById(R.id.progressBar);
        parent = findViewById(R.id.filter_dialog_parent);
        govSpinner = findViewById(R.id.service_places_gov_spinner);
        citySpinner = findViewById(R.id.service_places_city_spinner);
        backButton = findViewById(R.id.back_button);
        searchButton = findViewById(R.id.search_button);
        db = FirebaseFirestore.getInstance();
        // This starts the services-then-admins load, which keeps the form hidden until both
        // fetches succeed.
        initServices();
        initSpinners();
        govSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                cities = new ArrayList<>();
                cities.add(0, "\u0627\u0644\u0645\u0631\u0643\u0632");
                // Position 0 is the placeholder entry. Government item p (p >= 1) is
                // getGovernorates().get(p - 1) and selects the city list
                // getGovernorateCities().get(p - 1), so both lists must share one order. Choosing
                // the placeholder leaves the city spinner's current list in place.
                if (position != 0) {
                    cities.addAll(data.getGovernorateCities().get(position - 1));
                    // A new adapter resets the city spinner to its first entry, the placeholder,
                    // and the city listener ignores position 0, so the reset adds no chip.
                    citiesAdapter = new AddressAdapter(getContext(), R.layout.list_item_spinner, cities);
                    citySpinner.setAdapter(citiesAdapter);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position != 0) {
                    // The selected row view is cast to a TextView, so this relies on
                    // list_item_spinner's root being a TextView.
                    String cityName = ((TextView) view).getText().toString();
                    // The chip is built before the duplicate check; for a city already in the list
                    // it is simply discarded.
                    Chip chip = new Chip(new ContextThemeWrapper(getContext(), R.style.AppTheme_Chips_Close));
                    chip.setText(cityName);
                    chip.setCloseIconVisible(true);
                    chip.setOnCloseIconClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Chip cityChip = (Chip) view;
                            workPlacesGroup.removeView(cityChip);
                            // The city is removed from the list by the chip's text, which is the
                            // same name that was added.
                            workPlacesList.remove(cityChip.getText());
                        }
                    });
                    // The contains check keeps each city once in both the list and the chip group.
                    if (!workPlacesList.contains(cityName)) {
                        workPlacesList.add(cityName);
                        workPlacesGroup.addView(chip);
                    }
                    Log.d("TAG", "onItemSelected: " + workPlacesList);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        fromEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog calenderDialog = new Dialog(getContext());
                calenderDialog.setContentView(R.layout.dialog_date_picker);
                final DatePicker picker = calenderDialog.findViewById(R.id.calendarPicker);
                // The start date cannot be later than today.
                picker.setMaxDate(System.currentTimeMillis());
                Button okButton = calenderDialog.findViewById(R.id.ok_button);
                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int day = picker.getDayOfMonth();
                        int year = picker.getYear();
                        int month = picker.getMonth();
                        calenderDialog.dismiss();
                        Locale arabic = new Locale("ar");
                        Calendar calendar = Calendar.getInstance();
                        // set() changes only the date fields, so the time of day stays at the
                        // current time.
                        calendar.set(year, month, day);
                        String month_name = calendar.getDisplayName(Calendar.MONTH, Calendar.SHORT, arabic);
                        fromEditText.setText(day + " " + month_name);
                        // fromDate is a separate Calendar for the same day, read by the end-date
                        // picker for its minimum.
                        fromDate = Calendar.getInstance();
                        fromDate.set(year, month, day);
                        // yyyyMMdd strings have a fixed length and run from year down to day, so a
                        // later day always compares greater. The result passes through
                        // HelperMethods.arabicToDecimal before it is stored.
                        String dateTxt = new SimpleDateFormat("yyyyMMdd").format(calendar.getTime());
                        fromTxt = HelperMethods.arabicToDecimal(dateTxt);
                        // an end that is no longer after the start is cleared
                        if (toTxt != null && toTxt.compareTo(fromTxt) <= 0) {
                            toTxt = null;
                            toEditText.setText("");
                        }
                    }
                });
                calenderDialog.show();
            }
        });
        toEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An end date can be picked only after a start date; otherwise a toast is shown
                // instead of the picker.
                if (fromDate != null) {
                    Dialog calenderDialog = new Dialog(getContext());
                    calenderDialog.setContentView(R.layout.dialog_date_picker);
                    final DatePicker picker = calenderDialog.findViewById(R.id.calendarPicker);
                    // 86400000 ms is 24 × 60 × 60 × 1000, one day, so the earliest end date is the
                    // day after the start, which matches the clearing rule in the start picker.
                    picker.setMinDate(fromDate.getTimeInMillis() + 86400000L);
                    picker.setMaxDate(System.currentTimeMillis());
                    Button okButton = calenderDialog.findViewById(R.id.ok_button);
                    okButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int day = picker.getDayOfMonth();
                            int year = picker.getYear();
                            int month = picker.getMonth();
                            calenderDialog.dismiss();
                            Locale arabic = new Locale("ar");
                            Calendar calendar = Calendar.getInstance();
                            calendar.set(year, month, day);
                            String month_name = calendar.getDisplayName(Calendar.MONTH, Calendar.SHORT, arabic);
                            toEditText.setText(day + " " + month_name);
                            String dateTxt = new SimpleDateFormat("yyyyMMdd").format(calendar.getTime());
                            toTxt = HelperMethods.arabicToDecimal(dateTxt);
                        }
                    });
                    calenderDialog.show();
                } else Toast.makeText(getContext(), "\u0642\u0645 \u0628\u0625\u062e\u062a\u064a\u0627\u0631 \u062a\u0627\u0631\u064a\u062e \u0627\u0644\u0628\u062f\u0627\u064a\u0629", Toast.LENGTH_SHORT).show();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("TAG", "onClick: " + fromTxt + " " + toTxt);
                Log.d("TAG", "onClick: " + selectedRate);
                Log.d("TAG", "onClick: " + selectedServices);
                Log.d("TAG", "onClick: " + selectedAdminsList);
                Log.d("TAG", "onClick: " + workPlacesList);
                // Any criterion left unchosen reaches FilteredRequests as null (dates, rate) or as
                // an empty list (admins, places, services).
                FilteredRequests requests = new FilteredRequests(
                        context, fromTxt, toTxt, selectedRate, selectedAdminsList, workPlacesList, selectedServices, worker);
                requests.show();
            }
        });
        // This can be wired before any chips exist because the listener is set on the group
        // itself, not on its chips.
        setupRateGroup();
    }

    /**
     * Must run after the admin chips are added, since it only wires the chips already in the
     * group. initAdmins calls it once the chips exist.
     */
    private void setupAdminGroup() {
        for (int i = 0; i < adminsGroup.getChildCount(); i++) {
            // Every child of adminsGroup is cast to Chip, so the group must hold only chips.
            Chip chip = (Chip) adminsGroup.getChildAt(i);
            chip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The tag is the admin id that initAdmins sets, so selectedAdminsList holds
                    // ids, not usernames.
                    String adminID = (String) buttonView.getTag();
                    if (isChecked) {
                        // The contains checks keep selectedAdminsList free of duplicates.
                        if (!selectedAdminsList.contains(adminID)) {
                            selectedAdminsList.add(adminID);
                        }
                    } else {
                        if (selectedAdminsList.contains(adminID)) {
                            selectedAdminsList.remove(adminID);
                        }
                    }
                    Log.d("TAG", "onCheckedChanged: " + selectedAdminsList);
                }
            });
        }
    }

    private void setupRateGroup() {
        rateGroup.setOnCheckedChangeListener(new ChipGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ChipGroup group, int checkedId) {
                // checkedId is NO_ID when the chosen chip is cleared. In that case no rate
                // filter applies.
                if (checkedId != View.NO_ID) {
                    int selectedId = group.getCheckedChipId();
                    Chip chip = group.findViewById(selectedId);
                    // selectedRate holds the chip's display text, not its view id.
                    selectedRate = chip.getText().toString();
                } else {
                    selectedRate = null;
                }

            }
        });
    }

    private void initSpinners() {
        // Both lists begin with a placeholder at index 0, so governorate names start at index 1,
        // which is the offset the governorate listener subtracts.
        gov = new ArrayList<>();
        cities = new ArrayList<>();
        cities.add(0, "\u0627\u0644\u0645\u0631\u0643\u0632");
        gov.add(0, "\u0627\u0644\u0645\u062d\u0627\u0641\u0638\u0629");
        gov.addAll(data.getGovernorates());
        govAdapter = new AddressAdapter(getContext(), R.layout.list_item_spinner, gov);
        citiesAdapter = new AddressAdapter(getContext(), R.layout.list_item_spinner, cities);
        govSpinner.setAdapter(govAdapter);
        citySpinner.setAdapter(citiesAdapter);
    }

    private void initServices() {
        parent.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        // The whole "services" collection is read, and every document becomes one checkable chip.
        db.collection("services")
                .get()
                .addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                    @Override
                    public void onSuccess(QuerySnapshot queryDocumentSnapshots) {
                        // toObjects maps each document onto a Service instance.
                        List<Service> serviceList = queryDocumentSnapshots.toObjects(Service.class);
                        for (Service service : serviceList) {
                            Chip chip = new Chip(new ContextThemeWrapper(getContext(), R.style.AppTheme_Chips));
                            chip.setCheckable(true);
                            chip.setText(service.getServiceName());
                            servicesGroup.addView(chip);
                            // Each listener uses its own loop's service, so selectedServices holds
                            // service names, with no duplicates because of the contains checks.
                            chip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                    if (isChecked) {
                                        if (!selectedServices.contains(service.getServiceName())) {
                                            selectedServices.add(service.getServiceName());
                                        }
                                    } else {
                                        if (selectedServices.contains(service.getServiceName())) {
                                            selectedServices.remove(service.getServiceName());
                                        }
                                    }
                                }
                            });
                        }
                        // Admins are fetched only after services succeed, so a failure in either
                        // fetch stops the chain before the form is shown.
                        initAdmins();
                    }
                })
                // a failed fetch shows the form with the error
                .addOnFailureListener(HelperMethods.showFailure(getContext(), parent, progressBar));
    }

    private void initAdmins() {
        db.collection("admins")
                .get()
                .addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                    @Override
                    public void onSuccess(QuerySnapshot queryDocumentSnapshots) {
                        // Each admin becomes a checkable chip labelled with the username, with the
                        // admin id kept as its tag.
                        List<Admin> adminList = queryDocumentSnapshots.toObjects(Admin.class);
                        for (Admin admin : adminList) {
                            Chip chip = new Chip(new ContextThemeWrapper(getContext(), R.style.AppTheme_Chips));
                            chip.setCheckable(true);
                            chip.setText(admin.getUsername());
                            chip.setTag(admin.getId());
                            adminsGroup.addView(chip);
                        }
                        parent.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        // The chip listeners are attached only now, because setupAdminGroup wires
                        // just the chips that are already in the group.
                        setupAdminGroup();
                    }
                })
                .addOnFailureListener(HelperMethods.showFailure(getContext(), parent, progressBar));
    }
}
