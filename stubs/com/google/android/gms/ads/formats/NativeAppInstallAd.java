// Stand-in for com.google.android.gms.ads.formats.NativeAppInstallAd of Google Mobile Ads (pre-v20
// API); not the real SDK. The stand-in's AdLoader fills one with a plain test ad.
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.VideoController;

import java.util.ArrayList;
import java.util.List;

/**
 * Concrete with a public constructor, unlike the SDK's abstract class, which only the SDK fills;
 * it lacks store, price, star rating and destroy.
 */
public class NativeAppInstallAd extends NativeAd {
    private final CharSequence headline;
    private final CharSequence body;
    private final CharSequence callToAction;
    private final NativeAd.Image icon;
    private final List<NativeAd.Image> images;
    private final VideoController videoController;

    public NativeAppInstallAd(CharSequence headline, CharSequence body, CharSequence callToAction,
                              NativeAd.Image icon, List<NativeAd.Image> images, VideoController videoController) {
        this.headline = headline;
        this.body = body;
        this.callToAction = callToAction;
        this.icon = icon;
        this.images = images == null ? new ArrayList<NativeAd.Image>() : images;
        this.videoController = videoController;
    }

    public CharSequence getHeadline() {
        return headline;
    }

    public CharSequence getBody() {
        return body;
    }

    public CharSequence getCallToAction() {
        return callToAction;
    }

    public NativeAd.Image getIcon() {
        return icon;
    }

    public List<NativeAd.Image> getImages() {
        return images;
    }

    public VideoController getVideoController() {
        return videoController;
    }

    public interface OnAppInstallAdLoadedListener {
        void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd);
    }
}
