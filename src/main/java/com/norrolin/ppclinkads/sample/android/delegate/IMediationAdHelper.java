/*
 * Contract for a mediation coordinator: banner results and network changes are reported in, native
 * ad loads for four networks are triggered, a full-screen click completion is reported, and each
 * native network can be switched on or off.
 */
package com.norrolin.ppclinkads.sample.android.delegate;

import android.view.View;

public interface IMediationAdHelper {

    void onBannerAdLoaded(View view);

    void onGetBannerError();

    void onNetworkChange(boolean isNetworkAvailable);

    void loadNativeAdFacebook();

    void loadNativeAdAdmob();

    void loadNativeAdMopub();

    void loadNativeAdxcorp();

    void onCompleteClickFullAds(boolean isCompleted);

    void setupNativeFBAds(boolean isOn);

    void setupNativeMopubAds(boolean isOn);

    void setupNativeAdxcorpAds(boolean isOn);

    void setupNativeAdmobAds(boolean isOn);

}
