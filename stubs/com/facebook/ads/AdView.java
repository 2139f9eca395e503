// Stand-in for com.facebook.ads.AdView of Facebook Audience Network; not the real SDK. A plain FrameLayout that,
// without network, loads a plain "Test Ad" banner: loadAd calls onAdLoaded then onLoggingImpression
// on the main thread; a tap on the banner calls onAdClicked.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout implements Ad {
    private final String placementId;
    private final AdSize adSize;
    private AdListener adListener;
    private boolean destroyed;
    private TextView testAd;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        this.adSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    /**
     * Unlike the real SDK, which requests an ad over the network and may report onError, this stub
     * never fails and never calls onError.
     */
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
                System.out.println("[ad] Facebook banner loaded");
                showTestAd();
                reportShown();
                if (adListener != null) {
                    adListener.onAdLoaded(AdView.this);
                    // The impression is reported right after loading, even off screen, whereas the
                    // real SDK logs it once the ad is displayed.
                    adListener.onLoggingImpression(AdView.this);
                }
            }
        });
    }

    private void showTestAd() {
        if (testAd != null) {
            return;
        }
        testAd = new TextView(getContext());
        testAd.setText("Test Ad");
        testAd.setGravity(Gravity.CENTER);
        testAd.setBackgroundColor(Color.LTGRAY);
        testAd.setTextColor(Color.BLACK);
        testAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!destroyed && adListener != null) {
                    adListener.onAdClicked(AdView.this);
                }
            }
        });
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, adSize.getHeight(),
                getResources().getDisplayMetrics());
        addView(testAd, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
    }

    @Override
    public void destroy() {
        destroyed = true;
        removeAllViews();
        testAd = null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        reportShown();
    }

    private void reportShown() {
        if (testAd != null && isShown()) {
            System.out.println("[ad] Facebook banner shown");
        }
    }
}
