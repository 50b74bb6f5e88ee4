/*
 * onCreate adds VPNProfileFragment under TAG_PROFILE, and onPostCreate finds it by that tag and
 * passes this activity to its createConnection. The options menu is built from
 * R.array.menu_titles, with each item's id equal to its index. onOptionsItemSelected maps that id
 * onto PAGES or onto the rating screen.
 */
package com.solletor.barcindia.android.ekometer.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.android.notifier.SecurProNotifier;
import com.solletor.barcindia.android.ekometer.R;
import com.solletor.barcindia.android.ekometer.fragments.AlertTNCDialog;
import com.solletor.barcindia.android.ekometer.fragments.CommonWebViewFragment;
import com.solletor.barcindia.android.ekometer.fragments.RateUsFragment;
import com.solletor.barcindia.android.ekometer.listener.IRefreshable;
import com.solletor.barcindia.android.utils.Constants;
import com.solletor.barcindia.android.utils.SecurePreferences;

import de.blinkt.openvpn.fragments.VPNProfileFragment;

/**
 * The VPN screen. It holds VPNProfileFragment, shows the terms while an update of them is
 * pending, and its menu opens the app's pages and the rating.
 */
public class VpnConnectionsActivity extends FragmentActivity implements IRefreshable {
    /**
     * The add in onCreate and the look-up in onPostCreate must use this same tag.
     */
    private static final String TAG_PROFILE = "vpn.profile";
    /**
     * The pages of the menu, in the order of R.array.menu_titles; its last title is the rating.
     */
    private static final String[] PAGES = {Constants.FAQ_URL, Constants.PRIVACY_URL,
            Constants.TERMSANDCONDITIONS_URL, Constants.FACEBOOK_URL};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.ic_tabview_container, VPNProfileFragment.getInstance(new Bundle()), TAG_PROFILE)
                    .commit();
            // Runs only on first creation: after recreation the fragment manager restores a dialog
            // fragment that was showing, so showing it again would stack a second one.
            if (SecurePreferences.isTncStatus(this)) {
                new AlertTNCDialog().show(getSupportFragmentManager(), "tnc");
            }
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The fragment's view exists once onStart has run the transaction above.
        ((VPNProfileFragment) getSupportFragmentManager().findFragmentByTag(TAG_PROFILE)).createConnection(this);
    }

    @Override
    public void onVpnConnectionSuccess() {
        new SecurProNotifier(this).enableNotification();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        String[] titles = getResources().getStringArray(R.array.menu_titles);
        for (int i = 0; i < titles.length; i++) {
            // Item id and order are both the title's index, which onOptionsItemSelected uses to
            // pick a page.
            menu.add(Menu.NONE, i, i, titles[i]);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int page = item.getItemId();
        // Ids 0 to 3 open the matching PAGES entry in a web view, and the change goes on the back
        // stack so Back returns to the profile. Any id from 4 up, the last title, starts
        // RateUsFragment.
        if (page < PAGES.length) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.ic_tabview_container, CommonWebViewFragment.getInstance(PAGES[page]))
                    .addToBackStack(null)
                    .commit();
        } else {
            startActivity(new Intent(this, RateUsFragment.class));
        }
        return true;
    }
}
