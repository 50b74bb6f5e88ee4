/*
 * Exists only to host a confirmation dialog, which onCreate builds. OK marks the connected profile
 * disconnected through ProfileManager and turns the notifier's notification off. Every way of
 * closing the dialog finishes the activity.
 */
package com.solletor.barcindia.android.ekometer.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.android.notifier.SecurProNotifier;
import com.solletor.barcindia.android.ekometer.R;

import de.blinkt.openvpn.core.ProfileManager;

/**
 * Asks to confirm; confirmed, it stops the VPN and turns the status notification off.
 */
public class DisconnectVPN extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog is created rather than shown here, so the dismiss listener can be attached
        // before it appears. Cancel has no listener, so it leaves the VPN as it is.
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.disconnect)
                .setMessage(R.string.disconnect_confirm)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ProfileManager.setConntectedVpnProfileDisconnected(DisconnectVPN.this);
                        // Runs after the disconnect call, so the notification is removed only once
                        // that call has returned.
                        new SecurProNotifier(DisconnectVPN.this).disableNotification();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        // Confirmed, cancelled or dismissed, the screen closes with its dialog.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
        dialog.show();
    }
}
