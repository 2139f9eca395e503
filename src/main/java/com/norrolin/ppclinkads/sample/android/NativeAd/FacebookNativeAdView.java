/*
 * Groups the views a Facebook native ad is rendered into: the container layouts, text views, media
 * views, cover images and the click delegate. Other code reads them through the getters. The full
 * constructor fills every field except icon, which can only be set through setIcon, and the empty
 * constructor leaves every field null. Apart from icon, only layoutNativeAds can be replaced after
 * construction.
 */
package com.norrolin.ppclinkads.sample.android.NativeAd;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdLayout;
import com.norrolin.ppclinkads.sample.android.delegate.IClickNativeFacebook;

public class FacebookNativeAdView {
    LinearLayout layoutNativeAds;
    NativeAdLayout nativeAdLayout;
    View layout;
    TextView tvContent;
    TextView nativeAdCallToAction;

    LinearLayout adChoicesContainer;
    /**
     * Null until setIcon is called, because neither constructor assigns it.
     */
    MediaView icon;

    MediaView imgCover;
    /**
     * Plain ImageView, kept apart from the MediaView cover above.
     */
    ImageView imgCoverNativePpc;

    TextView tvTitle;
    TextView tvQC;

    /**
     * Delegate returned by getDelegate for other code to use when the native ad is clicked.
     */
    IClickNativeFacebook delegate;

    CardView cardViewNativeAds;

    /**
     * Leaves every view and the delegate null, so each getter returns null until something is set.
     * Only icon and layoutNativeAds have setters.
     */
    public FacebookNativeAdView() {

    }

    /**
     * Stores each argument in the field of the same name, in order; icon is not among the
     * parameters.
     */
    public FacebookNativeAdView(LinearLayout layoutNativeAds, NativeAdLayout nativeAdLayout, View layout, TextView tvContent, TextView nativeAdCallToAction, LinearLayout adChoicesContainer, MediaView imgCover, ImageView imgCoverNativePpc, TextView tvTitle, TextView tvQC, IClickNativeFacebook delegate, CardView cardViewNativeAds) {
        this.layoutNativeAds = layoutNativeAds;
        this.nativeAdLayout = nativeAdLayout;
        this.layout = layout;
        this.tvContent = tvContent;
        this.nativeAdCallToAction = nativeAdCallToAction;
        this.adChoicesContainer = adChoicesContainer;
        this.imgCover = imgCover;
        this.imgCoverNativePpc = imgCoverNativePpc;
        this.tvTitle = tvTitle;
        this.tvQC = tvQC;
        this.delegate = delegate;
        this.cardViewNativeAds = cardViewNativeAds;
    }

    public LinearLayout getAdChoicesContainer() {
        return adChoicesContainer;
    }

    public CardView getCardViewNativeAds() {
        return cardViewNativeAds;
    }

    public IClickNativeFacebook getDelegate() {
        return delegate;
    }

    public MediaView getIcon() {
        return icon;
    }

    public MediaView getImgCover() {
        return imgCover;
    }

    public ImageView getImgCoverNativePpc() {
        return imgCoverNativePpc;
    }

    public View getLayout() {
        return layout;
    }

    public LinearLayout getLayoutNativeAds() {
        return layoutNativeAds;
    }

    public TextView getNativeAdCallToAction() {
        return nativeAdCallToAction;
    }

    public NativeAdLayout getNativeAdLayout() {
        return nativeAdLayout;
    }

    public TextView getTvContent() {
        return tvContent;
    }

    public TextView getTvQC() {
        return tvQC;
    }

    public TextView getTvTitle() {
        return tvTitle;
    }

    public void setIcon(MediaView icon) {
        this.icon = icon;
    }

    public void setLayoutNativeAds(LinearLayout layoutNativeAds) {
        this.layoutNativeAds = layoutNativeAds;
    }
}
