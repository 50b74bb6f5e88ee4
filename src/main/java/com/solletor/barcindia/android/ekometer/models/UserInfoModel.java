/*
 * A plain bean for the signed-in user: setters fill it field by field and getters hand the values
 * back unchanged. The one exception is the login type, which goes in as a Type and comes out as
 * that Type's string.
 */
package com.solletor.barcindia.android.ekometer.models;

import com.solletor.barcindia.android.utils.Constants;

/**
 * The signed-in user's details. The login type is stored as the Constants string of its type.
 */
public class UserInfoModel {

    public enum Type {
        MANUAL(Constants.LOGINTYPE_MANUAL);

        private final String value;

        Type(String value) {
            this.value = value;
        }
    }

    private Type loginType;
    private String email;
    private String gender;
    private String dateofbirth;
    private String profilePic;

    public void setLoginType(Type loginType) {
        this.loginType = loginType;
    }

    public String getLoginType() {
        // setLoginType must have been called first; while loginType is still null, this
        // dereference throws NullPointerException.
        return loginType.value;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getGender() {
        return gender;
    }

    public void setDateofbirth(String dateofbirth) {
        this.dateofbirth = dateofbirth;
    }

    public String getDateofbirth() {
        return dateofbirth;
    }

    public String getProfilePic() {
        return profilePic;
    }
}
