/*
 * Stand-in for Firebase's instance id. The push token comes from Google's servers, which a device
 * here cannot reach, so there is no token.
 */
package com.google.firebase.iid;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        // Always null; Firebase returns the token once one is generated.
        return null;
    }
}
