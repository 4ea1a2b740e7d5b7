/*
 * Shows a splash layout for half a second, then requires the CALL_PHONE permission before moving
 * on to LoginActivity. If the permission is already granted, it forwards at once. Otherwise it
 * requests the permission, and a refusal shows a dialog whose buttons either ask again or finish
 * this screen. The permission is needed because MainActivity places calls directly with
 * ACTION_CALL.
 */
package cysara.web.komandaadmin.activities;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cysara.web.komandaadmin.R;

public class SplashScreenActivity extends AppCompatActivity {
    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult does not compare it,
     * since this is the only request the activity makes.
     */
    final int CALLS_REQUEST=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        // The 500 ms delay keeps the splash layout visible before the permission prompt or the
        // jump to login.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getPhonePermission();
            }
        },500);
    }

    /**
     * Called from the delayed runnable and again from the refusal dialog's positive button, so
     * each refusal can loop back to a new request until the permission is granted or the screen is
     * closed.
     */
    private void getPhonePermission() {
        //getting permission for phone calls
        if (ContextCompat.checkSelfPermission(this,Manifest.permission.CALL_PHONE)==PackageManager.PERMISSION_DENIED){
            //then ask for phone calls permission
            ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.CALL_PHONE},CALLS_REQUEST);
        }else{
            Intent intent=new Intent(SplashScreenActivity.this,LoginActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // an interrupted request delivers no result and counts as a refusal
        if (grantResults.length>0 && grantResults[0]==PackageManager.PERMISSION_GRANTED){
            Intent intent=new Intent(SplashScreenActivity.this,LoginActivity.class);
            startActivity(intent);
            finish();
        }else {
            // The positive button requests the permission again, and the negative button finishes
            // the splash without reaching login.
            AlertDialog.Builder builder=new AlertDialog.Builder(SplashScreenActivity.this,R.style.AppTheme);
            builder.setMessage("يجب اعطاء صلاحية الوصول الي الهاتف حتي تتمكن من الاتصال بالعملاء والفنيين");
            builder.setPositiveButton("موافق", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    getPhonePermission();
                }
            }).setNegativeButton("إغلاق", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            builder.show();
        }
    }
}
