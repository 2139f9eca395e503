// Stand-in for com.google.android.gms.ads.AdListener of Google Mobile Ads (pre-v20 API); not the real SDK.
// Every callback is a no-op, so callers override only the ones they need.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }

    public void onAdClicked() {
    }
}
