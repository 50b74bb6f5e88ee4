/*
 * Holds the registration reply parsed from JSON and exposes its fields through getters, with
 * status turned into a boolean. Every field carries @Expose for Gson. Most strings start as "", so
 * a key missing from the reply reads back as an empty string. status and tnc_version start as
 * null, and survey_status starts as false.
 */
package com.solletor.barcindia.android.ekometer.webservices.models;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * Serializable lets an instance be written with Java object serialization; all fields are Strings
 * or a boolean, so no extra handling is needed.
 */
public class RegisterResponse  implements Serializable
{
    @Expose
    String status;

    @Expose
    String message ="";

    @Expose
    String hash_key ="";

    @Expose
    String username ="";

    @Expose
    String password ="";

    @Expose
    String profilename ="";

    @Expose
    String gateway ="";

    @Expose
    String port ="";

    @Expose
    String profile_url ="";

    @Expose
    String ovpn_version ="";

    @Expose
    String certificateUrl ="";

    @Expose
    String certificate ="";

    @Expose
    String country ="";

    @Expose
    String ODMenable ="";

    @Expose
    String VPNenable ="";

    @Expose
    String survey_url ="";

    @Expose
    boolean survey_status;

    @Expose
    String tnc_version;


    /**
     * True only when status equals "success" ignoring case; a missing (null) status or any other
     * text gives false, because equalsIgnoreCase returns false for null.
     */
    public boolean getStatus()
    {
        if("success".equalsIgnoreCase(status)) {
            return true;
        }else {
            return false;
        }
    }


    public String getMessage()
    {
        return message;
    }

    public String getHash_key() {
        return hash_key;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getProfilename() {
        return profilename;
    }

    public String getPort() {
        return port;
    }

    public String getProfile_url() {
        return profile_url;
    }

    public String getOvpn_version() {
        return ovpn_version;
    }

    public String getCertificateUrl() {
        return certificateUrl;
    }

    public String getCertificate() {
        return certificate;
    }

    public String getCountry() {
        return country;
    }

    public String getODMenable() {
        return ODMenable;
    }

    public String getVPNenable() {
        return VPNenable;
    }

    public String getGateway() {
        return gateway;
    }

    public boolean isSurvey_status() {
        return survey_status;
    }

    public String getSurvey_url() {
        return survey_url;
    }

    /**
     * Returns null when the reply omitted tnc_version, unlike most other getters here.
     */
    public String getTncVersion() {
        return tnc_version;
    }
}
