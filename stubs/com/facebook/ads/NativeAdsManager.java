// Stand-in for com.facebook.ads.NativeAdsManager of Facebook Audience Network; not the real SDK. The code only
// declares a field of this type.
package com.facebook.ads;

import android.content.Context;

public class NativeAdsManager {
    private final Context context;
    private final String placementId;
    private final int numAdsRequested;

    public NativeAdsManager(Context context, String placementId, int numAdsRequested) {
        this.context = context;
        this.placementId = placementId;
        this.numAdsRequested = numAdsRequested;
    }
}
