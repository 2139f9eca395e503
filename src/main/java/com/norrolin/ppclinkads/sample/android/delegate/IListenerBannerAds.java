/*
 * Banner callbacks that FacebookHelper forwards after notifying MediationAdHelper.
 */
package com.norrolin.ppclinkads.sample.android.delegate;

public interface IListenerBannerAds {
    void onAdLoaded();
    void onAdFailedToLoad();
    void onAdClicked();
}
