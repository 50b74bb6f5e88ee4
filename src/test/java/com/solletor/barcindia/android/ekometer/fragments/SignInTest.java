/*
 * Covers the sign-in screen from field checks to device registration, run against the backend.
 * Each test starts from the launcher's SocialSignupFragment, set up by openSignIn. It then fills
 * the fields, calls the registration entry points directly, or hands them replies. Success stores
 * the account in SecurePreferences and shows RegisterTermsFragment, and every failure path must
 * bring the hidden login form back so the user can retry. Registration is also driven through
 * Retrofit, with the fragment as the callback.
 */
package com.solletor.barcindia.android.ekometer.fragments;

import android.Manifest;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;

import com.solletor.barcindia.android.ekometer.AppTest;
import com.solletor.barcindia.android.ekometer.R;
import com.solletor.barcindia.android.ekometer.util.ProfileCreater;
import com.solletor.barcindia.android.ekometer.webservices.IApiMethods;
import com.solletor.barcindia.android.ekometer.webservices.models.RegisterResponse;
import com.solletor.barcindia.android.utils.Constants;
import com.solletor.barcindia.android.utils.SecurePreferences;

import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign in and register the device, forgot password, the terms, registration through Retrofit. */
public class SignInTest extends AppTest {
    /**
     * Both are set before each test by openSignIn; signIn is the fragment shown on launch.
     */
    private FragmentActivity activity;
    private SocialSignupFragment signIn;

    @Before
    public void openSignIn() throws Exception {
        activity = startLauncher();
        signIn = (SocialSignupFragment) shownFragment(activity);
    }

    /**
     * Fills both fields and presses Sign in; the field checks run on the click and raise their
     * alert at once.
     */
    private void signIn(String email, String password) {
        signIn.mEditUsername.setText(email);
        signIn.mEditPassword.setText(password);
        signIn.mButttonSignIn.performClick();
    }

    private String pref(String key) {
        return SecurePreferences.getStringPrefrence(app, key);
    }

    /** Waits for the advertising-id look-up that each BaseFragment starts, as a user would before leaving. */
    static void waitForAdIdLookup(BaseFragment<?> fragment) throws Exception {
        // AsyncTask reports FINISHED only after onPostExecute has run, so the look-up's result has
        // already been applied when this returns.
        waitFor(() -> fragment.task.getStatus() == AsyncTask.Status.FINISHED);
    }

    /**
     * Polls for the text, since the toast comes from a reply that arrives in the background.
     */
    private void waitForToast(final String text) throws Exception {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * A known account ends on the terms screen with the account stored: the e-mail as username, a
     * vpnusername starting with ek, a 32-character hash key, a 12-character VPN password, the
     * profile name, terms version 1, and the terms marked pending.
     */
    @Test
    public void knownAccountRegistersTheDeviceAndOpensTheTerms() throws Exception {
        signIn("user@example.com", "Secret123");
        waitFor(() -> shownFragment(activity) instanceof RegisterTermsFragment);
        assertEquals("user@example.com", pref("username"));
        assertTrue(pref("vpnusername").startsWith("ek"));
        assertEquals(32, pref("hashkey").length());
        assertEquals(12, pref("vpnpass").length());
        assertEquals("Ekometer", pref("profilename"));
        assertEquals("1", pref("tnc_version"));
        assertTrue(SecurePreferences.isTncStatus(app));
    }

    /**
     * A refused login shows a toast, brings the form back and stores no hash key.
     */
    @Test
    public void wrongPasswordShowsTheFormAgain() throws Exception {
        signIn("user@example.com", "Wrong1234");
        waitForToast("Unable to login , please try again!");
        assertEquals(View.VISIBLE, signIn.mEmailLoginForm.getVisibility());
        assertEquals("", pref("hashkey"));
    }

    /**
     * The checks run e-mail first, then password. An empty e-mail, a name that is not an address,
     * a blank password, 7 characters (Secret1) and 17 characters each raise their alert and keep
     * the form. The bounds, 8 (Secret12) and 16 (Secret1234567890) characters, pass and hide the
     * form as the request starts.
     */
    @Test
    public void eachFieldCheckShowsItsAlert() {
        String[][] cases = {{"", "Secret123", "Username cannot be empty"},
                {"user", "Secret123", "Please enter a valid username"},
                {"user@example.com", "", "Password cannot be blank."},
                {"user@example.com", "Secret1", "Password error Minimum 8 characters required."},
                {"user@example.com", "Secret1234567890x", "Password cannot be greater than 16 characters"}};
        for (String[] c : cases) {
            signIn(c[0], c[1]);
            assertEquals(c[2], alertText());
            assertEquals(View.VISIBLE, signIn.mEmailLoginForm.getVisibility());
            // Dismissed before the next case raises its own alert.
            ShadowDialog.getLatestDialog().dismiss();
        }
        for (String bound : new String[] {"Secret12", "Secret1234567890"}) {
            // Shown again by hand, since an accepted case hides it.
            signIn.mEmailLoginForm.setVisibility(View.VISIBLE);
            signIn("nobody@example.com", bound);
            assertEquals(View.GONE, signIn.mEmailLoginForm.getVisibility());
        }
    }

    @Test
    public void refusedRegistrationShowsTheServersMessage() throws Exception {
        // no user name is stored, so the backend refuses the profile
        signIn.mEmailLoginForm.setVisibility(View.GONE);
        // With the form hidden as during a request, the refusal must show the server's message,
        // restore the form and store no vpnusername.
        signIn.requestVpnProfile(123);
        waitForToast("Registration failed: the profile has no username");
        assertEquals(View.VISIBLE, signIn.mEmailLoginForm.getVisibility());
        assertEquals("", pref("vpnusername"));
    }

    /** Hands a registration reply to the screen, its form hidden as while a request runs; the form must come back. */
    private void replyShowsTheFormAgain(Runnable reply) {
        signIn.mEmailLoginForm.setVisibility(View.GONE);
        reply.run();
        assertEquals(View.VISIBLE, signIn.mEmailLoginForm.getVisibility());
    }

    /**
     * Parses the JSON with Gson into the Retrofit model and hands it to onResponse, as Retrofit
     * would.
     */
    private void retrofitReply(String json) {
        signIn.onResponse(new Gson().fromJson(json, RegisterResponse.class));
    }

    /**
     * registerReponse rejects text that is not JSON, a status other than exactly lowercase success
     * (Success here), and Failure. Each gets the unable_request toast and stores no vpnusername. A
     * success whose hash key has only 4 characters raises the hash-key alert and stays on sign-in.
     * Through Retrofit the same short key gives the same alert, and a reply with no status toasts
     * its message.
     */
    @Test
    public void registrationReplyErrorPaths() {
        String unable = app.getString(R.string.unable_request);
        replyShowsTheFormAgain(() -> signIn.registerReponse("not json"));
        assertEquals(unable, ShadowToast.getTextOfLatestToast());
        replyShowsTheFormAgain(() -> signIn.registerReponse("{\"status\":\"Success\",\"username\":\"ek1\"}"));
        assertEquals(unable, ShadowToast.getTextOfLatestToast());
        assertEquals("", pref("vpnusername"));
        replyShowsTheFormAgain(() -> signIn.registerReponse("{\"status\":\"Failure\"}"));
        assertEquals(unable, ShadowToast.getTextOfLatestToast());
        replyShowsTheFormAgain(() -> signIn.registerReponse("{\"status\":\"success\",\"username\":\"ek1\",\"password\":\"p\",\"gateway\":\"g\","
                + "\"profilename\":\"n\",\"profile_url\":\"u\",\"hash_key\":\"abcd\",\"certificateUrl\":\"c\",\"tnc_version\":\"1\"}"));
        assertEquals("Hashkey not generated. Please try again later", alertText());
        assertTrue(shownFragment(activity) instanceof SocialSignupFragment);

        // through Retrofit: a short hash key, and a reply with no status
        ShadowDialog.getLatestDialog().dismiss();
        replyShowsTheFormAgain(() -> retrofitReply("{\"status\":\"success\",\"hash_key\":\"abcd\"}"));
        assertEquals("Hashkey not generated. Please try again later", alertText());
        replyShowsTheFormAgain(() -> retrofitReply("{\"message\":\"Device blocked\"}"));
        assertEquals("Device blocked", ShadowToast.getTextOfLatestToast());
    }

    /**
     * With no active network, the sign-in click raises async_task_error and the form returns; an
     * error callback during registration restores the form the same way.
     */
    @Test
    public void lostConnectionAfterSignInShowsTheFormAgain() throws Exception {
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        signIn("user@example.com", "Secret123");
        waitFor(() -> signIn.mEmailLoginForm.getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.async_task_error), alertText());

        // the connection lost while registering
        signIn.mEmailLoginForm.setVisibility(View.GONE);
        signIn.onRequestError(new IOException("Network is unreachable"), 123);
        assertEquals(View.VISIBLE, signIn.mEmailLoginForm.getVisibility());
    }

    @Test
    public void registersWithoutThePhoneStatePermission() throws Exception {
        // READ_PHONE_STATE is denied both to the app and in the telephony shadow, and registration
        // must still reach the terms screen.
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(app.getSystemService(android.telephony.TelephonyManager.class)).setReadPhoneStatePermission(false);
        signIn("user@example.com", "Secret123");
        waitFor(() -> shownFragment(activity) instanceof RegisterTermsFragment);
    }

    /** Registers with the server, keeping its reply, which names the IMEIs it was sent. */
    public static class RecordingSignIn extends SocialSignupFragment {
        /**
         * Raw reply of the last completed request; null until one arrives, which the test polls
         * for.
         */
        String reply;

        /**
         * No super call, so the reply is only kept and the screen stays where it is.
         */
        @Override
        public void onRequestCompleted(String response, int reqCode) {
            reply = response;
        }
    }

    /**
     * Both slots report the same device id. The server echoes the IMEIs it received, joined with
     * |, and the id appears once, followed by a single separator.
     */
    @Test
    public void sameImeiInBothSlotsIsSentOnce() throws Exception {
        ShadowTelephonyManager telephony = shadowOf(app.getSystemService(android.telephony.TelephonyManager.class));
        telephony.setDeviceId(0, "356938035643809");
        telephony.setDeviceId(1, "356938035643809");
        SecurePreferences.setStringPrefrence(app, "username", "user@example.com");
        final RecordingSignIn recording = new RecordingSignIn();
        // The recording fragment takes the sign-in fragment's place in the same container, so
        // requestVpnProfile runs while attached to the activity.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.ic_tabview_container, recording).commitNow();
        recording.requestVpnProfile(123);
        waitFor(() -> recording.reply != null);
        assertEquals("Device registered with IMEIs 356938035643809|", new JSONObject(recording.reply).getString("message"));
    }

    /**
     * Forgot password opens its web page in a new fragment; Cancel pops back to the same sign-in
     * instance, which is visible again.
     */
    @Test
    public void forgotPasswordOpensItsPageAndCancelGoesBack() throws Exception {
        signIn.mBtnForgotPass.performClick();
        ForgotPasswordFragment forgot = (ForgotPasswordFragment) shownFragment(activity);
        WebView page = forgot.getView().findViewById(R.id.termsandconditionweb);
        assertEquals("https://auth.example/Login/ForgotPassword.aspx", shadowOf(page).getLastLoadedUrl());
        waitForAdIdLookup(forgot);
        forgot.getView().findViewById(R.id.btnCancel).performClick();
        assertTrue(shownFragment(activity) == signIn);
        assertTrue(signIn.isVisible());
    }

    /**
     * On the terms screen, Continue first raises the acceptance alert; once the checkbox is ticked
     * it leads to VpnCommunicationFragment and clears the pending-terms flag.
     */
    @Test
    public void acceptingTheTermsOpensTheCertificateCheck() throws Exception {
        signIn("tester@example.com", "Passw0rd99");
        waitFor(() -> shownFragment(activity) instanceof RegisterTermsFragment);
        View terms = shownFragment(activity).getView();
        terms.findViewById(R.id.btncontinue).performClick();
        assertEquals(app.getString(R.string.acceptance), alertText());
        terms.findViewById(R.id.agree_checkbox).performClick();
        terms.findViewById(R.id.btncontinue).performClick();
        waitFor(() -> shownFragment(activity) instanceof VpnCommunicationFragment);
        assertFalse(SecurePreferences.isTncStatus(app));
    }

    /**
     * Builds its own Retrofit client on BASEURL and enqueues with the fragment as the callback. A
     * profile built with no stored username is refused with the server's message, and the form
     * returns. After the username is stored, the same call registers and stores an ek-prefixed id
     * and a 32-character hash key.
     */
    @Test
    public void retrofitRegistrationStoresTheReplyOrShowsTheRefusal() throws Exception {
        // on a device Retrofit calls back on the main thread; under the JVM's name it has to be told
        IApiMethods api = new Retrofit.Builder().baseUrl(Constants.BASEURL + "/")
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .addConverterFactory(GsonConverterFactory.create()).build().create(IApiMethods.class);
        signIn.mEmailLoginForm.setVisibility(View.GONE);
        api.regsitered(new ProfileCreater(activity, new JSONObject()).getObject()).enqueue(signIn);
        waitForToast("Registration failed: the profile has no username");
        assertEquals(View.VISIBLE, signIn.mEmailLoginForm.getVisibility());

        SecurePreferences.setStringPrefrence(app, "username", "user@example.com");
        // A new ProfileCreater is built for this call, so the username stored just above goes into
        // the second request.
        api.regsitered(new ProfileCreater(activity, new JSONObject()).getObject()).enqueue(signIn);
        waitFor(() -> shownFragment(activity) instanceof RegisterTermsFragment);
        assertTrue(pref("vpnusername").startsWith("ek"));
        assertEquals(32, pref("hashkey").length());
    }
}
