// Stand-in for com.google.android.gms.ads.InterstitialAd of Google Mobile Ads (pre-v20 API); not the
// real SDK. Without network it loads a plain test ad: loadAd calls onAdLoaded; show calls onAdOpened and
// then onAdClosed (the test ad closes at once); all on the main thread. One load is shown once.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    private final Context context;
    private String adUnitId;
    private AdListener adListener;
    private boolean loading;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        if (this.adUnitId != null) {
            throw new IllegalStateException("The ad unit ID can only be set once on InterstitialAd.");
        }
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void loadAd(AdRequest adRequest) {
        if (adRequest == null) {
            throw new NullPointerException("adRequest");
        }
        if (adUnitId == null) {
            throw new IllegalStateException("The ad unit ID must be set on InterstitialAd before loadAd is called.");
        }
        loading = true;
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                loading = false;
                loaded = true;
                if (adListener != null) {
                    System.out.println("[ad] AdMob interstitial loaded");
                    adListener.onAdLoaded();
                }
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public boolean isLoading() {
        return loading;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    System.out.println("[ad] AdMob interstitial shown");
                    adListener.onAdOpened();
                }
            }
        });
        // The SDK sends onAdClosed only when the user dismisses the full-screen ad; here it is
        // queued straight after onAdOpened, with no user action.
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    System.out.println("[ad] AdMob interstitial closed");
                    adListener.onAdClosed();
                }
            }
        });
    }
}
