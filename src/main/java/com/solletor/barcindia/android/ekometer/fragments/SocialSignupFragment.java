/*
 * Drives a manual email-and-password sign-up screen, from form checks through a SOAP login call to
 * a JSON registration response that opens the terms screen. A click on the sign-in button checks
 * the inputs, hides the form and starts CallWebService. That task's result goes to proceedSuccess,
 * which stores profile and device details in SecurePreferences and asks BaseFragment for a VPN
 * profile under the REGISTRATION_PROCESS code. The reply comes back through onResponseHandle to
 * registerReponse, or as a RegisterResponse to onResponse. Both save the VPN credentials and move
 * on only when the stored hash key is long enough. mCoreData and the form's visibility are shared
 * across these steps, and every failure path shows the form again.
 */
package com.solletor.barcindia.android.ekometer.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.solletor.barcindia.android.ekometer.R;
import com.solletor.barcindia.android.ekometer.models.UserInfoModel;
import com.solletor.barcindia.android.ekometer.models.VpnProfile;
import com.solletor.barcindia.android.ekometer.webservices.models.RegisterResponse;
import com.solletor.barcindia.android.soap.SoapRequester;
import com.solletor.barcindia.android.utils.Constants;
import com.solletor.barcindia.android.utils.SecurePreferences;
import com.solletor.barcindia.android.utils.Utility;
import com.google.android.gms.auth.GooglePlayServicesAvailabilityException;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class SocialSignupFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Profile being built for this sign-up. Its login type is set in onCreate and later stored as
     * "recruited_by".
     */
    protected UserInfoModel mCoreData;
    /**
     * Request code passed to both the Play Services error dialog and the recovery activity in
     * handleException.
     */
    public static final int REQUEST_CODE_RECOVER_FROM_PLAY_SERVICES_ERROR = 1002;

    @InjectView(R.id.email_login_form)
    LinearLayout mEmailLoginForm;

    @InjectView(R.id.edtUsername)
    EditText mEditUsername;

    @InjectView(R.id.password)
    EditText mEditPassword;


    @InjectView(R.id.email_sign_in_button)
    Button mButttonSignIn;

    @InjectView(R.id.txtforgotPassword)
    TextView mBtnForgotPass;

    @InjectView(R.id.progressBar)
    ProgressBar progressBar;




    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Records in preferences that registration has reached step 2 before any view exists.
        super.onCreate(savedInstanceState);

        SecurePreferences.putInt(getActivity(), Constants.REGISTRATION_PROCESS, Constants.REGISTRATION_STEP2);
        mCoreData = new UserInfoModel();
        mCoreData.setLoginType(UserInfoModel.Type.MANUAL);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with no parent, so root layout params are not applied. The view is added by the
        // fragment manager.
        View view = inflater.inflate(R.layout.fragment_login, null);
        // Fills every @InjectView field through the generated injector. Every later use of those
        // fields depends on this having run first.
        ButterKnife.inject(this, view);
        TextView txtEkometer=(TextView) view.findViewById(R.id.txtEkometer);
        txtEkometer.setText(getSpanableText());
        return view;

    }

    private void showUserInfoDialog(boolean isGender, boolean isDob) {
        InformationFragment dFragment = InformationFragment.getInstance(isGender, isDob);
        // Show DialogFragment
        FragmentManager fm = getActivity().getSupportFragmentManager();
        dFragment.show(fm, "Dialog Fragment");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the injected button, text view and progress bar are already
        // set.
        initClicks();

        mDeviceConfig.putDeviceDetails();
    }

    private void initClicks() {
        mButttonSignIn.setOnClickListener(this);

        mBtnForgotPass.setOnClickListener(this);
        mBtnForgotPass.setOnClickListener(this);
        // The progress bar starts hidden and is shown only while the login task runs.
        progressBar.setVisibility(View.GONE);



    }

    /**
     * Shows a title-less dialog on a transparent background that can't be cancelled by touch or
     * the back key, so only its OK button closes it.
     */
    private void showAlert(Context mcontext, String message) {

        final Dialog dialog = new Dialog(mcontext);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        // The content view must be set before the findViewById calls, or they find nothing.
        dialog.setContentView(R.layout.custom_alert_dialog);
        TextView text = (TextView) dialog.findViewById(R.id.dialog_txt);
        text.setText(message);

        dialog.show();

        Button declineButton = (Button) dialog.findViewById(R.id.alert_ok_dialog);
        declineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }


    /**
     * matches() must consume the whole string, and the lookaheads add the conditions. For example,
     * "Password1" passes, while "password1" fails for lack of an uppercase letter.
     */
    public boolean isValidPassword(final String password) {

        Pattern pattern;
        Matcher matcher;
        // At least 8 characters with one uppercase letter and one digit
        final String PASSWORD_PATTERN = "^.*(?=.{8,})(?=.*[A-Z])(?=.*[0-9]).*$";
        pattern = Pattern.compile(PASSWORD_PATTERN);
        matcher = pattern.matcher(password);

        return matcher.matches();

    }


    @Override
    public void onClick(View v) {
        // Hides the soft keyboard before either action, using the clicked view.
        Utility.hideKeyboard(v, getActivity());
        switch (v.getId()) {
            case R.id.txtforgotPassword: {

                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                ForgotPasswordFragment mFragment = new ForgotPasswordFragment();
                Bundle bundle = new Bundle();
                mFragment.setArguments(bundle);
                // Hides this fragment and swaps the container to ForgotPasswordFragment. The
                // back-stack entry lets Back return here, and commitAllowingStateLoss lets the
                // commit go through even after state has been saved.
                transaction.hide(this);
                transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);

                transaction.replace(R.id.ic_tabview_container, mFragment);
                transaction.addToBackStack(null);
                transaction.commitAllowingStateLoss();

            }
            break;
            case R.id.email_sign_in_button: {
                String email = mEditUsername.getText().toString();

                String password = mEditPassword.getText().toString();

                // Checks run in this order and stop at the first failure: empty email, invalid
                // email, empty password, then a length outside 8 to 16. For example, "abc12345" (8
                // chars) passes, and a 17-char password is rejected.
                if (TextUtils.isEmpty(email)) {

                    showAlert(getActivity(), "Username cannot be empty");
                    return;
                } else if (!Utility.isEmailValid(email)) {

                    showAlert(getActivity(), "Please enter a valid username");

                    return;

                } else if (TextUtils.isEmpty(password)) {
                    showAlert(getActivity(), "Password cannot be blank.");
                    return;
                } else if (password.length() < 8) {
                    showAlert(getActivity(), "Password error Minimum 8 characters required.");
                    return;
                } else if (password.length() > 16) {
                    showAlert(getActivity(), "Password cannot be greater than 16 characters");

                    return;
                }
                // The form stays hidden until a failure path in the task result or a later
                // response shows it again.
                progressBar.setVisibility(View.VISIBLE);
                mEmailLoginForm.setVisibility(View.GONE);
                new CallWebService(email, password).execute();

            }
            break;
        }
    }


    /**
     * Called with the SOAP result, which is stored as the user's email. The gender and date of
     * birth are fixed values, and the Android release, brand, model and app version are saved
     * alongside them.
     */
    private void proceedSuccess(String dp) {

        String AndroidVersion = Build.VERSION.RELEASE;


        String version = "";
        // If the package lookup fails, version stays "". That empty string is what gets stored
        // under "landing_page".
        try {
            PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {

            e.printStackTrace();
        }
        mCoreData.setEmail(dp);
        mCoreData.setGender("Male");
        mCoreData.setDateofbirth("01/01/1900");
        SecurePreferences.setStringPrefrence(getActivity(), "first_name", "");
        SecurePreferences.setStringPrefrence(getActivity(), "last_name", "");
        SecurePreferences.setStringPrefrence(getActivity(), "username", mCoreData.getEmail().trim());
        SecurePreferences.setStringPrefrence(getActivity(), "device_id", Utility.getAndroidId(getActivity()));
        SecurePreferences.setStringPrefrence(getActivity(), "gender", mCoreData.getGender());
        SecurePreferences.setStringPrefrence(getActivity(), "profile.picture", mCoreData.getProfilePic());
        String yob = "1900";
        if (!TextUtils.isEmpty(mCoreData.getDateofbirth())) {
            yob = "1900";
        }
        SecurePreferences.setStringPrefrence(getActivity(), "dateofbirth", mCoreData.getDateofbirth());
        SecurePreferences.setStringPrefrence(getActivity(), "yob", yob);
        SecurePreferences.setStringPrefrence(getActivity(), "device_os", AndroidVersion);
        SecurePreferences.setStringPrefrence(getActivity(), "device_brand", Build.BRAND);
        SecurePreferences.setStringPrefrence(getActivity(), "device_model", Build.MODEL);
        SecurePreferences.setStringPrefrence(getActivity(), "landing_page", version);
        SecurePreferences.setStringPrefrence(getActivity(), "recruited_by", mCoreData.getLoginType());

        // Reads back the stored gender and date of birth. If either is empty, a dialog asks for
        // the missing data, and the flags tell it which of the two are already present.
        if (TextUtils.isEmpty(SecurePreferences.getStringPrefrence(getActivity(), "gender"))
                || TextUtils.isEmpty(SecurePreferences.getStringPrefrence(getActivity(), "dateofbirth"))) {
            showUserInfoDialog(!TextUtils.isEmpty(SecurePreferences.getStringPrefrence(getActivity(), "gender")),
                    !TextUtils.isEmpty(SecurePreferences.getStringPrefrence(getActivity(), "dateofbirth")));
        } else {

            if (Utility.isConnectedToInternet(getActivity())) {
                // The request code must match the case in onResponseHandle. Any other code is
                // silently dropped there.
                requestVpnProfile(Constants.REGISTRATION_PROCESS);
            } else {
                // Without a connection no request is sent, and the form is shown again with an
                // error.
                mEmailLoginForm.setVisibility(View.VISIBLE);
                showErrorMessage(R.string.async_task_error);
            }

        }
    }


    /**
     * Posts the toast to the UI thread, so it can be called from a worker thread.
     */
    public void show(final String message) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Utility.showToast(getActivity(), message);
            }
        });
    }

    /**
     * Handles only two exception types on the UI thread, and any other exception is ignored. A
     * Play Services availability error shows the library's error dialog. A recoverable auth error
     * launches the supplied intent for a result, using the same request code.
     */
    public void handleException(final Exception e) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (e instanceof GooglePlayServicesAvailabilityException) {
                    int statusCode = ((GooglePlayServicesAvailabilityException) e).getConnectionStatusCode();
                    Dialog dialog = GooglePlayServicesUtil.getErrorDialog(statusCode, getActivity(),
                            REQUEST_CODE_RECOVER_FROM_PLAY_SERVICES_ERROR);
                    dialog.show();
                } else if (e instanceof UserRecoverableAuthException) {
                    Intent intent = ((UserRecoverableAuthException) e).getIntent();
                    startActivityForResult(intent, REQUEST_CODE_RECOVER_FROM_PLAY_SERVICES_ERROR);
                }
            }
        });
    }


    @Override
    protected void startConnection(VpnProfile profile) {


    }

    @Override
    public void onRequestError(Exception e, int requestCode) {
        super.onRequestError(e, requestCode);
        // After the base class handles the error, the hidden form is shown again so the user can
        // retry.
        mEmailLoginForm.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResponseHandle(String response, int responsecode) {
        // Only REGISTRATION_PROCESS is handled. Its response is parsed as JSON by registerReponse.
        switch (responsecode) {
            case Constants.REGISTRATION_PROCESS:
                registerReponse(response);
                break;
        }
    }

    @Override
    protected void onResponse(Object target) {
        // Typed counterpart of registerReponse. It keeps the same preference keys and the same
        // hash-key rule, but it also requires the fragment to be visible before it navigates.
        if (target instanceof RegisterResponse) {
            RegisterResponse object = (RegisterResponse) target;
            if (object != null && object.getStatus()) {
                SecurePreferences.setTncStatus(getActivity(), true);
                SecurePreferences.setStringPrefrence(getActivity(), "tnc_version", object.getTncVersion());

                SecurePreferences.setStringPrefrence(getActivity(), "vpnusername", object.getUsername());
                SecurePreferences.setStringPrefrence(getActivity(), "vpnpass", object.getPassword());
                SecurePreferences.setStringPrefrence(getActivity(), "hashkey", object.getHash_key());
                SecurePreferences.setStringPrefrence(getActivity(), "certificateUrl", object.getCertificateUrl());
                SecurePreferences.setStringPrefrence(getActivity(), "ccertificate.crt.url", object.getProfile_url());
                SecurePreferences.setStringPrefrence(getActivity(), "profilename", object.getProfilename());


                // The stored hash key must be longer than 4 characters to continue to the terms
                // screen. Otherwise the form is shown again with an alert.
                if (SecurePreferences.getStringPrefrence(getActivity(), "hashkey").length() > 4 && isVisible()) {
                    FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                    RegisterTermsFragment mFragment = new RegisterTermsFragment();
                    Bundle bundle = new Bundle();
                    mFragment.setArguments(bundle);
                    transaction.replace(R.id.ic_tabview_container, mFragment);
                    transaction.addToBackStack(null);
                    transaction.commitAllowingStateLoss();
                } else {
                    mEmailLoginForm.setVisibility(View.VISIBLE);
                    showAlert(getActivity(), "Hashkey not generated. Please try again later");
                }


            } else {
                mEmailLoginForm.setVisibility(View.VISIBLE);
                // On a failed status, the server's message is shown in a toast.
                Toast.makeText(getActivity(), object == null ? "Unable to handle this request" : object.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * All eight fields are read before anything is written. A missing key throws JSONException,
     * which leaves preferences untouched and shows the form again with the unable_request toast.
     */
    protected void registerReponse(String response) {
        try {

            JSONObject object = new JSONObject(response);
            // The status is compared ignoring case, so "SUCCESS" and "success" both count as
            // success.
            String status = object.getString("status");

            if (status.equalsIgnoreCase("Success")) {
                String username = object.getString("username"),
                        password = object.getString("password"),
                        gateway = object.getString("gateway"),
                        profile_name = object.getString("profilename"),
                        profile_url = object.getString("profile_url"),
                        hashKey = object.getString("hash_key"),
                        certificateUrl = object.getString("certificateUrl"),
                        tnc_version = object.getString("tnc_version");


                SecurePreferences.setTncStatus(getActivity(), true);
                SecurePreferences.setStringPrefrence(getActivity(), "tnc_version", tnc_version);

                SecurePreferences.setStringPrefrence(getActivity(), "vpnusername", username);
                SecurePreferences.setStringPrefrence(getActivity(), "vpnpass", password);
                SecurePreferences.setStringPrefrence(getActivity(), "certificateUrl", certificateUrl);
                SecurePreferences.setStringPrefrence(getActivity(), "ccertificate.crt.url", profile_url);
                SecurePreferences.setStringPrefrence(getActivity(), "profilename", profile_name);
                // The hash key is stored last, and the check below reads it back from preferences.
                SecurePreferences.setStringPrefrence(getActivity(), "hashkey", hashKey);


                // For example, a 5-character key opens RegisterTermsFragment, while a 4-character
                // key shows the form again with an alert.
                if (SecurePreferences.getStringPrefrence(getActivity(), "hashkey").length() > 4) {

                    FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                    RegisterTermsFragment mFragment = new RegisterTermsFragment();
                    Bundle bundle = new Bundle();
                    mFragment.setArguments(bundle);
                    transaction.replace(R.id.ic_tabview_container, mFragment);
                    transaction.addToBackStack(null);
                    transaction.commitAllowingStateLoss();

                } else {
                    mEmailLoginForm.setVisibility(View.VISIBLE);
                    showAlert(getActivity(), "Hashkey not generated. Please try again later");

                }
            } else {
                mEmailLoginForm.setVisibility(View.VISIBLE);
                // If the reply has no "message" key, getString throws, and the catch below shows
                // the generic unable_request toast instead.
                Toast.makeText(getActivity(), object.getString("message"), Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            mEmailLoginForm.setVisibility(View.VISIBLE);
            Utility.showToast(getActivity(), getString(R.string.unable_request));
        }
    }


    /**
     * Runs the SOAP login off the UI thread with the email and password captured when the button
     * was clicked. No params are passed to execute.
     */
    class CallWebService extends AsyncTask<String, Void, String> {
        private final String mEmail;
        private final String mPassword;

        public CallWebService(String email, String password) {
            mEmail = email;
            mPassword = password;
        }

        @Override
        protected void onPostExecute(String value) {
            // If the fragment is no longer visible, the result is dropped and no UI is touched,
            // including the progress bar.
            if (isVisible()) {
                progressBar.setVisibility(View.GONE);

                if (!TextUtils.isEmpty(value) && value.length() > 3) {
                    try {

                        proceedSuccess(value);
                    } catch (Exception ex) {
                        mEmailLoginForm.setVisibility(View.VISIBLE);
                        Toast.makeText(getActivity(), value + " " + ex.getMessage(), Toast.LENGTH_LONG).show();
                    }
                } else {
                    mEmailLoginForm.setVisibility(View.VISIBLE);
                    Toast.makeText(getActivity(), "Unable to login , please try again!", Toast.LENGTH_LONG).show();
                }
            }
        }


        private String validateDp(String value) {
            // Removes every space, then trims other surrounding whitespace. For example, " a b\n"
            // becomes "ab".
            return value.replace(" ", "").trim();
        }

        @Override
        protected String doInBackground(String... params) {
            // Builds the request with SoapRequester's fixed namespace and method, sets the
            // credentials as properties, and returns the raw response string to onPostExecute.
            SoapRequester soapObject = new SoapRequester(SoapRequester.NAMESPACE,
                    SoapRequester.METHOD_NAME);
            soapObject.setProperties(mEmail, mPassword);
            return soapObject.getResponse();
        }
    }

}
