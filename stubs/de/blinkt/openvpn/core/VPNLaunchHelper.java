/*
 * Stand-in for the OpenVPN core's launcher of the device's VPN, which cannot run here: it reports
 * the profile connected through VpnStatus.
 */
package de.blinkt.openvpn.core;

import android.content.Context;

import com.solletor.barcindia.android.ekometer.R;

import de.blinkt.openvpn.VpnProfile;

public class VPNLaunchHelper {

    public static void startOpenVpn(VpnProfile profile, Context context) {
        // Reports connected; the real helper starts the VPN service.
        VpnStatus.updateStateString("CONNECTED", "Connected", R.string.vpn_connected_status,
                VpnStatus.ConnectionStatus.LEVEL_CONNECTED);
    }
}
