/*
 * Stand-in for the meter SDK's dual-SIM reader, which no registry serves here: the SIM slots'
 * IMEIs and the active subscriptions, from TelephonyManager and SubscriptionManager.
 */
package com.torsalin.odm.sdk.dualsim;

import android.content.Context;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.List;

public class DualSimManager {
    private final Context mContext;
    private final TelephonyManager mTelephonyManager;

    public DualSimManager(Context context) {
        mContext = context;
        mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public boolean isSIMSupported() {
        return mTelephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
    }

    public boolean isDualSIMSupported() {
        return mTelephonyManager.getPhoneCount() > 1;
    }

    /**
     * The IMEI of that slot, or null where the platform refuses it.
     */
    public String getIMEI(int slot) {
        try {
            return mTelephonyManager.getImei(slot);
        } catch (SecurityException e) {
            return null;
        }
    }

    /**
     * The ICC ids of the active SIM subscriptions.
     */
    public List<String> getUIDList() {
        List<String> ids = new ArrayList<String>();
        try {
            List<SubscriptionInfo> subscriptions = SubscriptionManager.from(mContext).getActiveSubscriptionInfoList();
            if (subscriptions != null) {
                for (SubscriptionInfo subscription : subscriptions) {
                    ids.add(subscription.getIccId());
                }
            }
        } catch (SecurityException e) {
            return ids;
        }
        return ids;
    }
}
