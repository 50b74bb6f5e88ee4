/*
 * Keeps the context for the configuration classes that extend it; only classes in this package
 * can, as the constructor is package-private.
 */
package com.solletor.barcindia.android.ekometer.config;

import android.content.Context;

/**
 * Root of the configuration classes: holds the context they work with.
 */
public abstract class PermissionManagements {

    protected Context mContext;

    PermissionManagements(Context context) {
        mContext = context;
    }
}
