/*
 * Public facade that makes the protected operations of BaseConfiguration callable, mostly by
 * delegating to super unchanged. It adds two checks that read SecurePreferences: whether a
 * certificate update is still due, and whether the stored hash key is long enough.
 */
package com.solletor.barcindia.android.ekometer.config;

import android.content.Context;
import android.text.TextUtils;

import com.solletor.barcindia.android.utils.SecurePreferences;
import com.solletor.barcindia.android.utils.Utility;

public class DeviceConfigurations extends BaseConfiguration {

    public DeviceConfigurations(Context context) {
        super(context);
    }

    public boolean isDeviceCompatibleForProxy() {
        return super.getDeviceCompatibilityforSSL();
    }

    public boolean isUserRegistered() {
        return super.userRegistered();
    }

    public void setAppCertificateUpdatePreferences(boolean updateEnable) {
        super.setAppCertificateUpdatePreferences(updateEnable);
    }

    public boolean isAppCertificateUpdateRequired() {

        // Requires a version code at or below VERSION_CERTIFICATE_UPDATE and no stored "updated"
        // flag. For example, 1066 without the flag gives true, while 1067 gives false whatever the
        // flag says.
        if (Utility.getVersionCode(mContext) <= VERSION_CERTIFICATE_UPDATE && !SecurePreferences.isAppCertifcateUpdated(mContext)) {
            return true;
        }
        return false;
    }

    @Override
    public void clearPreferencesAndProxy() {
        super.clearPreferencesAndProxy();
    }

    @Override
    public void clearPreferencesAndLaunchActivity() {
        super.clearPreferencesAndLaunchActivity();
    }

    @Override
    public void launchActivity() {
        super.launchActivity();
    }

    public boolean isHashKeyValid() {

        // Needs a hash key of more than four characters, so "abcd" fails and "abcde" passes. The
        // preference is read twice.
        if (!TextUtils.isEmpty(SecurePreferences.getStringPrefrence(mContext, "hashkey")) && SecurePreferences.getStringPrefrence(mContext, "hashkey").length() > 4)
            return true;

        return false;
    }

    @Override
    public void setUserRegistrationCompleted(boolean updateEnable) {
        super.setUserRegistrationCompleted(updateEnable);
    }


    @Override
    public boolean isUserRegistrationCompleted() {
        return super.isUserRegistrationCompleted();
    }


}
