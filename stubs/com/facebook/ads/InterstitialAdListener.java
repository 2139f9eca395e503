// Stand-in for com.facebook.ads.InterstitialAdListener of Facebook Audience Network; not the real SDK.
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
