// Stand-in for com.google.android.gms.ads.formats.NativeContentAd of Google Mobile Ads (pre-v20 API);
// not the real SDK. The stand-in's AdLoader fills one with a plain test ad.
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.VideoController;

import java.util.ArrayList;
import java.util.List;

/**
 * Concrete with a public constructor, unlike the SDK's abstract class, which only the SDK fills;
 * it lacks advertiser and destroy.
 */
public class NativeContentAd extends NativeAd {
    private final CharSequence headline;
    private final CharSequence body;
    private final CharSequence callToAction;
    private final NativeAd.Image logo;
    private final List<NativeAd.Image> images;
    private final VideoController videoController;

    public NativeContentAd(CharSequence headline, CharSequence body, CharSequence callToAction,
                           NativeAd.Image logo, List<NativeAd.Image> images, VideoController videoController) {
        this.headline = headline;
        this.body = body;
        this.callToAction = callToAction;
        this.logo = logo;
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

    public NativeAd.Image getLogo() {
        return logo;
    }

    public List<NativeAd.Image> getImages() {
        return images;
    }

    public VideoController getVideoController() {
        return videoController;
    }

    public interface OnContentAdLoadedListener {
        void onContentAdLoaded(NativeContentAd nativeContentAd);
    }
}
