/*
 * Static helpers that move identity values between preference stores and keep a process-wide set
 * of package names. Getters read SecurePreferences or the default shared preferences, and setters
 * write only non-empty values into MeterPreferences. versionUpdateCheck feeds each getter into its
 * setter to copy the values across. The package set is static, so all callers share it.
 */
package com.solletor.barcindia.android.ekometer.util;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.solletor.barcindia.android.utils.SecurePreferences;
import com.torsalin.odm.sdk.utils.MeterPreferences;

import java.util.Collection;
import java.util.HashSet;

public class Util {

    /**
     * Created lazily by setPackageList or getAllAllowedPackageList; clearPackageList does nothing
     * while it is null.
     */
    private static HashSet<String> mAllowedAppsVpn;

    public static String getUserCountry(Context mContext) {

        String country = MeterPreferences.getStringPrefrence(mContext,"country");

        // Falls back to country_name in the default shared preferences and copies a non-empty
        // result into MeterPreferences, so later calls find it in the first store.
        if (TextUtils.isEmpty(country)) {

            country = PreferenceManager.getDefaultSharedPreferences(
                    mContext).getString("country_name", "");
            setUserCountry(mContext, country);
        }

        return country;
    }

    public static void setUserCountry(Context mContext, String userCountry) {

        if (!TextUtils.isEmpty(userCountry)){

            MeterPreferences.setStringPrefrence(mContext, "country", userCountry);
        }

    }

    public static String getUserID(Context mContext) {

        String userId = SecurePreferences.getStringPrefrence(mContext, "hashkey");

        return userId;
    }

    /**
     * Writes userid in MeterPreferences, while getUserID reads hashkey from SecurePreferences, so
     * getUserID does not return this value.
     */
    public static void setUserID(Context mContext, String userID) {

        if (!TextUtils.isEmpty(userID)) {

            MeterPreferences.setStringPrefrence(mContext, "userid", userID);
        }

    }

    public static String getRegistrationID(Context mContext) {

        String userId = SecurePreferences.getStringPrefrence(mContext, "vpnusername");

        return userId;
    }

    public static void setRegistrationID(Context mContext, String regID) {

        if (!TextUtils.isEmpty(regID)) {

            MeterPreferences.setStringPrefrence(mContext, "datadiaryid", regID);
        }

    }

    public static void versionUpdateCheck(Context mContext) {

        setUserCountry(mContext, getUserCountry(mContext));
        setRegistrationID(mContext, getRegistrationID(mContext));
        setUserID(mContext, getUserID(mContext));


    }
    public static void setPackageList(String pkg){

        if (mAllowedAppsVpn== null){
            mAllowedAppsVpn = new HashSet<String>();
        }
        mAllowedAppsVpn.add(pkg);

    }
    public static void clearPackageList() {

        if (mAllowedAppsVpn != null){
            mAllowedAppsVpn.clear();
        }
    }

    public static Collection<? extends String> getAllAllowedPackageList() {
        if (mAllowedAppsVpn== null){
            mAllowedAppsVpn = new HashSet<String>();
        }
        // Returns the live set, so later adds or clears show through the returned reference.
        return mAllowedAppsVpn;
    }

}
