/*
 * Stand-in for the OpenVPN core's profile store, which no registry serves here: profiles by UUID,
 * each saved as a file of the app; stopping the connected one reports it through VpnStatus.
 */
package de.blinkt.openvpn.core;

import android.content.Context;

import com.solletor.barcindia.android.ekometer.R;

import de.blinkt.openvpn.VpnProfile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.HashSet;

public class ProfileManager {
    private static ProfileManager instance;
    private final HashMap<String, VpnProfile> profiles = new HashMap<String, VpnProfile>();

    public static synchronized ProfileManager getInstance(Context context) {
        if (instance == null) {
            // Starts empty; the real getInstance loads every profile in the saved VPN list, while
            // here get reads one file on demand.
            instance = new ProfileManager();
        }
        return instance;
    }

    public void addProfile(VpnProfile profile) {
        profiles.put(profile.getUUID().toString(), profile);
    }

    public void saveProfile(Context context, VpnProfile profile) {
        try {
            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(profileFile(context, profile.getUUID().toString())));
            out.writeObject(profile);
            out.close();
        } catch (IOException e) {
            VpnStatus.logException("saving profile", e);
        }
    }

    public void saveProfileList(Context context) {
        context.getSharedPreferences("VPNList", Context.MODE_PRIVATE).edit()
                .putStringSet("vpnlist", new HashSet<String>(profiles.keySet())).commit();
    }

    /**
     * The profile of that UUID, read from its file when it is not loaded.
     */
    public static VpnProfile get(Context context, String uuid) {
        ProfileManager manager = getInstance(context);
        VpnProfile profile = manager.profiles.get(uuid);
        if (profile == null) {
            try {
                ObjectInputStream in = new ObjectInputStream(new FileInputStream(profileFile(context, uuid)));
                profile = (VpnProfile) in.readObject();
                in.close();
                manager.addProfile(profile);
            } catch (IOException | ClassNotFoundException e) {
                VpnStatus.logException("loading profile", e);
            }
        }
        return profile;
    }

    private static File profileFile(Context context, String uuid) {
        return new File(context.getFilesDir(), uuid + ".vp");
    }

    /**
     * Stops the connected profile.
     */
    public static void setConntectedVpnProfileDisconnected(Context context) {
        // Here it reports the disconnected state through VpnStatus; the real method only clears
        // the saved last connected profile.
        VpnStatus.updateStateString("NOPROCESS", "No process running", R.string.vpn_disconnected_status,
                VpnStatus.ConnectionStatus.LEVEL_NOTCONNECTED);
    }
}
