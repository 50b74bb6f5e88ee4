/*
 * Routes at start-up, with DeviceConfigurations deciding whether the user is registered. A
 * registered user gets VpnConnectionsActivity and this activity finishes; anyone else gets
 * SocialSignupFragment in the container.
 */
package com.solletor.barcindia.android.ekometer.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.solletor.barcindia.android.ekometer.R;
import com.solletor.barcindia.android.ekometer.config.DeviceConfigurations;
import com.solletor.barcindia.android.ekometer.fragments.SocialSignupFragment;

/**
 * The launcher: a registered user goes to the VPN screen, anyone else signs in.
 */
public class EkoMeterActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (new DeviceConfigurations(this).isUserRegistered()) {
            startActivity(new Intent(this, VpnConnectionsActivity.class));
            finish();
            // Returning here keeps a finishing activity from setting a layout and adding the
            // sign-in fragment.
            return;
        }
        setContentView(R.layout.activity_container);
        // On recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.ic_tabview_container, new SocialSignupFragment())
                    .commit();
        }
    }
}
