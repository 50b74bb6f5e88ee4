/*
 * Stand-in for the OpenVPN core's VPN profile, which no registry serves here: the fields and
 * checks the app uses. The asset barcCertEkometer.ser is a serialized instance of this class.
 */
package de.blinkt.openvpn;

import android.content.Context;
import android.text.TextUtils;

import com.solletor.barcindia.android.ekometer.R;

import java.io.Serializable;
import java.util.HashSet;
import java.util.UUID;

public class VpnProfile implements Serializable {
    private static final long serialVersionUID = 7085688938959334563L;

    public String mName;
    public String mServerName;
    public String mUsername;
    public String mPassword;
    public HashSet<String> mAllowedAppsVpn = new HashSet<String>();
    private final UUID mUuid = UUID.randomUUID();

    public UUID getUUID() {
        return mUuid;
    }

    /**
     * R.string.no_error_found, or the id of a string naming what is missing.
     */
    public int checkProfile(Context context) {
        // Checks only server name, user and password; the real checkProfile also tests
        // certificates, keys and other settings.
        if (TextUtils.isEmpty(mServerName)) {
            return R.string.no_remote_defined;
        }
        if (TextUtils.isEmpty(mUsername) || TextUtils.isEmpty(mPassword)) {
            return R.string.no_user_password;
        }
        return R.string.no_error_found;
    }
}
