// Stand-in for com.facebook.ads.AudienceNetworkAds of Facebook Audience Network; not the real SDK. Nothing to set
// up for the stand-in's test ads; it only records that initialize was called.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    private static volatile boolean initialized;

    public static void initialize(Context context) {
        initialized = true;
    }

    public static boolean isInitialized(Context context) {
        return initialized;
    }
}
