/*
 * Holds the LinearLayout container and the CardView wrapper for an Adxcorp native ad. Having no
 * setters, it keeps the views it was built with.
 */
package com.norrolin.ppclinkads.sample.android.NativeAd;

import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;

public class AdxcorpNativeAdView {
    LinearLayout layoutNativeAds;
    CardView cardViewNativeAds;

    public AdxcorpNativeAdView(LinearLayout layoutNativeAds, CardView cardViewNativeAds) {
        this.layoutNativeAds = layoutNativeAds;
        this.cardViewNativeAds = cardViewNativeAds;
    }

    public CardView getCardViewNativeAds() {
        return cardViewNativeAds;
    }

    public LinearLayout getLayoutNativeAds() {
        return layoutNativeAds;
    }

}
