/*
 * Stand-in for the meter SDK's entry point, which no registry serves here: it records the meter
 * on or off in MeterPreferences.
 */
package com.torsalin.odm.sdk;

import android.content.Context;

import com.torsalin.odm.sdk.utils.MeterPreferences;

public class Torsalin {

    public static void enableODM(Context context) {
        MeterPreferences.setStringPrefrence(context, "odm", "on");
    }

    public static void disableODM(Context context) {
        MeterPreferences.setStringPrefrence(context, "odm", "off");
    }
}
