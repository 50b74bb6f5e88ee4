/*
 * Checks off the UI thread whether a CA certificate matching the stored VPN profile name is
 * installed, and reports the outcome to a listener. onPreExecute builds the progress dialog on the
 * UI thread. doInBackground loads the certificate store. onPostExecute dismisses the dialog, takes
 * the profile name from preferences and scans the user-source certificates. Only whether a match
 * exists decides which listener callback fires.
 */
package com.solletor.barcindia.android.ekometer.webservices;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.solletor.barcindia.android.ekometer.listener.OnVpnConnectionListener;
import com.solletor.barcindia.android.utils.Constants;
import com.solletor.barcindia.android.utils.SecurePreferences;

import java.security.cert.X509Certificate;
import java.util.Hashtable;
import java.util.Map;

public class VpnConnectionThread extends AsyncTask<Void,String,TrustedCertificateManager>  {

    private String profileName;
    String DEFAULT_PROFILENAME = "Barc";
    Context mContext;
    OnVpnConnectionListener mListener;
    boolean isShowDialog;
    /**
     * Only certificates from the USER source are scanned; system-installed ones are not consulted.
     */
    TrustedCertificateManager.TrustedCertificateSource mSource = TrustedCertificateManager.TrustedCertificateSource.USER;
    ProgressDialog mProgressDialog;
    /**
     * isTrue only decides whether the dialog is shown; onPreExecute creates it either way.
     */
    public VpnConnectionThread(Context context, OnVpnConnectionListener listener, boolean isTrue) {
        this.mContext = context;
        this.mListener = listener;
        this.isShowDialog = isTrue;

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Built here on the UI thread before showDialog runs, because showDialog uses
        // mProgressDialog without a null check.
        mProgressDialog=new ProgressDialog(mContext);
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);
        showDialog (isShowDialog,"Authenticating Ekometer certificate..");
    }


    protected void showDialog(boolean isShow,String message){
        if(isShow) {
            mProgressDialog.setMessage(message);
            mProgressDialog.show();
        }
    }

    protected void DismissDialog(){
        // The null check covers a call made before onPreExecute has created the dialog.
        if(mProgressDialog!=null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    protected TrustedCertificateManager doInBackground(Void... params) {
        return TrustedCertificateManager.getInstance().load();
    }

    @Override
    protected void onProgressUpdate(String... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onPostExecute(TrustedCertificateManager result) {
        super.onPostExecute(result);
        // The dialog is dismissed before the null check, so it closes even when loading returned
        // null; in that case neither listener callback fires.
        DismissDialog();
        //checking certificate exists or not

        if (result != null) {
            SecurePreferences.getStringPrefrence(mContext, Constants.PREF_CERTIFICATE_PROFILENAME);
            // getStringPrefrence returns "" for a missing entry, so nothing stored gives "Barc",
            // while a stored "Xyz" gives "Xyz".
            profileName = TextUtils.isEmpty(SecurePreferences.getStringPrefrence(mContext, Constants.PREF_CERTIFICATE_PROFILENAME)) ?
                    DEFAULT_PROFILENAME : SecurePreferences.getStringPrefrence(mContext, Constants.PREF_CERTIFICATE_PROFILENAME);

            TrustedCertificateEntry obj = null;
            Hashtable<String, X509Certificate> certificates = result.getCACertificates(mSource);
            // Hashtable iteration order is unspecified, so with several matching certificates any
            // one of them may be picked; only whether one exists matters below.
            for (Map.Entry<String, X509Certificate> entry : certificates.entrySet()) {
                TrustedCertificateEntry trustedCertificates = new TrustedCertificateEntry(entry.getKey(), entry.getValue());
                String subjectname = trustedCertificates.getSubjectPrimary();
                String secondry = trustedCertificates.getSubjectSecondary();
                String alias = trustedCertificates.getAlias();
                Log.d("SubjectPrimary", subjectname);
                Log.d("SubjectSecondry", secondry);
                Log.d("alias", alias);

                // The match on the subject's primary name ignores case, so a subject "BARC"
                // matches the profile "Barc".
                if (subjectname.equalsIgnoreCase(profileName)) {
                    obj = new TrustedCertificateEntry(entry.getKey(), entry.getValue());
                    break;
                }
            }
            if (obj == null) {
                if(mListener!=null){
                    mListener.onCertificateNotFound();
                }

            }else  {
                if(mListener!=null){
                    mListener.onCertificateFound();
                }
            }
        }
    }
}
