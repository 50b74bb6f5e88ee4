/*
 * Stand-in for Google Play services' advertising id client. The id comes from the Play services
 * app, which a device here does not have, so the look-up always fails as it does without it.
 */
package com.google.android.gms.ads.identifier;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

public class AdvertisingIdClient {

    public static Info getAdvertisingIdInfo(Context context)
            throws IOException, GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException {
        // Always throws, whatever the device; the real client returns an Info where Play services
        // are installed.
        throw new GooglePlayServicesNotAvailableException(1);
    }

    public static final class Info {
        private String id;

        public String getId() {
            return id;
        }
    }
}
