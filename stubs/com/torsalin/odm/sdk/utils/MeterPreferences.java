/*
 * Stand-in for the meter SDK's preferences, which no registry serves here: strings in the SDK's
 * own preferences file.
 */
package com.torsalin.odm.sdk.utils;

import android.content.Context;

public class MeterPreferences {

    public static String getStringPrefrence(Context context, String key) {
        return context.getSharedPreferences("MeterPreferences", Context.MODE_PRIVATE).getString(key, "");
    }

    public static void setStringPrefrence(Context context, String key, String value) {
        context.getSharedPreferences("MeterPreferences", Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }
}
