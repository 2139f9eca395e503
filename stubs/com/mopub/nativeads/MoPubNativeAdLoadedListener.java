// Stand-in for com.mopub.nativeads.MoPubNativeAdLoadedListener of the MoPub SDK; not the real SDK.
package com.mopub.nativeads;

public interface MoPubNativeAdLoadedListener {
    void onAdLoaded(int position);

    void onAdRemoved(int position);
}
