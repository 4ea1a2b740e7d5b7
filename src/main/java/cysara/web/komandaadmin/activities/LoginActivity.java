/*
 * Signs a user into the admin app by one of two routes and forwards them to the matching
 * dashboard. A username containing "@" is sent to Firebase Authentication as an email and leads to
 * SuperAdminMainActivity; any other username is matched, together with the password, against
 * documents in the Firestore "admins" collection and leads to MainActivity if that admin is
 * enabled. A matched admin is saved as Gson JSON in SharedPreferences under
 * Constants.SHARED_ADMIN, the same key that onStart reads to skip the form on later launches. The
 * shared ProgressDialog is shown before each network call and dismissed in that call's callbacks.
 */
package cysara.web.komandaadmin.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.gson.Gson;

import cysara.web.komandaadmin.R;
import cysara.web.komandaadmin.dashboard.SuperAdminMainActivity;
import cysara.web.komandaadmin.dialogs.ProgressDialog;
import cysara.web.komandaadmin.models.Admin;
import cysara.web.komandaadmin.utils.Constants;
import cysara.web.komandaadmin.utils.HelperMethods;

public class LoginActivity extends AppCompatActivity {
    FloatingActionButton loginButton;
    EditText usernameEditText,passwordEditText;
    FirebaseFirestore db;
    FirebaseAuth mAuth;
    /**
     * Snapshot of the signed-in Firebase user taken in onCreate; onStart asks
     * mAuth.getCurrentUser() again instead of reading this field.
     */
    FirebaseUser superUser;
    /**
     * Made non-cancelable so the screen stays blocked while a sign-in or lookup runs; it is
     * created in onCreate, which runs before onStart shows it.
     */
    ProgressDialog dialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        usernameEditText=findViewById(R.id.username_edit_text);
        passwordEditText=findViewById(R.id.password_edit_text);
        loginButton=findViewById(R.id.login_button);

        mAuth=FirebaseAuth.getInstance();
        db=FirebaseFirestore.getInstance();
        superUser=mAuth.getCurrentUser();

        dialog=new ProgressDialog(this);
        dialog.setCancelable(false);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The username is trimmed but the password is taken as typed, so spaces around a
                // password count as characters.
                final String username=usernameEditText.getText().toString().trim();
                String password=passwordEditText.getText().toString();

                if (isSuperAdmin() && !TextUtils.isEmpty(password)){
                    dialog.show();
                    superAdminLogin(username,password);
                }else if (TextUtils.isEmpty(username)||TextUtils.isEmpty(password)){
                    setErrors(username, password);
                }else {
                    dialog.show();
                    // Looks for an admin document whose username and password fields both exactly
                    // equal the input; no match gives an empty snapshot, not a failure.
                    db.collection("admins")
                            .whereEqualTo("username",username)
                            .whereEqualTo("password",password)
                            .get()
                            .addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                                @Override
                                public void onSuccess(QuerySnapshot queryDocumentSnapshots) {
                                    try {
                                        // On an empty result, get(0) throws
                                        // IndexOutOfBoundsException, which the catch below turns
                                        // into the bad-credentials message; if several documents
                                        // match, only the first is used.
                                        DocumentSnapshot snapshot=queryDocumentSnapshots.getDocuments().get(0);
                                        Admin admin=snapshot.toObject(Admin.class);
                                        if (admin!=null){
                                            // The admin is stored before the enabled check, so a
                                            // disabled admin is saved too; onStart later refreshes
                                            // it from Firestore and stays on this screen while it
                                            // is still disabled.
                                            SharedPreferences preferences=getSharedPreferences(Constants.SHARED_ADMIN, MODE_PRIVATE);

                                            SharedPreferences.Editor editor=preferences.edit();
                                            editor.putString(Constants.SHARED_ADMIN, new Gson().toJson(admin));
                                            editor.apply();
                                            //accept login
                                            if (admin.isEnabled()) {
                                                // finish() removes the login screen from the back
                                                // stack, so Back from MainActivity does not return
                                                // here.
                                                Intent intent=new Intent(LoginActivity.this, MainActivity.class);
                                                startActivity(intent);
                                                finish();
                                            }else {
                                                Toast.makeText(LoginActivity.this, "can't access", Toast.LENGTH_SHORT).show();
                                            }
                                            dialog.dismiss();
                                        }
                                    }catch (IndexOutOfBoundsException ex){
                                        Toast.makeText(LoginActivity.this, "كلمة المرور او اسم المستخدم خطأ", Toast.LENGTH_SHORT).show();
                                        dialog.dismiss();
                                    }


                                }
                            })
                            .addOnFailureListener(HelperMethods.showFailure(LoginActivity.this, dialog));

                }

            }
        });
    }
    /**
     * Signs in through Firebase Authentication with the username as the email. On success the
     * FirebaseAuth session persists, and onStart's getCurrentUser() check relies on that on later
     * launches. The progress dialog is dismissed once the task completes, whether it succeeded or
     * not.
     */
    private void superAdminLogin(String email, String password) {

        mAuth.signInWithEmailAndPassword(email, password)
                .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()){
                            Intent intent=new Intent(LoginActivity.this,SuperAdminMainActivity.class);
                            startActivity(intent);
                            finish();
                        }else {
                            // On failure, the task's exception message is shown as is.
                            Toast.makeText(LoginActivity.this, task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Marks only one field: the username if it is empty, otherwise the password. With both empty,
     * only the username shows an error until the next attempt.
     */
    private void setErrors(String username, String password) {
        if (TextUtils.isEmpty(username)){
            usernameEditText.setError("مطلوب");
        }else{
            passwordEditText.setError("مطلوب");

        }
    }

    /**
     * Reads the field again instead of taking the trimmed value from onClick; any "@" alone
     * selects the Firebase Auth route.
     */
    private boolean isSuperAdmin() {
        String username=usernameEditText.getText().toString().trim();
        return username.contains("@");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Routing on each start: a Firebase session wins over a saved admin, so a super admin goes
        // straight to their dashboard. With neither, the dialog is dismissed and the form is
        // shown.
        final SharedPreferences preferences=getSharedPreferences(Constants.SHARED_ADMIN,MODE_PRIVATE);

        String adminJson=preferences.getString(Constants.SHARED_ADMIN,null);
        dialog.show();
        if (mAuth.getCurrentUser()!=null){
            //then this user is super admin
            dialog.dismiss();
            Intent intent=new Intent(this,SuperAdminMainActivity.class);
            startActivity(intent);
            finish();
        } else if (adminJson!=null) {

            // The saved JSON supplies only the document id; the enabled status comes from the
            // fresh Firestore copy, not the cached one.
            Admin admin=new Gson().fromJson(adminJson,Admin.class);
            //refresh the stored admin data; an admin whose document is gone is forgotten
            db.collection("admins").document(admin.getId()).get()
                    .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                        @Override
                        public void onSuccess(DocumentSnapshot documentSnapshot) {
                            Admin savedAdmin=documentSnapshot.toObject(Admin.class);
                            // Passing null to putString removes the key, so a deleted admin
                            // document makes the next start show the form; otherwise the cached
                            // JSON is replaced with current data.
                            preferences.edit().putString(Constants.SHARED_ADMIN,savedAdmin==null ? null : new Gson().toJson(savedAdmin)).apply();
                            if (savedAdmin!=null && savedAdmin.isEnabled()) {
                                Intent intent=new Intent(LoginActivity.this, MainActivity.class);
                                startActivity(intent);
                                finish();
                            }
                            dialog.dismiss();
                        }
                    })
                    .addOnFailureListener(HelperMethods.showFailure(this, dialog));
        }else{
            dialog.dismiss();
        }
    }

}
