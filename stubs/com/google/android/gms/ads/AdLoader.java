// Stand-in for com.google.android.gms.ads.AdLoader of Google Mobile Ads (pre-v20 API); not the real SDK.
// Without network it loads one plain test native ad of a requested format, on the main thread: a
// unified ad if one was asked for, else an app-install ad, else a content ad. With no format asked
// for, the AdListener gets onAdFailedToLoad(ERROR_CODE_INVALID_REQUEST).
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayList;
import java.util.List;

public final class AdLoader {
    static final int ERROR_CODE_INVALID_REQUEST = 1;

    private final Builder builder;
    private boolean loading;

    private AdLoader(Builder builder) {
        this.builder = builder;
    }

    public boolean isLoading() {
        return loading;
    }

    public void loadAd(AdRequest adRequest) {
        if (adRequest == null) {
            throw new NullPointerException("adRequest");
        }
        loading = true;
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                loading = false;
                deliver();
            }
        });
    }

    private void deliver() {
        String headline = "Test Ad";
        String body = "This is a test ad.";
        // Only one listener gets an ad, picked in this fixed order: unified, app install, content.
        // The SDK instead serves whichever registered format the ad unit's response holds. The
        // stub never reports network or no-fill errors, and it ignores the context, the ad unit id
        // and the native ad options.
        if (builder.unifiedListener != null) {
            System.out.println("[ad] AdMob native loaded");
            builder.unifiedListener.onUnifiedNativeAdLoaded(new UnifiedNativeAd(headline));
        } else if (builder.appInstallListener != null) {
            System.out.println("[ad] AdMob native loaded");
            builder.appInstallListener.onAppInstallAdLoaded(new NativeAppInstallAd(headline, body, "Install",
                    testImage(Color.GRAY), testImages(), new VideoController(0f)));
        } else if (builder.contentListener != null) {
            System.out.println("[ad] AdMob native loaded");
            builder.contentListener.onContentAdLoaded(new NativeContentAd(headline, body, "Open",
                    testImage(Color.GRAY), testImages(), new VideoController(0f)));
        } else if (builder.adListener != null) {
            builder.adListener.onAdFailedToLoad(ERROR_CODE_INVALID_REQUEST);
        }
    }

    private static NativeAd.Image testImage(int color) {
        return new NativeAd.Image(new ColorDrawable(color));
    }

    private static List<NativeAd.Image> testImages() {
        List<NativeAd.Image> images = new ArrayList<>();
        images.add(testImage(Color.LTGRAY));
        return images;
    }

    public static final class Builder {
        private final Context context;
        private final String adUnitId;
        private NativeAppInstallAd.OnAppInstallAdLoadedListener appInstallListener;
        private NativeContentAd.OnContentAdLoadedListener contentListener;
        private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener unifiedListener;
        private AdListener adListener;
        /**
         * Stored only; this stub never applies these options to the ads it builds.
         */
        private NativeAdOptions nativeAdOptions;

        public Builder(Context context, String adUnitId) {
            this.context = context;
            this.adUnitId = adUnitId;
        }

        public Builder forAppInstallAd(NativeAppInstallAd.OnAppInstallAdLoadedListener listener) {
            this.appInstallListener = listener;
            return this;
        }

        public Builder forContentAd(NativeContentAd.OnContentAdLoadedListener listener) {
            this.contentListener = listener;
            return this;
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            this.unifiedListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.adListener = listener;
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            this.nativeAdOptions = options;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
