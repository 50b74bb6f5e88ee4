/*
 * Builds a device profile in the wrapped JSON object from stored preferences, system values and
 * fixed literals. The constructor writes the username, the default configuration and the location
 * fields, so a new instance already holds them. setDeviceDetails and setTncData add fields
 * afterwards, and a key written again replaces its earlier value. getImei1 and isImeiDuplicates
 * read and compare device identifiers without writing to the object.
 */
package com.solletor.barcindia.android.ekometer.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.solletor.barcindia.android.utils.SecurePreferences;
import com.solletor.barcindia.android.utils.Utility;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileCreater extends  JsonHandler{

    /**
     * Value read by the last getImei1 call that had the phone-state permission; null before that.
     */
    private String imei1;

    public ProfileCreater(Context mcontext,JSONObject mObject) throws JSONException {
        super(mcontext,mObject);
        setDPId();
        putDefaultConfig();
        setLocationInfo();
    }

    public void setDPId() throws JSONException {
        putString("username", SecurePreferences.getStringPrefrence(mContext, "username"));
    }

    public void setLocationInfo() throws JSONException {
        putString("country", "India");
        putString("city", "India");
        putString("road_name", "India");
        putString("state", "India");
        putString("pin_code", "India");
        putString("locality", "India");

    }

    /**
     * Null or empty IMEIs become "" so both keys are always present; pin_code is reset to "",
     * replacing what setLocationInfo wrote in the constructor.
     */
    public void setDeviceDetails(String imei_one,String imei_two,boolean isDualSim) throws JSONException {
        putString("imei_one",TextUtils.isEmpty(imei_one) ? "" : imei_one);
        putString("imei_two", TextUtils.isEmpty(imei_two) ? "" : imei_two);
        putBoolean("IsDualSim", isDualSim);
        putString("pin_code", "");
    }

    private void putDefaultConfig() throws  JSONException {
        // Takes the standard-time short name in US locale, so the value does not switch with
        // daylight saving.
        putString("timezone", TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT, Locale.US).trim());
        putString("landing_page", SecurePreferences.getStringPrefrence(mContext, "landing_page"));
        putString("recruited_by", "Ekometer");
        putString("notification_id", FirebaseInstanceId.getInstance().getToken());
        putString("android_ad_id", SecurePreferences.getStringPrefrence(mContext, "add_id"));
        putString("device_brand", (SecurePreferences.getStringPrefrence(mContext,"device_brand")));
        putString("device_useragent", "Android");
        putString("device_model", Utility.getDeviceName());
        putString("os_version", Build.VERSION.RELEASE);
        putString("app_name", "Ekometer");
        putString("device_os", "Android");
        putString("device_id", Utility.getDeviceId(mContext));
        // ff is 2 when Utility.getFormFactor returns true, otherwise 1.
        putInt("ff", (Utility.getFormFactor(mContext)) ? 2 : 1);

    }

    public void setTncData() throws JSONException {
        // Rewrites username with the same stored value that setDPId used.
        putString("username", SecurePreferences.getStringPrefrence(mContext, "username"));
        putString("vpnid", SecurePreferences.getStringPrefrence(mContext, "vpnusername"));
        putString("tnc_version", SecurePreferences.getStringPrefrence(mContext, "tnc_version"));

    }

    /**
     * True only when both are non-empty and equal ignoring case, so two empty strings give false.
     */
    public boolean isImeiDuplicates(String imeiOne, String imeiTwo) {
        return !TextUtils.isEmpty(imeiOne) && !TextUtils.isEmpty(imeiTwo)
                && imeiOne.equalsIgnoreCase(imeiTwo);
    }
    public String getImei1() {

        TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        // Without READ_PHONE_STATE granted, it returns null and leaves imei1 as it was.
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED ) {
            return null;
        }
        imei1 = telephonyManager.getDeviceId();
        return imei1;
    }
}
