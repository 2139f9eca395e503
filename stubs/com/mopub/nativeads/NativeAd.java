// Stand-in for com.mopub.nativeads.NativeAd of the MoPub SDK; not the real SDK. A plain test native ad: createAdView /
// renderAdView draw it with the renderer it was loaded with; prepare makes the view clickable (a tap
// calls onClick) and logs an impression (onImpression on the main thread).
package com.mopub.nativeads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

public class NativeAd {
    /**
     * These texts and colors are fixed test content for every ad, while the public MoPub NativeAd
     * gets its content from the ad the server returns.
     */
    final String title = "Test Ad";
    final String text = "This is a test ad.";
    final String callToAction = "Learn More";
    final int mainImageColor = Color.LTGRAY;
    final int privacyIconColor = Color.GRAY;

    private final Context context;
    private final MoPubAdRenderer renderer;
    private final String adUnitId;
    private MoPubNativeEventListener eventListener;
    private View preparedView;
    private boolean destroyed;

    NativeAd(Context context, String adUnitId, MoPubAdRenderer renderer) {
        this.context = context;
        this.adUnitId = adUnitId;
        this.renderer = renderer;
    }

    public void setMoPubNativeEventListener(MoPubNativeEventListener listener) {
        this.eventListener = listener;
    }

    public View createAdView(Context context, ViewGroup parent) {
        return renderer.createAdView(context, parent);
    }

    public void renderAdView(View view) {
        renderer.renderAdView(view, this);
    }

    public void prepare(final View view) {
        if (destroyed) {
            return;
        }
        clear(preparedView);
        preparedView = view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!destroyed && eventListener != null) {
                    eventListener.onClick(v);
                }
            }
        });
        // The impression is reported on the next main-thread turn, whatever the view's visibility.
        // The public MoPub NativeAd reports it only after the view has been visible enough for
        // long enough.
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && eventListener != null && preparedView == view) {
                    eventListener.onImpression(view);
                }
            }
        });
    }

    public void clear(View view) {
        if (view != null && view == preparedView) {
            view.setOnClickListener(null);
            preparedView = null;
        }
    }

    public void destroy() {
        clear(preparedView);
        destroyed = true;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    public interface MoPubNativeEventListener {
        void onImpression(View view);

        void onClick(View view);
    }
}
