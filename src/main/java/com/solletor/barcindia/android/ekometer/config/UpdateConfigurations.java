/*
 * Abstract middle layer that passes the context upward and declares the ODM start and stop hooks
 * and the launch hook.
 */
package com.solletor.barcindia.android.ekometer.config;

import android.content.Context;

public abstract class UpdateConfigurations extends PermissionManagements {

    UpdateConfigurations(Context context) {
        super(context);
        this.mContext = context;
    }

    protected abstract void startOdm();

    protected abstract void stopOdm();

    protected abstract void launchActivity();
}
