/*
 * Data holder for native ad content (title, body, call-to-action text, icon, cover, AdChoices icon
 * and link, rating, social context, closed flag). It uses Facebook's NativeAdBase Image and Rating
 * types. Every field starts as null, or false for isClosed, until its setter is called.
 */
package com.norrolin.ppclinkads.sample.android.NativeAd;

import com.facebook.ads.NativeAdBase;

public class NativeAdCustom {
    String titleForAd;
    String textForAdBody;
    NativeAdBase.Rating appRatingForAd;
    NativeAdBase.Image iconForAd;
    NativeAdBase.Image iconCover;
    NativeAdBase.Image iconAdChoices;
    String titleForAdButton;
    String adChoicesUrl;
    String socialContextForAd;
    /**
     * Defaults to false; only setClosed changes it.
     */
    boolean isClosed;

    /**
     * With a void return type, Java treats this as an ordinary method named like the class, not as
     * a constructor. new NativeAdCustom() uses the implicit no-argument constructor, and calling
     * this method changes nothing.
     */
    public void NativeAdCustom() {}

    public String getAdBody() {
        return textForAdBody;
    }

    /**
     * Several accessor names differ from their fields: the call-to-action is titleForAdButton, the
     * cover image is iconCover, the icon is iconForAd and the AdChoices icon is iconAdChoices.
     */
    public String getAdCallToAction() {
        return titleForAdButton;
    }

    public NativeAdBase.Image getAdChoicesIcon() {
        return iconAdChoices;
    }

    public String getAdChoicesLinkUrl() {
        return adChoicesUrl;
    }

    public NativeAdBase.Image getAdCoverImage() {
        return iconCover;
    }

    public NativeAdBase.Image getAdIcon() {
        return iconForAd;
    }

    public String getAdTitle() {
        return titleForAd;
    }

    public NativeAdBase.Rating getAppRatingForAd() {
        return appRatingForAd;
    }

    public String getSocialContextForAd() {
        return socialContextForAd;
    }

    /**
     * Returns whatever setClosed last stored, or false if it was never called.
     */
    public boolean isClosed() {
        return isClosed;
    }

    public void setAdBody(String textForAdBody) {
        this.textForAdBody = textForAdBody;
    }

    public void setAdCallToAction(String titleForAdButton) {
        this.titleForAdButton = titleForAdButton;
    }

    public void setAdChoicesIcon(NativeAdBase.Image iconAdChoices) {
        this.iconAdChoices = iconAdChoices;
    }

    public void setAdChoicesLinkUrl(String adChoicesUrl) {
        this.adChoicesUrl = adChoicesUrl;
    }

    public void setAdCoverImage(NativeAdBase.Image iconCover) {
        this.iconCover = iconCover;
    }

    public void setAdIcon(NativeAdBase.Image iconForAd) {
        this.iconForAd = iconForAd;
    }

    public void setAdTitle(String titleForAd) {
        this.titleForAd = titleForAd;
    }

    public void setAppRatingForAd(NativeAdBase.Rating appRatingForAd) {
        this.appRatingForAd = appRatingForAd;
    }

    public void setClosed(boolean closed) {
        isClosed = closed;
    }

    public void setSocialContextForAd(String socialContextForAd) {
        this.socialContextForAd = socialContextForAd;
    }
}
