/*
 * Screen with one button that connects or disconnects an OpenVPN tunnel, a pulsing view shown
 * while connecting, and a colored status label. createConnection copies a serialized profile from
 * the app assets into the cache directory, fills in its name and credentials from
 * SecurePreferences, registers it with ProfileManager and starts it. startVPN and connect then
 * obtain the system's VPN consent and hand the profile to VPNLaunchHelper, and onActivityResult
 * completes the consent round trip. While the fragment is resumed, VpnStatus sends status changes
 * to updateState, which maps them to the label and button. On SDK levels above M, the fragment
 * instead reports success to the host and hides the button.
 */
package de.blinkt.openvpn.fragments;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.net.VpnService;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.solletor.barcindia.android.ekometer.R;
import com.solletor.barcindia.android.ekometer.fragments.BaseFragment;
import com.solletor.barcindia.android.ekometer.listener.IRefreshable;
import com.solletor.barcindia.android.ekometer.ui.DisconnectVPN;
import com.solletor.barcindia.android.ekometer.util.Util;
import com.solletor.barcindia.android.utils.SecurePreferences;

import de.blinkt.openvpn.VpnProfile;
import de.blinkt.openvpn.core.ProfileManager;
import de.blinkt.openvpn.core.VPNLaunchHelper;
import de.blinkt.openvpn.core.VpnStatus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.OutputStream;

public class VPNProfileFragment extends BaseFragment implements VpnStatus.StateListener, View.OnClickListener {
    /**
     * Request code for the VPN consent activity. onActivityResult acts only on this code, and
     * connect passes it when it calls onActivityResult directly.
     */
    private static final int START_VPN_PROFILE = 70;
    /**
     * Static, so every instance shares the profile that startVPN sets. connect and
     * onActivityResult read it, so startVPN must set it before they run.
     */
    private static VpnProfile mSelectedProfile;
    @InjectView(R.id.btn_vpn)
    Button mActionButton;
    @InjectView(R.id.pulse_view)
    View pulse;
    @InjectView(R.id.lbl_vpn_status)
    TextView lbl_vpn_status;

    FragmentActivity mActivity;
    /**
     * Becomes true once a su command exits with 0, which stops the chown of /dev/tun from running
     * again in this instance.
     */
    private boolean mCmfixed = false;
    /**
     * Host activity, assigned in onAttach. It is notified on connect, on disconnect, and when VPN
     * is treated as unsupported.
     */
    private IRefreshable iRefreshable;


    private static final int MENU_ABOUT_US = 1;

    /**
     * Set to true when the status log reports that no VPN process is running; nothing in this
     * class sets it back to false.
     */
    public static boolean isSelfInstanceDisconnected;

    public static VPNProfileFragment getInstance(Bundle bundle) {
        VPNProfileFragment fragment = new VPNProfileFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Copies an asset to a file path, replacing any existing content. Returns true on success and
     * false if any step throws, for example when the asset name does not exist.
     */
    private static boolean copyAsset(AssetManager assetManager,
                                     String fromAssetPath,
                                     String destinationPath) {
        boolean res = true;
        try {
            InputStream inputStream = assetManager.open(fromAssetPath);

            new File(destinationPath).createNewFile();
            OutputStream out = new FileOutputStream(destinationPath);
            copyFile(inputStream, out);
            inputStream.close();
            inputStream = null;
            out.flush();
            out.close();
            out = null;
        } catch (Exception e) {
            res = false;
            e.printStackTrace();
            return res;
        }
        return res;
    }


    /**
     * Reads in 1024-byte chunks until read returns -1 and writes only the bytes actually read. For
     * example, a 2348-byte asset is written as 1024 + 1024 + 300. Neither stream is closed here.
     */
    private static void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * VpnStatus may call this from a background thread, so the work is posted to the UI thread,
     * and it is skipped while the fragment is not visible. The passed state is ignored; the
     * decision uses the last clean log message instead.
     */
    @Override
    public void updateState(String state, final String logmessage, int localizedResId, VpnStatus.ConnectionStatus level) {
        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (isVisible()) {
                    // SDK levels above M (API 24 onward) are treated as unsupported. The host is
                    // still told about success, and the button ends up hidden.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                        if (iRefreshable != null) {
                            iRefreshable.onVpnConnectionSuccess();
                        }
                        if (getActivity() != null) {
                            enableView();
                            updateLabel(true, "Your device does not support vpn connection.");
                            mActionButton.setVisibility(View.GONE);
                        }
                    } else {

                        mLastStatusMessage = VpnStatus.getLastCleanLogMessage(getActivity());
                        if (!TextUtils.isEmpty(mLastStatusMessage)) {
                            updateLabel(false, mLastStatusMessage);
                            // Plain substring tests on the log text: a message containing
                            // "Connected" counts as connected, and one containing "No process
                            // running" counts as disconnected. Any other non-empty message only
                            // shows as red text.
                            if (mLastStatusMessage.contains("Connected")) {
                                updateLabel(true, getString(R.string.vpn_connected_status));
                                enableView();
                                if (iRefreshable != null) {
                                    iRefreshable.onVpnConnectionSuccess();
                                }
                            } else if (mLastStatusMessage.contains("No process running")) {
                                isSelfInstanceDisconnected = true;
                                updateLabel(false, getString(R.string.vpn_disconnected_status));
                                disableView();
                                if (iRefreshable != null) {
                                    // The host gets the same callback on disconnect as on connect.
                                    iRefreshable.onVpnConnectionSuccess();
                                }
                            }
                        } else {
                            updateLabel(false, getString(R.string.vpn_disconnected_status));
                            disableView();
                        }
                    }
                }
            }
        });
    }

    /**
     * Black text means connected and red means anything else.
     */
    private void updateLabel(boolean conenected, String message) {
        if (conenected) {
            lbl_vpn_status.setTextColor(Color.BLACK);
        } else {
            lbl_vpn_status.setTextColor(Color.RED);
        }
        lbl_vpn_status.setText(message);
    }

    private String mLastStatusMessage;


    /**
     * A null profile means disconnect, which is handed off to the DisconnectVPN activity.
     */
    private void startOrStopVPN(VpnProfile selectedProfile, Context context) {
        if (selectedProfile == null) {
            Intent disconnectVPN = new Intent(getActivity(), DisconnectVPN.class);
            startActivity(disconnectVPN);
        } else {
            startVPN(selectedProfile, context);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
        mActivity = getActivity();


    }

    @Override
    protected void startConnection(com.solletor.barcindia.android.ekometer.models.VpnProfile mSelectedProfile) {

    }

    @Override
    protected void onResponseHandle(String result, int requestCode) {

    }

    @Override
    protected void onResponse(Object result) {

    }

    @Override
    public void onResume() {
        super.onResume();

        // Registered only while resumed, so updateState never runs for a paused fragment. onPause
        // removes the listener again.
        VpnStatus.addStateListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        VpnStatus.removeStateListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.vpn_profile_list, container, false);
        // Must run before the listener is set, because mActionButton is null until injection.
        ButterKnife.inject(this, v);

        mActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The current VPN state decides the action: an active tunnel is disconnected,
                // otherwise the profile cached by createConnection is started.
                if (VpnStatus.isVPNActive()) {
                    startPulse(false);
                    startOrStopVPN(null, getActivity());
                } else {
                    startPulse(true);

                    SecurePreferences.putBoolean(getActivity(), "connectionstablished", true);
                    // This local shadows the static field. If no profile was cached yet, it is
                    // null, and startOrStopVPN then opens DisconnectVPN.
                    VpnProfile mSelectedProfile = deserialzeAddress(getActivity());
                    startOrStopVPN(mSelectedProfile, getActivity());
                }
            }
        });

        TextView txt_email = (TextView) v.findViewById(R.id.txt_email);
        txt_email.setText(SecurePreferences.getStringPrefrence(getActivity(), "username"));
        TextView regid = (TextView) v.findViewById(R.id.regid);
        regid.setText(SecurePreferences.getStringPrefrence(getActivity(), "vpnusername"));

        // Starting state: the button is visible and shows the connect text.
        enableActionButton(false);
        disableView();
        return v;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement IRefreshable, or this cast throws ClassCastException
        // during attach.
        iRefreshable = (IRefreshable) context;
    }

    /**
     * Reads the Java-serialized VpnProfile from the cache directory. Any failure, such as a
     * missing file or a different class, returns null. The file stream is closed by
     * try-with-resources.
     */
    public VpnProfile deserialzeAddress(Context context) {
        VpnProfile mProfile;
        try (FileInputStream fis = new FileInputStream(context.getCacheDir() + "/barcCertEkometer" + ".ser")) {
            ObjectInputStream ois = new ObjectInputStream(fis);
            mProfile = (VpnProfile) ois.readObject();
            ois.close();
        } catch (Exception ex) {
            ex.printStackTrace();
            mProfile = null;

        }
        return mProfile;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            updateLabel(true, "Your device does not support vpn connection.");
            mActionButton.setVisibility(View.GONE);
        }
    }

    /**
     * Builds and starts the bundled profile unless a VPN is already active. In either case, the
     * pulse animation starts if the fragment is attached and visible.
     */
    public void createConnection(Context context) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            if (iRefreshable != null) {
                iRefreshable.onVpnConnectionSuccess();
            }
            if (getActivity() != null) {
                enableView();
                updateLabel(true, "Your device does not support vpn connection.");
                mActionButton.setVisibility(View.GONE);
            }
        } else {

            VpnProfile mSelectedProfile = null;
            if (!VpnStatus.isVPNActive()) {
                // The asset is copied on every call, overwriting the cached file before it is read
                // back.
                copyAsset(context.getAssets(), "barcCertEkometer.ser", context.getCacheDir() + "/barcCertEkometer.ser");
                mSelectedProfile = deserialzeAddress(context);
                // Returns without starting the pulse or showing any message.
                if (mSelectedProfile == null) {
                    return;
                }
                String mProfileName = SecurePreferences.getStringPrefrence(context, "profilename");
                // A missing or empty stored name falls back to "Ekometer".
                if (TextUtils.isEmpty(mProfileName)) {
                    mProfileName = "Ekometer";
                }
                mSelectedProfile.mName = mProfileName;
                mSelectedProfile.mUsername = SecurePreferences.getStringPrefrence(context, "vpnusername");
                mSelectedProfile.mPassword = SecurePreferences.getStringPrefrence(context, "vpnpass");
                // The profile is added to the in-memory list and saved before starting, because
                // startVPN looks it up again through ProfileManager.get by UUID.
                ProfileManager vpl = ProfileManager.getInstance(context);
                vpl.addProfile(mSelectedProfile);
                vpl.saveProfile(context, mSelectedProfile);
                vpl.saveProfileList(context);
                startOrStopVPN(mSelectedProfile, context);
            }
            if (getActivity() != null && isVisible()) {
                startPulse();
            }
        }
    }

    /**
     * Scales the pulse view to 1.5 times its size and fades it to alpha 0.08 over 1200 ms,
     * restarting from the starting values forever. Any exception is ignored.
     */
    private void startPulse() {
        try {
            PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("scaleX", 1.5f);
            PropertyValuesHolder pvhy = PropertyValuesHolder.ofFloat("scaleY", 1.5f);
            PropertyValuesHolder pvhz = PropertyValuesHolder.ofFloat("alpha", .08f);
            ObjectAnimator pulseAnim = ObjectAnimator.ofPropertyValuesHolder(pulse, pvhX, pvhy, pvhz);
            pulseAnim.setDuration(1200);
            pulseAnim.setRepeatCount(Animation.INFINITE);
            pulseAnim.setRepeatMode(Animation.RESTART);
            pulseAnim.start();
        } catch (Exception ex) {

        }
    }

    /**
     * Only changes visibility; the animator, if running, is not stopped here.
     */
    private void startPulse(boolean isStarted) {
        if (isStarted) {
            pulse.setVisibility(View.VISIBLE);
        } else {
            pulse.setVisibility(View.INVISIBLE);
        }
    }

    private ProfileManager getPM() {
        return ProfileManager.getInstance(getActivity());
    }

    private void startVPN(VpnProfile profile, Context context) {
        ProfileManager.getInstance(context).saveProfile(context, profile);
        VpnStatus.clearLog();
        // Re-reads the profile by UUID, so the static field holds the instance that ProfileManager
        // keeps, and connect and onActivityResult act on that instance.
        mSelectedProfile = ProfileManager.get(context, profile.getUUID().toString());
        // The allowed-apps set is replaced with Util's package list only when the profile already
        // has one.
        if (mSelectedProfile.mAllowedAppsVpn != null) {
            mSelectedProfile.mAllowedAppsVpn.clear();
            mSelectedProfile.mAllowedAppsVpn.addAll(Util.getAllAllowedPackageList());
        }
        connect(context);
    }


    /**
     * Shows the string resource returned by checkProfile; both OK and cancel just close the
     * dialog.
     */
    void showConfigErrorDialog(int vpnok) {
        AlertDialog.Builder d = new AlertDialog.Builder(getActivity());
        d.setTitle(R.string.config_error_found);
        d.setMessage(vpnok);
        d.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        d.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });

        d.show();
    }

    private void connect(Context context) {
        // checkProfile returns a string resource id, and only R.string.no_error_found lets the
        // connection go ahead.
        int vpnok = mSelectedProfile.checkProfile(context);
        if (vpnok != R.string.no_error_found) {
            showConfigErrorDialog(vpnok);
            return;
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Both flags come from the default shared preferences and default to false, so no su
        // command runs unless one is set.
        boolean useCm9Fix = prefs.getBoolean("useCM9Fix", false);
        boolean loadTunModule = prefs.getBoolean("loadTunModule", false);
        if (loadTunModule)
            execeuteSUcmd("insmod /system/lib/modules/tun.ko");

        if (useCm9Fix && !mCmfixed)
            execeuteSUcmd("chown system /dev/tun");


        // VpnService.prepare returns an Intent when the user still has to grant consent, and null
        // once consent has been granted.
        Intent intent = VpnService.prepare(context);
        // Check if we need to start VPN for a result
        if (intent != null) {
            VpnStatus.updateStateString("USER_VPN_PERMISSION", "", R.string.state_user_vpn_permission,
                    VpnStatus.ConnectionStatus.LEVEL_WAITING_FOR_USER_INPUT);
            if (getActivity() != null) {
                try {
                    // If no activity handles the intent, the exception is swallowed and the state
                    // stays at waiting for user input.
                    startActivityForResult(intent, START_VPN_PROFILE);
                } catch (ActivityNotFoundException ane) {
                }
            }
        } else if (getActivity() != null) {
            // Consent was already granted, so this reuses the result path as if the dialog had
            // returned OK.
            onActivityResult(START_VPN_PROFILE, Activity.RESULT_OK, null);
        } else {
            // When detached there is no activity to route through, so OpenVPN is started directly
            // with the given context.
            VPNLaunchHelper.startOpenVpn(mSelectedProfile, context);
        }

    }

    /**
     * Runs the command through su -c and blocks the calling thread until it exits. Only exit code
     * 0 sets mCmfixed; failures are just logged.
     */
    private void execeuteSUcmd(String command) {
        try {
            ProcessBuilder pb = new ProcessBuilder("su", "-c", command);

            Process p = pb.start();
            int ret = p.waitFor();
            if (ret == 0)
                mCmfixed = true;
        } catch (InterruptedException | IOException e) {
            VpnStatus.logException("SU command", e);

        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case START_VPN_PROFILE:
                if (resultCode == Activity.RESULT_OK) {
                    VPNLaunchHelper.startOpenVpn(mSelectedProfile, getActivity());
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    VpnStatus.updateStateString("USER_VPN_PERMISSION_CANCELLED", "", R.string.state_user_vpn_permission_cancelled,
                            VpnStatus.ConnectionStatus.LEVEL_NOTCONNECTED);
                    connect(getActivity());
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)
                        VpnStatus.logError(R.string.nought_alwayson_warning);
                }
                break;
        }
    }


    /**
     * Connected look: the pulse is hidden and the button shows the disconnect text.
     */
    private void enableView() {
        startPulse(false);
        enableActionButton(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hides the pulse view when the fragment is destroyed.
        startPulse(false);
    }

    private void disableView() {
        enableActionButton(false);
    }

    /**
     * Makes the button visible on every call; true shows the disconnect text and false shows the
     * connect text.
     */
    private void enableActionButton(boolean isEnabled) {
        mActionButton.setVisibility(View.VISIBLE);
        mActionButton.setText(isEnabled ? String.format(getString(R.string.disconnect)) : String.format(getString(R.string.connect)));
    }

    /**
     * Empty; the button uses the anonymous listener set in onCreateView.
     */
    @Override
    public void onClick(View v) {

    }


}
