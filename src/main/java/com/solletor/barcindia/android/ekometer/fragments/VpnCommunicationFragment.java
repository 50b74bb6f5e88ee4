/*
 * Drives the last registration step: every onResume starts a VpnConnectionThread, which reports
 * back through the OnVpnConnectionListener methods. While the certificate is missing, the user is
 * sent to its URL. Coming back resumes the fragment and runs the check again, so the loop ends
 * only when the certificate is found.
 */
package com.solletor.barcindia.android.ekometer.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solletor.barcindia.android.ekometer.R;
import com.solletor.barcindia.android.ekometer.listener.OnVpnConnectionListener;
import com.solletor.barcindia.android.ekometer.models.VpnProfile;
import com.solletor.barcindia.android.ekometer.ui.VpnConnectionsActivity;
import com.solletor.barcindia.android.ekometer.webservices.VpnConnectionThread;
import com.solletor.barcindia.android.utils.SecurePreferences;

/**
 * Checks, each time it resumes, that the user has installed the CA certificate named as the
 * profile. Without it the certificate's URL is opened for the user to install it; with it the
 * registration is complete and the VPN screen opens.
 */
public class VpnCommunicationFragment extends BaseFragment implements OnVpnConnectionListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.vpn_communication, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        new VpnConnectionThread(getActivity(), this, true).execute();
    }

    @Override
    public void onCertificateFound() {
        mDeviceConfig.setUserRegistrationCompleted(true);
        startActivity(new Intent(getActivity(), VpnConnectionsActivity.class));
        // Finishing the host activity keeps Back from returning to this check once the VPN screen
        // is open.
        getActivity().finish();
    }

    @Override
    public void onCertificateNotFound() {
        // The URL comes from SecurePreferences, and whatever activity handles ACTION_VIEW for that
        // URL is opened.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(SecurePreferences.getCertificateUrl(getActivity()))));
    }

    @Override
    protected void startConnection(VpnProfile profile) {

    }

    @Override
    protected void onResponseHandle(String response, int responsecode) {

    }

    @Override
    protected void onResponse(Object target) {

    }
}
