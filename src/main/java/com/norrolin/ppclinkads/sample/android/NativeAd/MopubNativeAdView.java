/*
 * Holds the views for a MoPub native ad: the LinearLayout container, the ad's own view and the
 * wrapping CardView. The container and the ad view can be swapped through setters, while the
 * CardView stays as constructed.
 */
package com.norrolin.ppclinkads.sample.android.NativeAd;

import android.view.View;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;

public class MopubNativeAdView {
    LinearLayout layoutNativeAds;
    /**
     * The MoPub native ad's own content view. setViewMopubNativeAds replaces it while the
     * container and CardView stay the same.
     */
    View viewMopubNativeAds;
    CardView cardViewNativeAds;

    public MopubNativeAdView(LinearLayout layoutNativeAds, View viewMopubNativeAds, CardView cardViewNativeAds) {
        this.layoutNativeAds = layoutNativeAds;
        this.viewMopubNativeAds = viewMopubNativeAds;
        this.cardViewNativeAds = cardViewNativeAds;
    }

    public CardView getCardViewNativeAds() {
        return cardViewNativeAds;
    }

    public LinearLayout getLayoutNativeAds() {
        return layoutNativeAds;
    }

    public View getViewMopubNativeAds() {
        return viewMopubNativeAds;
    }

    public void setLayoutNativeAds(LinearLayout layoutNativeAds) {
        this.layoutNativeAds = layoutNativeAds;
    }

    public void setViewMopubNativeAds(View viewMopubNativeAds) {
        this.viewMopubNativeAds = viewMopubNativeAds;
    }
}
