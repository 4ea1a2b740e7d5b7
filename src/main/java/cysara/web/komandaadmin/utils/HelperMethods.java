/*
 * Stateless static helpers. Two failure listeners for Play services tasks undo a waiting UI state
 * and show the error as a toast. A formatter turns a past date into an Arabic relative-time
 * phrase. A digit normaliser converts Arabic digits, and a Wi-Fi lookup returns the device
 * address. The connectivity check first asks the system connectivity service and only then runs a
 * ping, blocking its caller until the ping finishes.
 */
package cysara.web.komandaadmin.utils;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnFailureListener;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class HelperMethods {

    // For a task that failed: closes the progress dialog that waits on it and shows the error.
    public static OnFailureListener showFailure(final Context context, final Dialog progress) {
        return new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                progress.dismiss();
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        };
    }

    // For a task that failed while its form waited hidden behind a progress bar: shows the form again and the error.
    public static OnFailureListener showFailure(final Context context, final View form, final View progress) {
        return new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                form.setVisibility(View.VISIBLE);
                progress.setVisibility(View.GONE);
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        };
    }

    /**
     * Returns how long ago the date was, picking the largest unit that fits: 360-day years, 30-day
     * months, weeks, days, hours, minutes, else the just-now phrase.
     */
    public static String calculateDuration(Date date) {
        String output;

        // Uses the default locale and time zone, and the pattern has no seconds, so formatting the
        // current time and parsing it back truncates it to the whole minute.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd z HH:mm");

        Date d = new Date();
        String date1 = sdf.format(d);

        try {
            // Both times become whole seconds. For example, now at 12:05:40 reads as 12:05:00;
            // against a date at 12:03:30 that gives 90 s, which falls to the minute branch as 1. A
            // future date gives a negative difference, which no unit accepts, so it reads as just
            // now.
            long timediff = sdf.parse(date1).getTime() / 1000 - date.getTime() / 1000;
            // One year here is 86400*360 = 31,104,000 seconds, and integer division makes this
            // true from that many seconds up.
            if (timediff / (86400 * 360) >= 1) {
                timediff = timediff / (86400 * 360);
                // Counts of 1 and 2 use fixed phrases, 3 to 10 one plural wording, and larger
                // counts another; months and weeks follow the same scheme.
                if (timediff == 1) output = "منذ سنة";
                else if (timediff == 2) output = "منذ سنتين";
                else if (timediff > 2 && timediff <= 10) output = String.format("منذ %s سنين", timediff);
                else output = String.format("منذ %s سنة", timediff);

            } else if (timediff / (86400 * 30) >= 1) {
                timediff = timediff / (86400 * 30);
                if (timediff == 1) output = "منذ شهر";
                else if (timediff == 2) output = "منذ شهرين";
                else if (timediff > 2 && timediff <= 10) output = String.format("منذ %s أشهر", timediff);
                else output = String.format("منذ %s شهر", timediff);
            } else if (timediff / (86400 * 7) >= 1) {
                timediff = timediff / (86400 * 7);
                if (timediff == 1) output = "منذ أسبوع";
                else if (timediff == 2) output = "منذ أسبوعين";
                else if (timediff > 2 && timediff <= 10) output = String.format("منذ %s أسابيع", timediff);
                else output = String.format("منذ %s أسبوع", timediff);
            } else if (timediff / 86400 >= 1) {
                // Days, hours and minutes use a single wording for every count.
                timediff = timediff / 86400;
                output = String.format("منذ %s يوم", timediff);
            } else if (timediff / 3600 >= 1) {
                timediff = timediff / 3600;
                output = String.format("منذ %s ساعة", timediff);
            } else if (timediff / 60 >= 1) {
                timediff = timediff / 60;
                output = String.format("منذ %s دقيقة", timediff);
            } else {
                output = "الآن";
            }

        } catch (ParseException e) {
            // A parse failure yields an empty string instead of throwing to the caller.
            output = "";
            e.printStackTrace();
        }
        return output;
    }

    // Converts Arabic-Indic and Extended Arabic-Indic digits to ASCII digits.
    public static String arabicToDecimal(String input) {
        // Each char maps to exactly one char, so the output is as long as the input; a null input
        // throws here.
        char[] chars = new char[input.length()];
        for (int i = 0; i < input.length(); i++) {
            char ch = input.charAt(i);
            // Subtracting the block's zero code point gives the digit value, then adding '0' makes
            // the ASCII digit, e.g. 0x0663 - 0x0660 = 3, giving '3'.
            if (ch >= 0x0660 && ch <= 0x0669) chars[i] = (char) (ch - 0x0660 + '0');
            else if (ch >= 0x06f0 && ch <= 0x06F9) chars[i] = (char) (ch - 0x06f0 + '0');
            else chars[i] = ch;
        }
        return new String(chars);
    }

    public static String getIPAddress(Context context) {
        WifiManager wifiMgr = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
        // The IPv4 address comes packed in an int and is returned as that decimal integer, not in
        // dotted notation.
        int ip = wifiInfo.getIpAddress();
        return String.valueOf(ip);
    }

    private static boolean connectedToTheNetwork(Context context){
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
        // With no active network the info is null, which counts as not connected.
        return (activeNetwork != null) && activeNetwork.isConnected();
    }

    // Checks actual internet reachability with a single ping.
    public static boolean isNetworkAvailable(Context context){
        if (connectedToTheNetwork(context)) {
            Runtime runtime = Runtime.getRuntime();
            try {
                // Sends a single ping packet to a fixed public host, and waitFor blocks the
                // calling thread until ping exits.
                Process mIpAddrProcess = runtime.exec("/system/bin/ping -c 1 8.8.8.8");
                int mExitValue = mIpAddrProcess.waitFor();
                // Destroying the finished process closes its streams.
                mIpAddrProcess.destroy();
                // Exit status 0 means a reply arrived; any other status, an interrupt or a failure
                // to start the process returns false.
                return mExitValue == 0;
            } catch (InterruptedException ignore) {
                ignore.printStackTrace();
                return false;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }else return false;
    }
}
