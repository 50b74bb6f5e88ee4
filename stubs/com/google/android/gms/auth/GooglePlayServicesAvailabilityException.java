/*
 * Stand-in for Google sign-in's exception: Play services are unavailable, with their status code.
 */
package com.google.android.gms.auth;

/**
 * Extends Exception here; in Play services it extends UserRecoverableAuthException.
 */
public class GooglePlayServicesAvailabilityException extends Exception {
    private final int connectionStatusCode;

    public GooglePlayServicesAvailabilityException(int connectionStatusCode) {
        this.connectionStatusCode = connectionStatusCode;
    }

    public int getConnectionStatusCode() {
        return connectionStatusCode;
    }
}
