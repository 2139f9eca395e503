// Stand-in for com.facebook.ads.AdOptionsView of Facebook Audience Network; not the real SDK. A plain FrameLayout
// standing for the AdChoices icon of a native ad.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdOptionsView extends FrameLayout {
    private final NativeAdBase nativeAd;

    public AdOptionsView(Context context, NativeAdBase nativeAd, NativeAdLayout nativeAdLayout) {
        super(context);
        this.nativeAd = nativeAd;
    }
}
