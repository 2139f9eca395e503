// Stand-in for com.mopub.mobileads.MoPubInterstitial of the MoPub SDK; not the real SDK. Without network it
// loads a plain test ad: load calls onInterstitialLoaded; show calls onInterstitialShown and then
// onInterstitialDismissed (the test ad closes at once); all on the main thread. One load is shown once.
package com.mopub.mobileads;

import android.app.Activity;

/**
 * Serves a test ad without any request: the activity and ad unit ID are kept but never read,
 * whereas the real MoPubInterstitial requests its ad for that ad unit ID from MoPub's servers.
 * onInterstitialFailed and onInterstitialClicked are never called here. A load after destroy does
 * nothing and reports nothing.
 */
public class MoPubInterstitial {
    private final Activity activity;
    private final String adUnitId;
    private InterstitialAdListener listener;
    private boolean ready;
    private boolean destroyed;

    public MoPubInterstitial(Activity activity, String adUnitId) {
        this.activity = activity;
        this.adUnitId = adUnitId;
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        if (destroyed) {
            return;
        }
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                ready = true;
                if (listener != null) {
                    System.out.println("[ad] MoPub interstitial loaded");
                    listener.onInterstitialLoaded(MoPubInterstitial.this);
                }
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public boolean show() {
        if (!ready || destroyed) {
            return false;
        }
        ready = false;
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    System.out.println("[ad] MoPub interstitial shown");
                    listener.onInterstitialShown(MoPubInterstitial.this);
                }
            }
        });
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    System.out.println("[ad] MoPub interstitial closed");
                    listener.onInterstitialDismissed(MoPubInterstitial.this);
                }
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        ready = false;
    }

    public interface InterstitialAdListener {
        void onInterstitialLoaded(MoPubInterstitial interstitial);

        void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);

        void onInterstitialShown(MoPubInterstitial interstitial);

        void onInterstitialClicked(MoPubInterstitial interstitial);

        void onInterstitialDismissed(MoPubInterstitial interstitial);
    }
}
