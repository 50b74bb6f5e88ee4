/*
 * Stand-in for Google sign-in's exception that carries the intent resolving it.
 */
package com.google.android.gms.auth;

import android.content.Intent;

/**
 * Extends Exception here; the real class extends GoogleAuthException.
 */
public class UserRecoverableAuthException extends Exception {
    private final Intent intent;

    public UserRecoverableAuthException(Intent intent) {
        this.intent = intent;
    }

    public Intent getIntent() {
        return intent;
    }
}
