package com.norrolin.ppclinkads.sample.android.delegate;

/**
 * Actions of the sample's ad menu (MainLayout rows 0 to 6). MediationAdHelper also calls
 * onClickBannerAd when the banner is clicked.
 */
public interface IMain {
    void onClickBannerAd();
    void onClickForceShowInterstitialAll();
    void onClickForceShowInterstitialImageOnly();
    void onClickForceShowInterstitialVideoOnly();
    void onClickShowInterstitialConstaintServer();
    void onClickNativeMopubAd();
    void onClickRemoveAds();
}
