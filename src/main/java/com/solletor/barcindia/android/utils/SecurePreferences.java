/*
 * Wraps one private SharedPreferences file with static typed getters and setters, plus helpers for
 * the certificate URL, flags, location and a sync timestamp. Every write uses commit, so it
 * completes synchronously before the method returns. The int, boolean and "Prefrence" string
 * accessors prefix the key with KEY_TORSALIN_VALUE. putString, getString, putLong and getLong use
 * the key as given, so a value must be read back through the same family that wrote it.
 */
package com.solletor.barcindia.android.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.torsalin.odm.sdk.models.LatLng;

public class SecurePreferences {

    public static final String KEY_TORSALIN_VALUE="SecurePreferences";

    private static SharedPreferences getPreferences(Context context) {

        // A null context yields null, so every accessor below then throws NullPointerException.
        return context == null ? null : context.getSharedPreferences("TORSALIN", Context.MODE_PRIVATE);
    }

    public static void putLong(Context ctx, String key, long value) {
        getPreferences(ctx).edit().putLong(key, value).commit();
    }

    public static long getLong(Context ctx, String key, long defValue) {
        return getPreferences(ctx).getLong(key, defValue);
    }

    public static void putString(Context ctx, String key, String value) {
        getPreferences(ctx).edit().putString(key, value).commit();
    }



    /**
     * Reads the raw key: getString(ctx, "profilename", d) does not see a value written by
     * setStringPrefrence(ctx, "profilename", v), which lands under "SecurePreferencesprofilename".
     */
    public static String getString(Context ctx, String key, String defValue) {
        return getPreferences(ctx).getString(key, defValue);
    }

    /**
     * The int key is turned into text and prefixed, so key 5 becomes "SecurePreferences5"; a
     * missing entry reads as 0.
     */
    public static int getInt(Context ctx, int key) {

        return getPreferences(ctx).getInt(KEY_TORSALIN_VALUE + key, 0);
    }

    public static void putInt(Context ctx, int key, int value) {
        getPreferences(ctx).edit().putInt(KEY_TORSALIN_VALUE + key, value).commit();
    }

    public static boolean getBoolean(Context ctx, String key, boolean def) {
        return getPreferences(ctx).getBoolean(KEY_TORSALIN_VALUE + key, def);
    }

    public static void putBoolean(Context ctx, String key, boolean value) {
        getPreferences(ctx).edit().putBoolean(KEY_TORSALIN_VALUE + key, value).commit();
    }

    /**
     * Missing entries read as an empty string rather than null.
     */
    public static String getStringPrefrence(Context mContext, String type) {
        return SecurePreferences.getString(mContext, KEY_TORSALIN_VALUE + type,"");
    }

    public static void setStringPrefrence(Context mContext, String type,String value) {
        SecurePreferences.putString(mContext, KEY_TORSALIN_VALUE + type , value);
    }


    public static void clear(Context context) {
        // Removes every entry in the file, including unprefixed ones and the flags below.
        getPreferences(context).edit().clear().commit();
    }

    public static String getCertificateUrl(Context mContext) {
        String url = SecurePreferences.getStringPrefrence(mContext, Constants.PREF_CERTIFICATE_PROFILEURL);

        // An empty value, or one without ".crt", is replaced by a fixed certificate address.
        if (TextUtils.isEmpty(url) || !url.contains(".crt")) {
            url = "https://cert-host.example/ca/in.vpn.caCert.crt";
        }
        return url;
    }

    public static void setVersionupdated(Context mContext,boolean istrue){
        SecurePreferences.putBoolean(mContext,"isVersionUpdated",istrue);
    }
    public static boolean isVersionupdated(Context mContext){
        return SecurePreferences.getBoolean(mContext,"isVersionUpdated",false);
    }

    public static void setLocations(Context mContext,LatLng latLng){
        // Stores both coordinates as decimal text under prefixed keys; a null latLng throws before
        // anything is written.
        SecurePreferences.setStringPrefrence(mContext,Constants.PREF_LATITUDE,String.valueOf(latLng.getLatitude()));
        SecurePreferences.setStringPrefrence(mContext,Constants.PREF_LONGITUDE,String.valueOf(latLng.getLongitude()));
    }

    public static void setGateWayUpdated(Context mContext,boolean istrue){
        SecurePreferences.putBoolean(mContext,"isGateWayUpdated",istrue);
    }
    public static boolean isGateWayUpdated(Context mContext){
        return SecurePreferences.getBoolean(mContext,"isGateWayUpdated",false);
    }

    public static void setTncStatus(Context mContext,boolean istrue){
        SecurePreferences.putBoolean(mContext,"isTncStatus",istrue);
    }
    public static boolean isTncStatus(Context mContext){
        return SecurePreferences.getBoolean(mContext,"isTncStatus",false);
    }

    public static void setSyncTime(Context mContext,long mTime){
        SecurePreferences.putLong(mContext,"syncTime",mTime);
    }
    // hour of day of the stored sync time when it is after 11, otherwise 0
    public static int getSyncTime(Context mContext){
        // Example: 46,800,000 ms is 13 whole hours, and 13 % 24 = 13 > 11, so 13 is returned;
        // 36,000,000 ms gives 10 and so 0; any value under 1000 also gives 0.
        long milliseconds=SecurePreferences.getLong(mContext,"syncTime",0);
        int days = 0;int i;
        if (milliseconds>=1000) {
            i = (int) ((milliseconds / (1000*60*60)) % 24);
            if(i>11){
                return i;
            }else{
                return days;
            }

        }else {
            return days;
        }


    }

    public static boolean isSyncked(Context mContext){
        long milliseconds=SecurePreferences.getLong(mContext,"syncTime",0);
        // True only when the stored time exceeds 3000; the default of 0 for a missing entry reads
        // as not synced.
        if (milliseconds>3000) {
            return true;
        }else {
            return false;
        }

    }

    public static void setAppCertifcateUpdated(Context mContext,boolean istrue){
        SecurePreferences.putBoolean(mContext,"isApplicationUpdated",istrue);
    }
    public static boolean isAppCertifcateUpdated(Context mContext){
        return SecurePreferences.getBoolean(mContext,"isApplicationUpdated",false);
    }

}
