// Stand-in for com.facebook.ads.InterstitialAd of Facebook Audience Network; not the real SDK. Without network it
// loads a plain test ad: loadAd calls onAdLoaded; show calls onInterstitialDisplayed,
// onLoggingImpression and then onInterstitialDismissed (the test ad closes at once); all on the main
// thread. One load is shown once; after that the ad is invalidated until it is loaded again.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    private final Context context;
    private final String placementId;
    private InterstitialAdListener adListener;
    private boolean loaded;
    private boolean invalidated;
    private boolean destroyed;

    public InterstitialAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener adListener) {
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
                invalidated = false;
                if (adListener != null) {
                    System.out.println("[ad] Facebook interstitial loaded");
                    adListener.onAdLoaded(InterstitialAd.this);
                }
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean isAdInvalidated() {
        return invalidated;
    }

    public boolean show() {
        if (!loaded || invalidated || destroyed) {
            return false;
        }
        loaded = false;
        invalidated = true;
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    System.out.println("[ad] Facebook interstitial shown");
                    adListener.onInterstitialDisplayed(InterstitialAd.this);
                    adListener.onLoggingImpression(InterstitialAd.this);
                }
            }
        });
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    System.out.println("[ad] Facebook interstitial closed");
                    adListener.onInterstitialDismissed(InterstitialAd.this);
                }
            }
        });
        return true;
    }

    @Override
    public void destroy() {
        destroyed = true;
        loaded = false;
    }
}
