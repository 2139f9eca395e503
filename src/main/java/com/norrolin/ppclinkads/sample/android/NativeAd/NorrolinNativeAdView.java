/*
 * Bundles the views of one native ad slot (text fields, call-to-action, AdChoices container, a
 * MediaView cover and a plain ImageView cover) with a click delegate, so they can be passed around
 * as a single object. One constructor is for a slot inside a layout and also takes the container
 * and card; the other is for a Notification and leaves those two null. It only stores the
 * references it is given and hands them back.
 */
package com.norrolin.ppclinkads.sample.android.NativeAd;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.facebook.ads.MediaView;
import com.norrolin.ppclinkads.sample.android.delegate.IClickNativeFacebook;
import com.norrolin.vdframework_android.notification.Notification;

public class NorrolinNativeAdView {
    /**
     * The only field besides notification that can change after construction, through setDelegate.
     */
    IClickNativeFacebook delegate;
    LinearLayout layoutNativeAds;
    View layout;
    TextView tvContent;
    TextView nativeAdCallToAction;
    LinearLayout adChoicesContainer;
    MediaView imgCover;
    TextView tvTitle;
    TextView tvQC;
    CardView cardViewNativeAds;
    Notification notification;
    ImageView imgCoverNativePpc;

    /**
     * notification stays null unless setNotification is called later.
     */
    public NorrolinNativeAdView(LinearLayout layoutNativeAds, View layout, TextView tvContent,
                               TextView nativeAdCallToAction, LinearLayout adChoicesContainer,
                               MediaView imgCover, ImageView imgCoverNativePpc, TextView tvTitle, TextView tvQC, IClickNativeFacebook delegate,  CardView cardViewNativeAds) {
        this.layoutNativeAds = layoutNativeAds;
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

    /**
     * layoutNativeAds and cardViewNativeAds are never assigned here, so their getters return null
     * for objects built this way.
     */
    public NorrolinNativeAdView(Notification notification, View layout, TextView tvContent,
                               TextView nativeAdCallToAction, LinearLayout adChoicesContainer,
                               MediaView imgCover, ImageView imgCoverNativePpc, TextView tvTitle, TextView tvQC, IClickNativeFacebook delegate) {
        this.notification= notification;
        this.layout = layout;
        this.tvContent = tvContent;
        this.nativeAdCallToAction = nativeAdCallToAction;
        this.adChoicesContainer = adChoicesContainer;
        this.imgCover = imgCover;
        this.imgCoverNativePpc = imgCoverNativePpc;
        this.tvTitle = tvTitle;
        this.tvQC = tvQC;
        this.delegate = delegate;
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

    public MediaView getImgCover() {
        return imgCover;
    }

    public ImageView getImgCoverNativePpc() {
        return imgCoverNativePpc;
    }

    public View getLayout() {
        return layout;
    }

    /**
     * Lets an object built with the layout constructor be linked to a Notification afterwards.
     */
    public void setNotification(Notification notification) {
        this.notification = notification;
    }

    public LinearLayout getLayoutNativeAds() {
        return layoutNativeAds;
    }

    public TextView getNativeAdCallToAction() {
        return nativeAdCallToAction;
    }

    public Notification getNotification() {
        return notification;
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

    public void setDelegate(IClickNativeFacebook delegate) {
        this.delegate = delegate;
    }
}
