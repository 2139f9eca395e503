/*
 * MoPub native ad callbacks: load with the ad, failure, and click.
 */
package com.norrolin.ppclinkads.sample.android.delegate;

import com.mopub.nativeads.NativeAd;

public interface INativeAdMopub {
    void onLoadedMopubNativeAd(NativeAd ad);

    void onLoadFailMopubNativeAd();

    void onClickMopubNativeAd();
}
