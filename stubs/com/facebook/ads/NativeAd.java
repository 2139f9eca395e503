// Stand-in for com.facebook.ads.NativeAd of Facebook Audience Network; not the real SDK. registerViewForInteraction
// shows the test ad's cover in the MediaView, makes the given views clickable (a tap calls onAdClicked)
// and logs an impression (onLoggingImpression on the main thread); unregisterView undoes the clicks.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class NativeAd extends NativeAdBase {
    private final List<View> registeredViews = new ArrayList<>();

    public NativeAd(Context context, String placementId) {
        super(context, placementId);
    }

    public void registerViewForInteraction(View view, MediaView mediaView, List<View> clickableViews) {
        registerViewForInteraction(view, mediaView, null, clickableViews);
    }

    public void registerViewForInteraction(View view, MediaView mediaView, MediaView adIconView,
                                           List<View> clickableViews) {
        if (!isAdLoaded()) {
            return;
        }
        unregisterView();
        if (mediaView != null) {
            mediaView.showTestContent(Color.LTGRAY);
        }
        if (adIconView != null) {
            adIconView.showTestContent(Color.GRAY);
        }
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!destroyed && adListener != null) {
                    adListener.onAdClicked(NativeAd.this);
                }
            }
        };
        if (clickableViews != null) {
            for (View v : clickableViews) {
                if (v != null) {
                    v.setOnClickListener(click);
                    registeredViews.add(v);
                }
            }
        }
        // This stub logs the impression on the next main-thread turn after registration, whether
        // or not the views are on screen, while the SDK logs it only once the ad's view is
        // actually visible.
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && adListener != null) {
                    adListener.onLoggingImpression(NativeAd.this);
                }
            }
        });
    }

    @Override
    public void unregisterView() {
        for (View v : registeredViews) {
            v.setOnClickListener(null);
            v.setClickable(false);
        }
        registeredViews.clear();
    }
}
