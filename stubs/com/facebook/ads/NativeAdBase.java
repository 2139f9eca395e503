// Stand-in for com.facebook.ads.NativeAdBase of Facebook Audience Network; not the real SDK. Without network a load
// fills a plain test ad (advertiser "Test Ad") and calls onAdLoaded on the main thread.
package com.facebook.ads;

import android.content.Context;

public abstract class NativeAdBase implements Ad {
    final Context context;
    private final String placementId;
    NativeAdListener adListener;
    private boolean loaded;
    boolean destroyed;

    NativeAdBase(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setAdListener(NativeAdListener adListener) {
        this.adListener = adListener;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    @Override
    public void loadAd() {
        if (destroyed) {
            return;
        }
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                loaded = true;
                if (adListener != null) {
                    System.out.println("[ad] Facebook native loaded");
                    adListener.onAdLoaded(NativeAdBase.this);
                }
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public String getAdvertiserName() {
        return loaded ? "Test Ad" : null;
    }

    public String getAdBodyText() {
        return loaded ? "This is a test ad." : null;
    }

    public String getAdCallToAction() {
        return loaded ? "Learn More" : null;
    }

    /** The stand-in's test ad has no AdChoices page. */
    public String getAdChoicesLinkUrl() {
        return null;
    }

    public abstract void unregisterView();

    @Override
    public void destroy() {
        destroyed = true;
        loaded = false;
        unregisterView();
    }

    /** An image asset of a native ad (type only in the code). */
    public static class Image {
        private final String url;
        private final int width;
        private final int height;

        public Image(String url, int width, int height) {
            this.url = url;
            this.width = width;
            this.height = height;
        }

        public String getUrl() {
            return url;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    /** A star rating of a native ad (type only in the code). */
    public static class Rating {
        private final double value;
        private final double scale;

        public Rating(double value, double scale) {
            this.value = value;
            this.scale = scale;
        }

        public double getValue() {
            return value;
        }

        public double getScale() {
            return scale;
        }
    }
}
