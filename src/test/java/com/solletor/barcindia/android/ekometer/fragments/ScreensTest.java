/*
 * Drives the screens that follow sign-in on Robolectric activities: the gender and birth-date
 * form, the certificate check, the VPN screen and its status notification, the disconnect prompt,
 * the updated-terms dialog, the menu pages and the rate prompt. State passes between screens
 * through SecurePreferences and DeviceConfigurations, which the tests seed before building an
 * activity and read back after clicks. Network steps finish in the background, so tests wait for
 * their effects with waitFor and nextStarted rather than asserting at once.
 */
package com.solletor.barcindia.android.ekometer.fragments;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.solletor.barcindia.android.ekometer.AppTest;
import com.solletor.barcindia.android.ekometer.R;
import com.solletor.barcindia.android.ekometer.config.DeviceConfigurations;
import com.solletor.barcindia.android.ekometer.ui.DisconnectVPN;
import com.solletor.barcindia.android.ekometer.ui.EkoMeterActivity;
import com.solletor.barcindia.android.ekometer.ui.VpnConnectionsActivity;
import com.solletor.barcindia.android.utils.Constants;
import com.solletor.barcindia.android.utils.SecurePreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileInputStream;
import java.io.IOException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import de.blinkt.openvpn.core.VPNLaunchHelper;
import de.blinkt.openvpn.core.VpnStatus;
import de.blinkt.openvpn.fragments.VPNProfileFragment;
import standin.DeviceCaStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screens after sign-in. */
public class ScreensTest extends AppTest {

    /**
     * Reads the text of a TextView found under a parent; the id must name a TextView.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Takes the first notification posted, which in these tests is the VPN status one.
     */
    private Notification statusNotification() {
        return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
    }

    /**
     * Polls until the activity records a started intent; the holder array lets the lambda keep the
     * intent it found.
     */
    private Intent nextStarted(final FragmentActivity activity) throws Exception {
        final Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    /**
     * Next is pressed with nothing chosen, then with the gender only, and each press raises its
     * own alert. Once a date is picked, the form stores gender, date and year and moves on to
     * VpnCommunicationFragment. DatePicker months count from 0, so updateDate(1990, 2, 5) is
     * stored as 1990/03/05 with year 1990.
     */
    @Test
    public void genderAndBirthDateAreCheckedStoredAndLeadToTheCertificateCheck() throws Exception {
        FragmentActivity activity = startLauncher();
        InformationFragment info = InformationFragment.getInstance(false, false);
        info.show(activity.getSupportFragmentManager(), "info");
        shownFragment(activity);
        View form = info.getView();
        form.findViewById(R.id.btn_profileinfo_next).performClick();
        assertEquals(app.getString(R.string.erro_gender), alertText());
        ((CheckBox) form.findViewById(R.id.checkbox_male)).setChecked(true);
        form.findViewById(R.id.btn_profileinfo_next).performClick();
        assertEquals(app.getString(R.string.erro_dob), alertText());
        form.findViewById(R.id.signupProfile_btn_month).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(1990, 2, 5);
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        form.findViewById(R.id.btn_profileinfo_next).performClick();
        assertTrue(shownFragment(activity) instanceof VpnCommunicationFragment);
        assertEquals("Male", SecurePreferences.getStringPrefrence(app, "gender"));
        assertEquals("1990/03/05", SecurePreferences.getStringPrefrence(app, "dateofbirth"));
        assertEquals("1990", SecurePreferences.getStringPrefrence(app, "yob"));

        // with the gender known, its section is hidden and the stored gender stays
        InformationFragment dobOnly = InformationFragment.getInstance(true, false);
        dobOnly.show(activity.getSupportFragmentManager(), "dob");
        shownFragment(activity);
        dobOnly.getView().findViewById(R.id.signupProfile_btn_month).performClick();
        // The picker is confirmed without a date change; only the kept gender is checked.
        click(((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        dobOnly.getView().findViewById(R.id.btn_profileinfo_next).performClick();
        assertEquals("Male", SecurePreferences.getStringPrefrence(app, "gender"));
    }

    /**
     * With a profile name and a certificate URL stored, the certificate fragment opens that URL
     * with ACTION_VIEW and leaves registration incomplete. Once a certificate named after the
     * profile is in the user store, pausing and resuming repeats the check. That run completes
     * registration, starts VpnConnectionsActivity and finishes.
     */
    @Test
    public void certificateCheckOpensTheCertificateUntilItIsInstalled() throws Exception {
        SecurePreferences.setStringPrefrence(app, "profilename", "Ekometer");
        SecurePreferences.setStringPrefrence(app, "ccertificate.crt.url", "https://api.example/certificates/Ekometer.crt");
        ActivityController<EkoMeterActivity> controller = Robolectric.buildActivity(EkoMeterActivity.class).setup();
        EkoMeterActivity activity = controller.get();
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.ic_tabview_container, new VpnCommunicationFragment()).commitNow();
        Intent install = nextStarted(activity);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("https://api.example/certificates/Ekometer.crt", install.getDataString());
        assertFalse(new DeviceConfigurations(app).isUserRegistrationCompleted());

        // the user installs the certificate (the stand-in server's, CN=Ekometer) and comes back
        DeviceCaStore.addUserCertificate((X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new FileInputStream("target/standin/standin.cer")));
        controller.pause().resume();
        assertEquals(VpnConnectionsActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        assertTrue(new DeviceConfigurations(app).isUserRegistrationCompleted());
        assertTrue(activity.isFinishing());
    }

    /**
     * Under Robolectric the VPN check fails, so the screen says the device has no VPN support and
     * hides the VPN button. The stored e-mail and vpnusername are still shown, the on notification
     * is still posted, and no dialog opens.
     */
    @Test
    public void vpnScreenShowsTheUserAndPostsTheOnNotification() throws Exception {
        SecurePreferences.setStringPrefrence(app, "username", "user@example.com");
        SecurePreferences.setStringPrefrence(app, "vpnusername", "ek0123456789");
        VpnConnectionsActivity activity = Robolectric.buildActivity(VpnConnectionsActivity.class).setup().get();
        View screen = shownFragment(activity).getView();
        assertEquals("user@example.com", text(screen, R.id.txt_email));
        assertEquals("ek0123456789", text(screen, R.id.regid));
        assertEquals("Your device does not support vpn connection.", text(screen, R.id.lbl_vpn_status));
        assertEquals(View.GONE, screen.findViewById(R.id.btn_vpn).getVisibility());
        assertEquals(app.getString(R.string.notification_msg_on), statusNotification().extras.getString(Notification.EXTRA_TITLE));
        assertNull(ShadowDialog.getLatestDialog());
    }

    /**
     * Cancel finishes the prompt and leaves the VPN running; OK finishes it, stops the VPN and
     * replaces the status notification with the off text.
     */
    @Test
    public void disconnectStopsTheVpnOnlyWhenConfirmed() throws Exception {
        VPNLaunchHelper.startOpenVpn(new de.blinkt.openvpn.VpnProfile(), app);
        DisconnectVPN cancelled = Robolectric.buildActivity(DisconnectVPN.class).setup().get();
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE));
        assertTrue(cancelled.isFinishing());
        assertTrue(VpnStatus.isVPNActive());

        DisconnectVPN confirmed = Robolectric.buildActivity(DisconnectVPN.class).setup().get();
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(confirmed.isFinishing());
        assertFalse(VpnStatus.isVPNActive());
        assertEquals(app.getString(R.string.notification_msg_off), statusNotification().extras.getString(Notification.EXTRA_TITLE));
    }

    /**
     * Registering through requestVpnProfile stores a vpnusername the server knows and leaves the
     * terms pending, so the VPN screen opens the tnc dialog. With an unknown vpnusername the
     * server refuses: the progress dialog closes, and the terms dialog and the pending flag stay.
     * With the known id restored, the dialog is dismissed and the flag cleared.
     */
    @Test
    public void updatedTermsDialogClosesOnlyWhenTheServerAccepts() throws Exception {
        SecurePreferences.setStringPrefrence(app, "username", "user@example.com");
        FragmentActivity signIn = startLauncher();
        ((SocialSignupFragment) shownFragment(signIn)).requestVpnProfile(123);
        waitFor(() -> shownFragment(signIn) instanceof RegisterTermsFragment);
        // Kept so it can be restored later, since the unknown id below overwrites the stored one.
        String vpnId = SecurePreferences.getStringPrefrence(app, "vpnusername");

        VpnConnectionsActivity activity = Robolectric.buildActivity(VpnConnectionsActivity.class).setup().get();
        final AlertTNCDialog terms = (AlertTNCDialog) activity.getSupportFragmentManager().findFragmentByTag("tnc");
        View form = terms.getView();
        form.findViewById(R.id.btncontinue).performClick();
        assertEquals(app.getString(R.string.acceptance), alertText());
        ((CheckBox) form.findViewById(R.id.agree_checkbox)).setChecked(true);

        SecurePreferences.setStringPrefrence(app, "vpnusername", "ek-unknown");
        form.findViewById(R.id.btncontinue).performClick();
        waitFor(() -> !terms.mProgressDialog.isShowing());
        assertTrue(terms.getDialog().isShowing());
        assertTrue(SecurePreferences.isTncStatus(app));

        // a request that fails closes the progress dialog
        terms.showProgress(true, "Updating Tnc..");
        terms.onRequestError(new IOException("Network is unreachable"), 7);
        assertFalse(terms.mProgressDialog.isShowing());

        SecurePreferences.setStringPrefrence(app, "vpnusername", vpnId);
        form.findViewById(R.id.btncontinue).performClick();
        waitFor(() -> terms.getDialog() == null);
        assertFalse(SecurePreferences.isTncStatus(app));
    }

    /**
     * Menu items 0 to 3 each open a CommonWebViewFragment on their URL, and Back returns to
     * VPNProfileFragment. Item 4 starts RateUsFragment as an activity. Each page's ad-id look-up
     * is let finish before Back is pressed.
     */
    @Test
    public void menuOpensEachPageAndBackReturns() throws Exception {
        VpnConnectionsActivity activity = Robolectric.buildActivity(VpnConnectionsActivity.class).setup().get();
        String[] pages = {Constants.FAQ_URL, Constants.PRIVACY_URL, Constants.TERMSANDCONDITIONS_URL, Constants.FACEBOOK_URL};
        for (int i = 0; i < pages.length; i++) {
            assertTrue(shadowOf(activity).clickMenuItem(i));
            CommonWebViewFragment shown = (CommonWebViewFragment) shownFragment(activity);
            WebView page = shown.getView().findViewById(R.id.termsandconditionweb);
            assertEquals(pages[i], shadowOf(page).getLastLoadedUrl());
            SignInTest.waitForAdIdLookup(shown);
            activity.onBackPressed();
            assertTrue(shownFragment(activity) instanceof VPNProfileFragment);
        }
        shadowOf(activity).clickMenuItem(pages.length);
        assertEquals(RateUsFragment.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    /**
     * Returns the alert a fresh RateUsFragment launch raised, or null when the latest alert is
     * still the one from before the launch.
     */
    private AlertDialog launchRateUs() {
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        Robolectric.buildActivity(RateUsFragment.class).setup();
        AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
        return latest == before ? null : latest;
    }

    /**
     * Launches are counted in the apprater preferences: the first two show nothing and the third
     * asks. Agreeing opens this package's store page and stops later prompts. After the count is
     * cleared, the third launch asks again, and declining also stops the prompts.
     */
    @Test
    public void rateDialogComesOnTheThirdLaunchUntilAnswered() {
        assertNull(launchRateUs());
        assertNull(launchRateUs());
        click(launchRateUs().getButton(DialogInterface.BUTTON_POSITIVE));
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
        assertNull(launchRateUs());

        app.getSharedPreferences("apprater", 0).edit().clear().commit();
        assertNull(launchRateUs());
        assertNull(launchRateUs());
        AlertDialog rate = launchRateUs();
        assertNotNull(rate);
        click(rate.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertNull(launchRateUs());
    }
}
