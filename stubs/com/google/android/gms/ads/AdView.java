// Stand-in for com.google.android.gms.ads.AdView of Google Mobile Ads (pre-v20 API); not the real SDK.
// A plain FrameLayout that, without network, loads a plain "Test Ad" banner: loadAd calls onAdLoaded
// on the main thread; a tap on the banner calls onAdClicked, onAdOpened, onAdLeftApplication.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {
    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;
    private boolean destroyed;
    private boolean paused;
    private TextView testAd;

    public AdView(Context context) {
        super(context);
    }

    /**
     * The SDK's AdView throws IllegalStateException when the ad unit id or the ad size is set a
     * second time, but this stub lets both be replaced freely.
     */
    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    /**
     * Like the SDK, the request must not be null and the size and ad unit id must be set first.
     */
    public void loadAd(AdRequest adRequest) {
        if (adRequest == null) {
            throw new NullPointerException("adRequest");
        }
        if (adSize == null || adUnitId == null) {
            throw new IllegalStateException("The ad size and ad unit ID must be set before loadAd is called.");
        }
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                System.out.println("[ad] AdMob banner loaded");
                showTestAd();
                reportShown();
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }
        });
    }

    private void showTestAd() {
        if (testAd == null) {
            testAd = new TextView(getContext());
            testAd.setText("Test Ad");
            testAd.setGravity(Gravity.CENTER);
            testAd.setBackgroundColor(Color.LTGRAY);
            testAd.setTextColor(Color.BLACK);
            testAd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (destroyed || adListener == null) {
                        return;
                    }
                    adListener.onAdClicked();
                    adListener.onAdOpened();
                    adListener.onAdLeftApplication();
                }
            });
            addView(testAd, new FrameLayout.LayoutParams(Math.round(adSize.getWidth() * getResources().getDisplayMetrics().density),
                    adSize.getHeightInPixels(getContext())));
        }
    }

    /**
     * The flag is never read, so a paused stub banner still loads and still reports clicks.
     */
    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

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
            System.out.println("[ad] AdMob banner shown");
        }
    }
}
