/*
 * Two outcomes of a certificate look-up, one method each, which VpnCommunicationFragment turns
 * into navigation.
 */
package com.solletor.barcindia.android.ekometer.listener;

/**
 * Result of VpnConnectionThread's look-up of the user CA certificate named as the profile.
 */
public interface OnVpnConnectionListener {
    void onCertificateFound();

    void onCertificateNotFound();
}
