/*
 * Starts the launcher twice and checks where each run lands: as a fresh install it shows the
 * sign-in fragment with its visible texts, and as a registered user it forwards to the VPN screen
 * and finishes.
 */
package com.solletor.barcindia.android.ekometer;

import android.support.v4.app.FragmentActivity;

import com.solletor.barcindia.android.ekometer.config.DeviceConfigurations;
import com.solletor.barcindia.android.ekometer.fragments.SocialSignupFragment;
import com.solletor.barcindia.android.ekometer.ui.VpnConnectionsActivity;
import com.solletor.barcindia.android.utils.SecurePreferences;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher. Its first test also serves the README's start command. */
public class StartTest extends AppTest {

    /**
     * The flattened screen text is printed as well as asserted, so the first screen appears in the
     * run's output.
     */
    @Test
    public void newUserSeesTheSignInScreen() throws Exception {
        FragmentActivity activity = startLauncher();
        String screen = texts(activity.findViewById(android.R.id.content));
        System.out.println("First screen: " + screen);
        assertTrue(shownFragment(activity) instanceof SocialSignupFragment);
        assertEquals("Ekometer | [E-mail] | [Password] | Sign in | Forgot password? | ", screen);
    }

    /**
     * A 16-character hash key plus the registration flag are enough for the launcher to start
     * VpnConnectionsActivity and finish itself.
     */
    @Test
    public void registeredUserGoesToTheVpnScreen() throws Exception {
        SecurePreferences.setStringPrefrence(app, "hashkey", "0123456789abcdef");
        new DeviceConfigurations(app).setUserRegistrationCompleted(true);
        FragmentActivity activity = startLauncher();
        assertEquals(VpnConnectionsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
