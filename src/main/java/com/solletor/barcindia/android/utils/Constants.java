/*
 * Collects shared compile-time constants: step and request codes, server endpoint URLs, login-type
 * labels, preference key names, notification IDs and a log tag. The preference keys are passed to
 * SecurePreferences, whose prefixed accessors store each one under "SecurePreferences" plus the
 * key. The URL strings are joined to BASEURL at compile time, which lets API_REGISTER serve as a
 * Retrofit annotation value.
 */
package com.solletor.barcindia.android.utils;

public class Constants {
    public static final int REGISTRATION_PROCESS=123;
    /**
     * Steps 1 to 3 are numbered in sequence, and the request codes 5 to 7 use a separate range, so
     * no step value equals a request value.
     */
    public static final int REGISTRATION_STEP1=1,REGISTRATION_STEP2=2,REGISTRATION_STEP3=3;
    public static final int REQUEST_TYPE_IS_ELIGIBLE=5,REQUEST_GEO_LOCATION=6,REQUEST_TYPE_TNC_UPDATE=7;
    /**
     * Changing BASEURL moves every endpoint built from it; FORGOT_PASSWORD_URL uses a different
     * host and does not follow.
     */
    public static final String BASEURL="https://meter-portal.example";
    public static final String API_REGISTER=BASEURL+"/android/api_registerDevice.php";
    public static final String FAQ_URL=BASEURL+"/android/faq.php";
    public static final String TNC_UPDATE_STATUS =BASEURL+"/android/api_update_tncver.php";

    public static final String PROCESSRUNNING="m.odm.ovpn";
    public static final String FACEBOOK_URL="https://www.facebook.com/pages/Example-Page/0000000000000000";
    public static final String GATEWAYURL="vpn-gateway.example";
    public static final String SERIALIZED_OBJECT ="barcCertEkometer.ser";

    public static final String TERMSANDCONDITIONS_URL=BASEURL+"/android/tnc.php";
    public static final String FORGOT_PASSWORD_URL="https://auth-service.example/Login/ForgotPassword.aspx";
    public static final String PRIVACY_URL=BASEURL+"/android/privacypolicy.php";
    public static final String STATUS_CHECK_URL=BASEURL+"/android/chk_status.php";


   public static final String LOGINTYPE_FACEBOOK="facebook";
   public static final String LOGINTYPE_GMAIL="gmail";
   public static final String LOGINTYPE_MANUAL="edtUsername";

    public static final String PREF_HASH_KEY="hashkey";
    public static final String PREF_USERNAME="username";
    public static final String PREF_VPNCONNECTIONSTATE="connectionstablished";
    public static final String PREF_VPN_USERNAME_KEY="vpnusername";
    public static final String PREF_VPN_USERNAME_PASS="vpnpass";
    public static final String REGISTER_ONCE ="UserOnceRegistered";

    /**
     * SecurePreferences.getCertificateUrl reads this key and replaces any value that lacks ".crt"
     * with a fixed URL.
     */
    public static final String PREF_CERTIFICATE_PROFILEURL = "ccertificate.crt.url";
    public static final String PREF_CERTIFICATE_URL = "certificateUrl";
    /**
     * VpnConnectionThread reads this through getStringPrefrence and falls back to its default
     * profile name when the value is empty.
     */
    public static final String PREF_CERTIFICATE_PROFILENAME ="profilename";

    public static final String PREF_DEVICEID ="device_id";
    public static final String PREF_OS ="device_os";
    public static final String PREF_DEVICE_BRAND ="device_brand";
    public static final String PREF_DEVICE_MODEL ="device_model";
    public static final String PREF_LANDING_PAGE ="landing_page";

    public static final String PREF_FIRSTNAME ="first_name";
    public static final String PREF_LASTNAME ="last_name";
    public static final String PREF_DATEOFBIRTH ="dateofbirth";
    public static final String PREF_YEAR_OF_BIRTH = "yob";

    /**
     * Holds the same string as PREF_DATEOFBIRTH, so both names address one stored entry.
     */
    public static final String DATEOFBIRTH = "dateofbirth";
    public static final String PREF_GENDER ="gender";
    public static final String PREF_PICTURE ="profile.picture";
    public static final String PREF_ADID ="add_id";
    public static final String PREF_LATITUDE ="pref.latitude";
    public static final String PREF_LONGITUDE ="pref.longitude";
    public static final String PREF_ROADNAME ="pref.roadname";
    public static final String PREF_LOCALITY ="pref.locality";
    public static final String PREF_CITY ="pref.city";
    public static final String PREF_STATE ="pref.state";
    public static final String PREF_COUNTRY ="pref.country";
    public static final String PREF_PINCODE ="pref.pincode";
    public static final String PREF_TNC_VERSION ="tnc_version";
    public  static  final String PREF_RECRUITEDBY = "recruited_by";

    public static final String ISCERTIFICATEINTSALL_FOR_MAT = "installcertmat";
    //notification specifications
    public  static  final int NOTIFICATION_ID = 100, NOTIFICATION_ID_BIG_IMAGE = 101;
    public static final String LOG="Ekometer";


}
