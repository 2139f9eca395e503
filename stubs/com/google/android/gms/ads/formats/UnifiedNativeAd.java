// Stand-in for com.google.android.gms.ads.formats.UnifiedNativeAd of Google Mobile Ads (v17-v19 API);
// not the real SDK. The stand-in's AdLoader fills one with a plain test ad.
package com.google.android.gms.ads.formats;

public class UnifiedNativeAd {
    private final String headline;

    public UnifiedNativeAd(String headline) {
        this.headline = headline;
    }

    public String getHeadline() {
        return headline;
    }

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd);
    }
}
