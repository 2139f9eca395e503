/*
 * Holds the two views an AdMob native ad is placed into: a LinearLayout container and the CardView
 * around it. Both are set by the constructor and can be replaced through the setters.
 */
package com.norrolin.ppclinkads.sample.android.NativeAd;

import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;

public class AdmobNativeAdView {
    LinearLayout layoutNativeAds;
    CardView cardViewNativeAds;


    /**
     * Keeps the given references as they are; either may be null.
     */
    public AdmobNativeAdView(LinearLayout layoutNativeAds, CardView cardViewNativeAds) {
        this.layoutNativeAds = layoutNativeAds;
        this.cardViewNativeAds = cardViewNativeAds;
    }

    public CardView getCardViewNativeAds() {
        return cardViewNativeAds;
    }

    public LinearLayout getLayoutNativeAds() {
        return layoutNativeAds;
    }

    public void setCardViewNativeAds(CardView cardViewNativeAds) {
        this.cardViewNativeAds = cardViewNativeAds;
    }

    public void setLayoutNativeAds(LinearLayout layoutNativeAds) {
        this.layoutNativeAds = layoutNativeAds;
    }
}
