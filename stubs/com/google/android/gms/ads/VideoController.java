// Stand-in for com.google.android.gms.ads.VideoController of Google Mobile Ads; not the real SDK.
// The stand-in's test ads carry no video.
package com.google.android.gms.ads;

public final class VideoController {
    private final float aspectRatio;

    public VideoController(float aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public boolean hasVideoContent() {
        return aspectRatio > 0f;
    }

    public float getAspectRatio() {
        return aspectRatio;
    }
}
