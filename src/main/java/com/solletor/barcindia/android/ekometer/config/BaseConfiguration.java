/*
 * The concrete layer of the configuration classes. It implements the abstract hooks of
 * UpdateConfigurations and wraps SecurePreferences, the ODM SDK calls and ProfileManager.
 * Registration state comes from the "hashkey" string and the "UserOnceRegistered" flag. The reset
 * paths clear preferences and mark the connected VPN profile disconnected. putDeviceDetails must
 * run before getImei1, getImei2 and isDualsim return anything other than their defaults of null,
 * null and false.
 */
package com.solletor.barcindia.android.ekometer.config;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.solletor.barcindia.android.ekometer.ui.EkoMeterActivity;
import com.solletor.barcindia.android.utils.SecurePreferences;
import com.torsalin.odm.sdk.Torsalin;
import com.torsalin.odm.sdk.dualsim.DualSimManager;

import de.blinkt.openvpn.core.ProfileManager;

import java.util.List;

class BaseConfiguration extends UpdateConfigurations {
    BaseConfiguration(Context context) {
        super(context);
    }

    /**
     * Skips the SDK call when no context was supplied; stopOdm does the same.
     */
    protected void startOdm() {

        if (mContext != null) {
            Torsalin.enableODM(mContext);
        }
    }


    protected void stopOdm() {

        if (mContext != null) {
            Torsalin.disableODM(mContext);
        }
    }

    /**
     * Returns true on Marshmallow (API 23) and below, and false on later releases.
     */
    protected boolean getDeviceCompatibilityforSSL() {
        // checking for Version
        return Build.VERSION.SDK_INT <= Build.VERSION_CODES.M;
    }

    private String getHashKey() {
        return SecurePreferences.getStringPrefrence(mContext, "hashkey");
    }

    protected boolean userRegistered() {
        // Both conditions must hold. A stored hash key without the flag still counts as not
        // registered.
        return !TextUtils.isEmpty(getHashKey()) && SecurePreferences.getBoolean(mContext, "UserOnceRegistered", false);
    }

    /**
     * DeviceConfigurations.isAppCertificateUpdateRequired compares the app's version code against
     * this value.
     */
    public static final int VERSION_CERTIFICATE_UPDATE = 1066;


    protected void setAppCertificateUpdatePreferences(boolean updateEnable) {
        SecurePreferences.setAppCertifcateUpdated(mContext, updateEnable);
    }


    protected void clearPreferencesAndProxy() {
        SecurePreferences.clear(mContext);
        ProfileManager.setConntectedVpnProfileDisconnected(mContext);
    }

    /**
     * Clears stored state and disconnects the profile before the launch, so the new
     * EkoMeterActivity starts with nothing left over.
     */
    protected void clearPreferencesAndLaunchActivity() {
        SecurePreferences.clear(mContext);
        ProfileManager.setConntectedVpnProfileDisconnected(mContext);
        launchActivity();
    }

    protected void launchActivity() {
        Intent intentSplash = new Intent(mContext, EkoMeterActivity.class);
        // CLEAR_TASK together with NEW_TASK empties the existing task, so EkoMeterActivity becomes
        // its only activity. NEW_TASK also lets the start work when mContext is not an Activity.
        intentSplash.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intentSplash.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intentSplash);
    }

    public void setUserRegistrationCompleted(boolean updateEnable) {
        SecurePreferences.putBoolean(mContext, "UserOnceRegistered", updateEnable);
    }

    public boolean isUserRegistrationCompleted() {
        return SecurePreferences.getBoolean(mContext, "UserOnceRegistered", false);
    }

    private String imei1;
    private String imei2;
    private boolean isDualsim;

    public void putDeviceDetails() {
        TelephonyInfo telephonyInfo = TelephonyInfo.getInstance(mContext);
        imei1 = telephonyInfo.getImsiSIM1();
        imei2 = telephonyInfo.getImsiSIM2();
        telephonyInfo.isSIM1Ready();
        telephonyInfo.isSIM2Ready();
        isDualsim = telephonyInfo.isDualSIM();

        // The fallback runs when either value from TelephonyInfo is empty. Values it does not
        // replace stay as TelephonyInfo set them.
        if (TextUtils.isEmpty(imei1) || TextUtils.isEmpty(imei2))
            getDeviceDetailsFromDualSimManager();

    }

    private void getDeviceDetailsFromDualSimManager() {
        DualSimManager simManager = new DualSimManager(mContext);
        if (simManager.isSIMSupported()) {
            isDualsim = simManager.isDualSIMSupported();
            if (isDualsim) {
                String imeiNumner1 = simManager.getIMEI(0);
                String imeiNumner2 = simManager.getIMEI(1);
                List<String> uidList = simManager.getUIDList();

                // With no UIDs, slot 0 fills imei1 when it is non-empty. Slot 1 fills imei2 only
                // when it differs from slot 0, ignoring case; if both slots report "ABC", imei2
                // keeps its earlier value.
                if (uidList.size() == 0) {
                    if (!TextUtils.isEmpty(imeiNumner1))
                        imei1 = imeiNumner1;
                    if (!TextUtils.isEmpty(imeiNumner2) && !imeiNumner2.equalsIgnoreCase(imeiNumner1))
                        imei2 = imeiNumner2;
                } else {
                    // UIDs take precedence over IMEIs. With a one-entry list, imei1 becomes that
                    // UID and imei2 falls back to slot 1 under the same rule that it must differ
                    // from slot 0.
                    if (uidList.size() > 0)
                        imei1 = uidList.get(0);
                    if (uidList.size() > 1)
                        imei2 = uidList.get(1);
                    else {
                        if (!TextUtils.isEmpty(imeiNumner2) && !imeiNumner2.equalsIgnoreCase(imeiNumner1))
                            imei2 = imeiNumner2;
                    }
                }
            } else {
                // On a single-SIM device, slot 0 overwrites imei1 even when it is empty. If
                // isSIMSupported is false, no field is changed.
                imei1 = simManager.getIMEI(0);
            }
        }
    }

    public boolean isDualsim() {
        return isDualsim;
    }

    public String getImei1() {
        return imei1;
    }

    public String getImei2() {
        return imei2;
    }
}
