/*
 * Callbacks for an interstitial outcome; FacebookHelper calls onCloseInterstitialAd after
 * dismissal.
 */
package com.norrolin.ppclinkads.sample.android.delegate;

public interface ICloseInterstitalAd {
    void onCloseInterstitialAd();
    void onNoAdsToShowInterstitialAd();
    void onNotShowInterstitialAd();
}
