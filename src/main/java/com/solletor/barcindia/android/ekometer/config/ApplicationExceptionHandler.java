/*
 * An Exception subclass whose constructor only logs to standard output. With a context it prints a
 * timestamped "called" line; with a null context it prints the text of a NullPointerException.
 */
package com.solletor.barcindia.android.ekometer.config;

import android.content.Context;

import com.solletor.barcindia.android.utils.Utility;

public class ApplicationExceptionHandler extends Exception {

    protected Context mContext;
    private static final String LOG_APPNAME = "Ekometer-22032018";

    public ApplicationExceptionHandler(Context context) {
        mContext = context;
        if (mContext == null)
            throughNullPointerExceptions();
        else
            methodCalled();
    }

    private void methodCalled() {
        System.out.println(LOG_APPNAME + "_" + Utility.getCurrentTimeStamp() + "ApplicationExceptionHandler Called");
    }

    private void throughNullPointerExceptions() {
        try {
            // The exception is caught right here, so the constructor never passes it on to the
            // caller.
            throw new NullPointerException();
        } catch (NullPointerException e) {
            System.out.println(LOG_APPNAME + "_" + Utility.getCurrentTimeStamp() + e);
        }
    }
}
