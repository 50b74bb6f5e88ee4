/*
 * Takes one snapshot of both slots. getInstance reads the device id and SIM state of slot 0 and
 * slot 1 through helpers that pick the per-slot calls the running platform level offers, and
 * stores the results for the getters. Nothing is read again afterwards, so a fresh getInstance
 * call is needed to see changes.
 */
package com.solletor.barcindia.android.ekometer.config;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * The device identifiers and SIM states of slots 0 and 1. An identifier is null where the
 * platform has none or refuses it.
 */
public class TelephonyInfo {

    private String imsiSIM1;
    private String imsiSIM2;
    private boolean isSIM1Ready;
    private boolean isSIM2Ready;

    private TelephonyInfo() {
    }

    public static TelephonyInfo getInstance(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        TelephonyInfo telephonyInfo = new TelephonyInfo();
        telephonyInfo.imsiSIM1 = getDeviceIdBySlot(telephonyManager, 0);
        telephonyInfo.imsiSIM2 = getDeviceIdBySlot(telephonyManager, 1);
        telephonyInfo.isSIM1Ready = getSimStateBySlot(telephonyManager, 0) == TelephonyManager.SIM_STATE_READY;
        telephonyInfo.isSIM2Ready = getSimStateBySlot(telephonyManager, 1) == TelephonyManager.SIM_STATE_READY;
        return telephonyInfo;
    }

    /**
     * From API 23 each slot is asked by index; before that only slot 0 has an answer, so slot 1 is
     * always null there. A SecurityException, as when READ_PHONE_STATE is not granted, also yields
     * null.
     */
    private static String getDeviceIdBySlot(TelephonyManager telephonyManager, int slot) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return telephonyManager.getDeviceId(slot);
            }
            return slot == 0 ? telephonyManager.getDeviceId() : null;
        } catch (SecurityException e) {
            return null;
        }
    }

    private static int getSimStateBySlot(TelephonyManager telephonyManager, int slot) {
        // Per-slot state exists from API 26; earlier, slot 1 reports SIM_STATE_UNKNOWN, which
        // makes isSIM2Ready false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return telephonyManager.getSimState(slot);
        }
        return slot == 0 ? telephonyManager.getSimState() : TelephonyManager.SIM_STATE_UNKNOWN;
    }

    public String getImsiSIM1() {
        return imsiSIM1;
    }

    public String getImsiSIM2() {
        return imsiSIM2;
    }

    public boolean isSIM1Ready() {
        return isSIM1Ready;
    }

    public boolean isSIM2Ready() {
        return isSIM2Ready;
    }

    /**
     * A second slot answered with an identifier.
     */
    public boolean isDualSIM() {
        // Before API 23 this is always false, since slot 1's id is null there.
        return imsiSIM2 != null;
    }
}
