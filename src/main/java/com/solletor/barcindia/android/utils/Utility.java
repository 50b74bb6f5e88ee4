/*
 * Static helpers with no shared state. They format the current time, identify the device, and read
 * the screen size, package version and network state. They also check an email address, hide the
 * keyboard, show the custom alert dialog and reformat dates.
 */
package com.solletor.barcindia.android.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.solletor.barcindia.android.ekometer.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Utility {

    public static String getCurrentTimeStamp() {
        // Uses the same pattern as the log entries' dates, in the default time zone and locale. A
        // new formatter is made on each call, since SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    public static String getDeviceName() {
        // Avoids naming the maker twice: with MANUFACTURER "Foo", a MODEL "Foo 5" is returned as
        // it is, while "X1" becomes "Foo X1". The check is case-sensitive.
        if (Build.MODEL.startsWith(Build.MANUFACTURER)) {
            return Build.MODEL;
        }
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /**
     * The telephony device id, or null where the platform refuses it.
     */
    public static String getDeviceId(Context context) {
        try {
            return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (SecurityException e) {
            return null;
        }
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * True on a large screen, i.e. a tablet.
     */
    public static boolean getFormFactor(Context context) {
        // Masks out the size bits; LARGE and XLARGE give true, while SMALL, NORMAL and undefined
        // give false.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package yields 0 rather than an exception.
            return 0;
        }
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static boolean isConnectedToInternet(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // No active network gives null, hence false; a connected network is not tested for
        // reaching anything.
        return info != null && info.isConnected();
    }

    public static boolean isEmailValid(String email) {
        // The whole string must match the platform's email pattern, not just a part of it.
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static void hideKeyboard(View view, Activity activity) {
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the view's window token, so the view must be attached to a window for the keyboard
        // to close.
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void alertDialogCustom(Context context, int textId) {
        // Resolves the string resource and delegates to the String overload.
        alertDialogCustom(context, context.getString(textId));
    }

    /**
     * The custom_alert_dialog layout with the given text; OK dismisses it.
     */
    public static void alertDialogCustom(Context context, String message) {
        final Dialog dialog = new Dialog(context);
        // The title is removed and the window background made transparent, so only the
        // custom_alert_dialog layout is drawn. requestWindowFeature has to come before
        // setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_alert_dialog);
        ((TextView) dialog.findViewById(R.id.dialog_txt)).setText(message);
        ((Button) dialog.findViewById(R.id.alert_ok_dialog)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Reformats a date; "" when it does not parse.
     */
    public static String formateDateFromstring(String inputFormat, String outputFormat, String inputDate) {
        try {
            // Parses with inputFormat and prints with outputFormat, both in the default locale;
            // only a ParseException is turned into "".
            return new SimpleDateFormat(outputFormat).format(new SimpleDateFormat(inputFormat).parse(inputDate));
        } catch (ParseException e) {
            return "";
        }
    }

    /**
     * The server's replies are plain JSON, so they come back as they are.
     */
    public static String getDecrytedValues(String value) {
        return value;
    }
}
