/*
 * Callback set for ad lifecycle events; onAdLoaded is overloaded to optionally deliver a native
 * ad.
 */
package com.garvevo.adtechmobile;

public interface ADTAdListener {
    void onAdClicked();
    void onAdClosed();
    void onAdFailedToLoad(ADTAdError adtAdError);
    void onAdLeftApplication();
    void onAdLoaded();
    void onAdLoaded(ADTNativeAd adtNativeAd);
    void onAdOpened();
}
