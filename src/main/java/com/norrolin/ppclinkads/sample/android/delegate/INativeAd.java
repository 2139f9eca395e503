/*
 * Facebook native ad callbacks: a load delivering the NativeAd and Ad, a failure, and a click.
 */
package com.norrolin.ppclinkads.sample.android.delegate;

import com.facebook.ads.Ad;
import com.facebook.ads.NativeAd;

public interface INativeAd {
    void onLoadedNativeAdFacebook(NativeAd nativeAd, Ad ad);
    void onLoadedFailNativeFacebook();
    void onClickFacebookNativeAd();

}
