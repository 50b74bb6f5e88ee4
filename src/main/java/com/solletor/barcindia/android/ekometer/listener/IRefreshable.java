/*
 * Callback for a successful VPN connection; VpnConnectionsActivity answers it by turning the
 * status notification on.
 */
package com.solletor.barcindia.android.ekometer.listener;

/**
 * Implemented by the activity that hosts VPNProfileFragment.
 */
public interface IRefreshable {
    void onVpnConnectionSuccess();
}
