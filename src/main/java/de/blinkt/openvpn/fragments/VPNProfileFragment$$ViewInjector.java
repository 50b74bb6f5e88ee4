/*
 * Butter Knife binder for VPNProfileFragment. inject looks up the connect button, the pulse view
 * and the status label by resource id and stores them in the fragment's fields, failing if any is
 * absent from the layout; reset clears those fields again.
 */
package de.blinkt.openvpn.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solletor.barcindia.android.ekometer.R;

public class VPNProfileFragment$$ViewInjector<T extends VPNProfileFragment> implements ButterKnife.Injector<T> {
    @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.btn_vpn, "field 'mActionButton'");
        target.mActionButton = (Button) finder.castView(view, R.id.btn_vpn, "field 'mActionButton'");
        view = finder.findRequiredView(source, R.id.pulse_view, "field 'pulse'");
        target.pulse = view;
        view = finder.findRequiredView(source, R.id.lbl_vpn_status, "field 'lbl_vpn_status'");
        target.lbl_vpn_status = (TextView) finder.castView(view, R.id.lbl_vpn_status, "field 'lbl_vpn_status'");
    }

    /**
     * Nulls the three fields so the fragment holds no references to views from an old layout.
     */
    @Override public void reset(T target) {
        target.mActionButton = null;
        target.pulse = null;
        target.lbl_vpn_status = null;
    }
}
