// Stand-in for com.mopub.mobileads.MoPubView of the MoPub SDK; not the real SDK. A plain FrameLayout that,
// without network, loads a plain "Test Ad" banner: loadAd calls onBannerLoaded on the main thread; a
// tap on the banner calls onBannerClicked. Auto-refresh is only remembered (the stand-in never reloads
// by itself).
package com.mopub.mobileads;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Shows a test banner without any request: the ad unit ID and the testing flag are only stored and
 * read back by their getters, whereas the real MoPubView requests its banner for that ad unit ID
 * from MoPub's servers. onBannerFailed, onBannerExpanded and onBannerCollapsed are never called
 * here. The first load adds one light-grey "Test Ad" view, 50 dp high; later loads keep that view
 * and only report again. A line is printed to standard output on each load, and whenever the
 * banner is attached while visible.
 */
public class MoPubView extends FrameLayout {
    private String adUnitId;
    private boolean autorefreshEnabled = true;
    private boolean testing;
    private BannerAdListener bannerAdListener;
    private boolean destroyed;
    private TextView testAd;

    public MoPubView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAutorefreshEnabled(boolean enabled) {
        this.autorefreshEnabled = enabled;
    }

    public boolean getAutorefreshEnabled() {
        return autorefreshEnabled;
    }

    public void setTesting(boolean testing) {
        this.testing = testing;
    }

    public boolean getTesting() {
        return testing;
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.bannerAdListener = listener;
    }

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
                System.out.println("[ad] MoPub banner loaded");
                showTestAd();
                reportShown();
                if (bannerAdListener != null) {
                    bannerAdListener.onBannerLoaded(MoPubView.this);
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
                if (!destroyed && bannerAdListener != null) {
                    bannerAdListener.onBannerClicked(MoPubView.this);
                }
            }
        });
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
                getResources().getDisplayMetrics());
        addView(testAd, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
        testAd = null;
    }

    public interface BannerAdListener {
        void onBannerLoaded(MoPubView banner);

        void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);

        void onBannerClicked(MoPubView banner);

        void onBannerExpanded(MoPubView banner);

        void onBannerCollapsed(MoPubView banner);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        reportShown();
    }

    private void reportShown() {
        if (testAd != null && isShown()) {
            System.out.println("[ad] MoPub banner shown");
        }
    }
}
