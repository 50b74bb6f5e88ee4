/*
 * Wraps SecurePreferences calls for a stored sync time, reporting whether that value has reached
 * DEFAULT_SYNC_TIME and whether a synced flag is set.
 */
package com.solletor.barcindia.android.ekometer.util;

import android.content.Context;

import com.solletor.barcindia.android.utils.SecurePreferences;

public class SyncTimeStatus {
    public static final int DEFAULT_SYNC_TIME = 11;
    private Context context;

    public SyncTimeStatus(Context context) {
        this.context = context;
    }

    public boolean getLastSyncTime(){
        long lastMsec= SecurePreferences.getSyncTime(context);
        // Compared as a plain number: a stored 10 gives false, and 11 or more gives true.
        return lastMsec >= DEFAULT_SYNC_TIME;
    }

    public void updateTime(long cTime){
        SecurePreferences.setSyncTime(context, cTime);
    }

    public boolean isFirstTime() {
        return SecurePreferences.isSyncked(context);
    }

}
