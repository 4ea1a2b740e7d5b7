/*
 * Builds a full-screen form where an administrator creates a service request for one given
 * service: pick a customer and a worker from live Firestore lists, pick a date and a service type,
 * and enter details and a price. The customer and worker choices travel through the public static
 * selectedUser and selectedWorker fields. The constructor clears them, and the dismiss handlers of
 * the two selection dialogs read them to fill the summary cards. The add button runs isValid and
 * then saveData, which writes one document to "requests" and then stores that document's generated
 * id back into it.
 */
package cysara.web.komandaadmin.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.firebase.Timestamp;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.QuerySnapshot;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import cysara.web.komandaadmin.R;
import cysara.web.komandaadmin.activities.MainActivity;
import cysara.web.komandaadmin.adapters.SelectUserAdapter;
import cysara.web.komandaadmin.adapters.WorkerSelectionAdapter;
import cysara.web.komandaadmin.models.Service;
import cysara.web.komandaadmin.models.User;
import cysara.web.komandaadmin.models.Worker;
import cysara.web.komandaadmin.utils.Constants;
import cysara.web.komandaadmin.utils.HelperMethods;

/**
 * A Dialog themed full screen whose views exist only after onCreate has run setContentView, so
 * every listener and helper here assumes onCreate has finished.
 */
public class AddNewRequestDialog extends Dialog {

    Context context;
    Service service;
    ImageButton backButton;
    EditText problemDetailsEditText, priceEditText;
    TextView titleTextView, usernameTextView, userPhoneNumberTextView, userAddressTextView, workerIdTextView, workerNameTextView, dateTextView;
    /**
     * dateTxt is the day-and-month text shown to the user, and null means no date has been picked,
     * which isValid rejects; searchDateTxt is the yyyyMMdd key, and the date picker sets both
     * together.
     */
    String dateTxt, searchDateTxt;
    FirebaseFirestore db;
    CircleImageView workerImg;
    ImageButton callWorker;
    RadioGroup serviceTypes;
    MaterialCardView userDataParent, chooseUserParent, chooseWorkerParent, workerDataParent;
    MaterialButton addRequest;
    LinearLayout datePickerButton;
    /**
     * Built in onCreate and shown for the whole save, then closed by the success handler or by
     * HelperMethods.showFailure.
     */
    ProgressDialog pDialog;
    /**
     * These are public and static, so their values outlive any one dialog; this class clears them
     * in the constructor and reads them when a selection dialog closes and when saving.
     */
    public static User selectedUser;
    public static Worker selectedWorker;
    /**
     * Replaced with a new Dialog each time a selection list is opened, so they hold only the most
     * recent one.
     */
    public static Dialog selectUserDialog, selectWorkerDialog;

    public AddNewRequestDialog(@NonNull Context context, Service service) {
        super(context, R.style.AppTheme_DialogsFullScreen);
        this.context = context;
        this.service = service;
        // Because the fields are static, clearing them here keeps a customer or worker chosen in
        // an earlier instance of this dialog from counting as already selected.
        selectedUser = null;
        selectedWorker = null;
        dateTxt = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_add_new_request);
        backButton = findViewById(R.id.back_new_request_button);
        db = FirebaseFirestore.getInstance();
        // Order matters: initAllComponents must find the views before initServiceData fills the
        // title and radio group and before setupListeners attaches click handlers to them.
        initAllComponents();
        initServiceData();
        setupListeners();
        pDialog = new ProgressDialog(getContext());
        // Forces right-to-left layout on the progress dialog so it matches the Arabic text used
        // across the form.
        pDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        // Cannot be cancelled by the user, so the form stays blocked until one of the write
        // callbacks closes it.
        pDialog.setCancelable(false);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    } // End of onCreate overriding method.

    private void setupListeners() {
        chooseUserParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDialogUserSelection();
            }
        });

        chooseWorkerParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDialogWorkerSelection();
            }
        });

        datePickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDatePickerDialog();
            }
        });

        addRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is written unless every check passes; isValid itself shows the toast for
                // the first check that fails.
                if(isValid()) {
                    saveData();
                }
            }
        });
    } // END of setupListeners() method.

    private void saveData() {
        pDialog.show();
        String serviceTypeTxt;
        // If child 0 is not checked, the checked button's text is stored. isValid has already
        // required that some button be checked.
        if(((RadioButton) serviceTypes.getChildAt(0)).isChecked()) {
            serviceTypeTxt = ((RadioButton) serviceTypes.getChildAt(0)).getText().toString().trim();
        } else {
            serviceTypeTxt = ((RadioButton) serviceTypes.findViewById(serviceTypes.getCheckedRadioButtonId())).getText().toString().trim();
        }

        Map<String, Object> data = new HashMap<>();
        // Reads the id of MainActivity.admin, so an admin object must already be loaded there
        // before a request is saved.
        data.put("administrator", MainActivity.admin.getId());
        data.put("occupied", true);
        data.put("problemData", problemDetailsEditText.getText().toString().trim());
        data.put("requestStatus", Constants.FINISHED_NOT_RATED_REQUEST);
        data.put("requestTime", new Timestamp(new Date()));
        // The yyyyMMdd key from the date picker; picking the 5th of March gives a key ending in
        // 0305, which sorts and compares as plain text in date order.
        data.put("searchDate", searchDateTxt);
        // The stored service date is the displayed text, a day number followed by the Arabic month
        // name, not a Timestamp.
        data.put("serviceDate", dateTextView.getText().toString().trim());
        data.put("serviceName", service.getServiceName());
        data.put("serviceSVG", service.getServiceSVG());
        data.put("serviceType", serviceTypeTxt);
        // The price is stored as the trimmed text of the field, not as a number.
        data.put("totalPrice", priceEditText.getText().toString().trim());

        // The customer is saved both as a reference to users/{uid} and as copied profile fields,
        // so the request keeps the address and phone as they were when it was created.
        DocumentReference userRef = db.collection("users").document(selectedUser.getUid());
        data.put("user", userRef);
        data.put("userAddress", selectedUser.getAddress());
        data.put("userCity", selectedUser.getCity());
        data.put("userGovernorate", selectedUser.getGovernorate());
        data.put("userPhoneNumber", selectedUser.getPhoneNumber());
        data.put("username", selectedUser.getUsername());

        data.put("workerId", selectedWorker.getWorkerId());
        data.put("workerName", selectedWorker.getWorkerName());
        data.put("workerPhoto", selectedWorker.getWorkerPhoto());

        // add() lets Firestore generate the document id, so the "id" field can only be written by
        // a second update once that id is known; between the two writes the document has no "id"
        // field.
        db.collection("requests").add(data).addOnSuccessListener(new OnSuccessListener<DocumentReference>() {
            @Override
            public void onSuccess(DocumentReference documentReference) {
                documentReference.update("id", documentReference.getId()).addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void unused) {
                        // The dialogs close only after both writes succeed; a failed write
                        // closes the progress dialog and shows the error.
                        pDialog.dismiss();
                        dismiss();
                        // Also closes the service picker in MainActivity, returning the admin past
                        // it; this assumes MainActivity.serviceSelectionDialog is set.
                        MainActivity.serviceSelectionDialog.dismiss();
                    }
                }).addOnFailureListener(HelperMethods.showFailure(getContext(), pDialog));
            }
        }).addOnFailureListener(HelperMethods.showFailure(getContext(), pDialog));
    }// END of saveData() method.

    /**
     * Checks run in a fixed order and stop at the first failure, so only one toast appears. For
     * example, with no customer and no worker, only the customer message is shown.
     */
    private boolean isValid() {
        if(selectedUser == null) {
            Toast.makeText(getContext(), "برجاء اختيار العميل اولاً", Toast.LENGTH_SHORT).show();
            return false;
        }

        if(selectedWorker == null) {
            Toast.makeText(getContext(), "برجاء اختيار الفني اولاً", Toast.LENGTH_SHORT).show();
            return false;
        }

        if(dateTxt == null) {
            Toast.makeText(getContext(), "برجاء تحديد تاريخ تنفيذ الخدمة", Toast.LENGTH_SHORT).show();
            return false;
        }

        // -1 is what RadioGroup returns when no button is checked.
        if(serviceTypes.getCheckedRadioButtonId() == -1) {
            Toast.makeText(getContext(), "برجاء اختيار نوع الخدمة", Toast.LENGTH_SHORT).show();
            return false;
        }

        // The text is trimmed before the check, so details made of spaces only are rejected like
        // empty ones.
        if(TextUtils.isEmpty(problemDetailsEditText.getText().toString().trim())) {
            Toast.makeText(getContext(), "برجاء كتابة تفاصيل الخدمة", Toast.LENGTH_SHORT).show();
            return false;
        }

        if(TextUtils.isEmpty(priceEditText.getText().toString().trim())) {
            Toast.makeText(getContext(), "برجاء ادخال سعر الخدمة أولاً", Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }// END of isValid() method.

    // Lists only the workers that offer the requested service.
    private void openDialogWorkerSelection() {
        // Each call builds a new dialog and registers a new snapshot listener, which is removed
        // when the dialog closes.
        selectWorkerDialog = new Dialog(getContext(), R.style.AppTheme_DialogsFullScreen);
        selectWorkerDialog.setContentView(R.layout.dialog_select_worker);
        RecyclerView workersList = selectWorkerDialog.findViewById(R.id.workers_list);

        // whereArrayContains keeps only worker documents whose workerServices array holds an
        // element equal to this service's name.
        ListenerRegistration registration = db.collection("workers")
                .whereArrayContains("workerServices", service.getServiceName())
                .addSnapshotListener(new EventListener<QuerySnapshot>() {
            @Override
            public void onEvent(@Nullable QuerySnapshot value, @Nullable FirebaseFirestoreException error) {
                // On an error the snapshot is null, so the current list stays as it is and the
                // error is not shown.
                if(value == null) {
                    return;
                }
                // Each snapshot builds a new adapter from the full result and replaces the old
                // one, so the list always mirrors the current query result.
                ArrayList<Worker> workers = new ArrayList<>(value.toObjects(Worker.class));
                WorkerSelectionAdapter adapter = new WorkerSelectionAdapter(workers);
                workersList.setAdapter(adapter);
                workersList.setLayoutManager(new LinearLayoutManager(getContext()));
            }
        });

        selectWorkerDialog.show();
        // Runs on every dismissal, including the back button. It stops the live query, and only
        // when a worker has been set does it swap the "choose worker" card for the worker's
        // details.
        selectWorkerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                registration.remove();
                if(selectedWorker != null) {
                    chooseWorkerParent.setVisibility(View.GONE);
                    workerDataParent.setVisibility(View.VISIBLE);
                    workerIdTextView.setText(selectedWorker.getWorkerId());
                    workerNameTextView.setText(selectedWorker.getWorkerName());
                    // Picasso loads the photo asynchronously, so the image may appear after the
                    // card is shown.
                    Picasso.get().load(selectedWorker.getWorkerPhoto()).into(workerImg);
                }
            }
        });
        ImageButton backSelectWorker_Request = selectWorkerDialog.findViewById(R.id.back_button);
        backSelectWorker_Request.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectWorkerDialog.dismiss();
            }
        });
    }// end of  openDialogWorkerSelection() method.

    private void openDatePickerDialog() {
        Dialog calenderDialog = new Dialog(getContext());
        calenderDialog.setContentView(R.layout.dialog_date_picker);
        final DatePicker picker = calenderDialog.findViewById(R.id.calendarPicker);
        // Limits the picker to today or earlier.
        picker.setMaxDate(System.currentTimeMillis());
        Button okBtn = calenderDialog.findViewById(R.id.ok_button);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int day = picker.getDayOfMonth();
                int year = picker.getYear();
                // DatePicker months are zero-based, which matches what Calendar.set expects in the
                // next lines.
                int month = picker.getMonth();
                calenderDialog.dismiss();
                // The Arabic locale makes getDisplayName return the Arabic month name for the
                // shown text.
                Locale locale = new Locale("ar");
                Calendar calendar = Calendar.getInstance();
                // Only the date fields are replaced, and the time of day stays at the current
                // time, which neither output below uses.
                calendar.set(year, month, day);
                final String monthName = calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, locale);
                // For example, day 5 of month index 2 gives "5 " followed by the Arabic name of
                // March.
                dateTxt = day+" "+monthName;
                dateTextView.setText(dateTxt);
                // This formatter uses the device's default locale, and its output goes through
                // HelperMethods.arabicToDecimal before it becomes searchDateTxt.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                String dateStr = sdf.format(calendar.getTime());
                searchDateTxt = HelperMethods.arabicToDecimal(dateStr);
            }
        });
        calenderDialog.show();
    }// END of openDatePickerDialog() method

    /**
     * Works like the worker selection, but without a filter and with the customer card instead.
     */
    private void openDialogUserSelection() {
        selectUserDialog = new Dialog(getContext(), R.style.AppTheme_DialogsFullScreen);
        selectUserDialog.setContentView(R.layout.dialog_select_user);
        RecyclerView usersList = selectUserDialog.findViewById(R.id.users_list);

        // Every user in the collection is listed, and the list updates live while the dialog is
        // open.
        ListenerRegistration registration = db.collection("users").addSnapshotListener(new EventListener<QuerySnapshot>() {
            @Override
            public void onEvent(@Nullable QuerySnapshot value, @Nullable FirebaseFirestoreException error) {
                if(value == null) {
                    return;
                }
                ArrayList<User> users = new ArrayList<>(value.toObjects(User.class));
                SelectUserAdapter adapter = new SelectUserAdapter(users);
                usersList.setAdapter(adapter);
                usersList.setLayoutManager(new LinearLayoutManager(getContext()));
            }
        });

        selectUserDialog.show();
        selectUserDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Stops the live users query, and fills the customer card only when a customer has
                // been set.
                registration.remove();
                if(selectedUser != null) {
                    chooseUserParent.setVisibility(View.GONE);
                    userDataParent.setVisibility(View.VISIBLE);
                    usernameTextView.setText(selectedUser.getUsername());
                    userPhoneNumberTextView.setText(selectedUser.getPhoneNumber());
                    userAddressTextView.setText(selectedUser.getAddress());
                }
            }
        });
        ImageButton backSelectUser_Request = selectUserDialog.findViewById(R.id.back_button);
        backSelectUser_Request.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectUserDialog.dismiss();
            }
        });
    }// end of openDialogUserSelection() method

    private void initServiceData() {
        titleTextView.setText(service.getServiceName());
        initRadioGroup();
    }// end of initServiceData method.

    private void initRadioGroup() {
        // Clears any buttons from the layout, so the group ends up with one button per entry of
        // getServiceType in list order; saveData relies on child 0 being the first of these.
        serviceTypes.removeAllViews();

        // RadioGroup gives each added button a generated id, so getCheckedRadioButtonId works for
        // them.
        for(String str : service.getServiceType()) {
            RadioButton button = new RadioButton(getContext());
            button.setLayoutParams(new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            button.setText(str);
            button.setTextColor(Color.parseColor("#232323"));
            // The font is loaded from the assets for each button; the call throws if the file is
            // missing.
            button.setTypeface(Typeface.createFromAsset(getContext().getAssets(),
                    "font/noto_sans_arabic_condensed_medium.ttf"));
            // The one-argument setTextSize is in scaled pixels (sp).
            button.setTextSize(14);
            serviceTypes.addView(button);
        }
    }// end of initRadioGroup method.

    /**
     * Must run after setContentView, since findViewById looks only inside the
     * dialog_add_new_request layout and would return null before it is set.
     */
    private void initAllComponents() {
        chooseUserParent = findViewById(R.id.parent_choose_user);
        userDataParent = findViewById(R.id.parent_user_data);
        chooseWorkerParent= findViewById(R.id.parent_choose_worker);
        workerDataParent = findViewById(R.id.parent_new_request_worker_data);
        datePickerButton = findViewById(R.id.parent_date_picker_new_request);
        usernameTextView = findViewById(R.id.dialog_new_request_user_name);
        userPhoneNumberTextView = findViewById(R.id.dialog_new_request_user_phone);
        userAddressTextView = findViewById(R.id.dialog_new_request_user_address);
        dateTextView = findViewById(R.id.service_date_new_request_textview);
        workerNameTextView = findViewById(R.id.new_request_worker_name);
        workerIdTextView = findViewById(R.id.new_request_worker_id);
        callWorker = findViewById(R.id.dialog_new_request_user_call);
        serviceTypes = findViewById(R.id.group_button_new_request);
        problemDetailsEditText = findViewById(R.id.problem_details_new_request_edit_text);
        priceEditText = findViewById(R.id.dialog_new_request_service_price);
        titleTextView = findViewById(R.id.title_txt_add_new_request);
        workerImg = findViewById(R.id.new_request_worker_img);
        addRequest = findViewById(R.id.save_new_request_button);

    }// end of initAllComponents method.

}// END of AddNewRequestDialog.java class.
