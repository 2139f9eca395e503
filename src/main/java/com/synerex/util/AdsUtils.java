package com.synerex.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.garvevo.adtechmobile.ADTAdError;
import com.garvevo.adtechmobile.ADTAdListener;
import com.garvevo.adtechmobile.ADTInterstitial;
import com.garvevo.adtechmobile.ADTNativeAd;
import com.norrolin.ppclinkads.sample.android.delegate.ICloseInterstitalAd;
import com.norrolin.ppclinkads.sample.android.delegate.IListenerBannerAds;
import com.norrolin.ppclinkads.sample.android.utils.MediationAdHelper;
import com.norrolin.vdframework_android.data.ServerConfig;
import com.norrolin.vdframework_android.utils.AppDataManager;
import com.somestudio.ccmonline.R;
import com.synerex.MainApplication;

import java.lang.ref.WeakReference;

/**
 * The app's entry to the ad layer. Banners and interstitials come from the mediation helper
 * (MediationAdHelper), which BaseAppActivity configures once the server config has arrived; an
 * interstitial that no mediation network has ready falls back to the garvevo interstitial that
 * MainApplication builds. Nothing is shown once the user has bought "remove ads".
 */
public class AdsUtils {

    // While the mediation helper is not configured yet (the first screens open before the server
    // config arrives), the latest banner request is tried again every second for up to 20 s.
    private static final long BANNER_RETRY_DELAY_MS = 1000;
    private static final int BANNER_RETRY_MAX = 20;

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The container of the latest showBannerView call. The one banner view of the mediation helper
     * moves into it, and a banner that loads later is put there.
     */
    private static WeakReference<RelativeLayout> bannerContainer = new WeakReference<>(null);
    private static int bannerRetryCount;
    private static Runnable bannerRetry;

    // A garvevo request that has not answered after this long no longer blocks a new one.
    private static final long GARVEVO_REQUEST_TIMEOUT_MS = 60 * 1000;

    private static boolean garvevoLoading;
    private static long garvevoRequestTime;

    /**
     * True once the user has bought "remove ads" (the flag CommonUtils.saveIsPremium stores). Read
     * on every call, so a purchase takes effect at once. False while no context is known yet.
     */
    public static boolean isRemoveAds() {
        Context context = MainApplication.getInstance().getContext();
        if (context == null) {
            context = CommonUtils.mContext;
        }
        if (context == null) {
            return false;
        }
        return com.norrolin.vdframework_android.utils.Utils.getSharedPreferences(context).getBoolean(AppDataManager.KEY_IS_PREMIUM_USER, false);
    }

    /**
     * Puts the banner at the bottom of a screen. bgrBanner is the screen's banner area: the banner
     * goes into its inner layout (id_layout_banner_relax, or layout_banner_view in the XML
     * layouts), else into bgrBanner itself. A null bgrBanner (premium users get none) is ignored.
     * Calling it again for the same area (e.g. from onResume) reloads the banner in place.
     */
    public static void showBannerView(Context context, final RelativeLayout bgrBanner) {
        if (bgrBanner == null) {
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    showBannerView(context, bgrBanner);
                }
            });
            return;
        }
        if (isRemoveAds()) {
            // Bought after the area was made: take away a banner already in it.
            View adView = MediationAdHelper.getInstance().getAdView();
            if (adView != null && isInside(adView, bgrBanner)) {
                detach(adView);
            }
            return;
        }
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }

        bannerContainer = new WeakReference<>(bgrBanner);
        if (bgrBanner.getTag(R.id.id_bgr_banner_relax) == null) {
            // The one banner view follows the user: when this area is on screen (e.g. its tab
            // shown again) and the banner is not, the banner moves here; a finishing screen's
            // area (still laid out while the next one opens) takes it no more.
            bgrBanner.setTag(R.id.id_bgr_banner_relax, Boolean.TRUE);
            bgrBanner.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    View adView = MediationAdHelper.getInstance().getAdView();
                    if (adView != null && bgrBanner.isShown() && !adView.isShown() && !isRemoveAds()
                            && !(context instanceof Activity && ((Activity) context).isFinishing())) {
                        attach(adView, bgrBanner);
                    }
                }
            });
        }
        bannerRetryCount = 0;
        cancelBannerRetry();
        requestBanner();
    }

    /**
     * A full-screen ad, e.g. between games, on back or at exit. The mediation helper decides
     * whether one may show now (not in the first seconds after start, not again within the
     * configured interval, not in ad-free time). When it may show but no network has an ad ready,
     * the garvevo interstitial is shown if it has one loaded, else it starts loading one for the
     * next time.
     */
    public static void showAdsFull() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    showAdsFull();
                }
            });
            return;
        }
        if (isRemoveAds()) {
            return;
        }
        MediationAdHelper.getInstance().showInterstitialAd(new ICloseInterstitalAd() {
            @Override
            public void onCloseInterstitialAd() {
            }

            @Override
            public void onNoAdsToShowInterstitialAd() {
                showGarvevoInterstitial();
            }

            @Override
            public void onNotShowInterstitialAd() {
            }
        });
    }

    /**
     * Builds (or reloads) the mediation banner and moves it into the latest container. Before the
     * mediation helper is configured there is no banner view; then it is tried again later.
     */
    private static void requestBanner() {
        RelativeLayout container = bannerContainer.get();
        if (container == null || isRemoveAds()) {
            return;
        }
        MediationAdHelper helper = MediationAdHelper.getInstance();
        helper.initBannerView(new IListenerBannerAds() {
            @Override
            public void onAdLoaded() {
                // A banner loaded after the call: make sure it sits in the latest container.
                RelativeLayout latest = bannerContainer.get();
                View adView = MediationAdHelper.getInstance().getAdView();
                if (latest != null && adView != null && !isRemoveAds()) {
                    attach(adView, latest);
                }
            }

            @Override
            public void onAdFailedToLoad() {
            }

            @Override
            public void onAdClicked() {
            }
        });
        View adView = helper.getAdView();
        if (adView != null) {
            attach(adView, container);
        } else if (helper.getController() == null && bannerRetryCount < BANNER_RETRY_MAX) {
            bannerRetryCount++;
            bannerRetry = new Runnable() {
                @Override
                public void run() {
                    bannerRetry = null;
                    requestBanner();
                }
            };
            mainHandler.postDelayed(bannerRetry, BANNER_RETRY_DELAY_MS);
        }
    }

    private static void cancelBannerRetry() {
        if (bannerRetry != null) {
            mainHandler.removeCallbacks(bannerRetry);
            bannerRetry = null;
        }
    }

    /**
     * Moves adView from wherever it is into the banner slot of container, centred.
     */
    private static void attach(View adView, RelativeLayout container) {
        ViewGroup slot = bannerSlot(container);
        if (adView.getParent() == slot) {
            return;
        }
        detach(adView);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        if (slot instanceof RelativeLayout) {
            slot.addView(adView, params);
        } else {
            slot.addView(adView);
        }
    }

    private static void detach(View adView) {
        if (adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
    }

    private static ViewGroup bannerSlot(RelativeLayout container) {
        View slot = container.findViewById(R.id.id_layout_banner_relax);
        if (!(slot instanceof ViewGroup)) {
            slot = container.findViewById(R.id.layout_banner_view);
        }
        if (!(slot instanceof ViewGroup)) {
            return container;
        }
        return (ViewGroup) slot;
    }

    private static boolean isInside(View view, ViewGroup group) {
        for (Object parent = view.getParent(); parent instanceof View; parent = ((View) parent).getParent()) {
            if (parent == group) {
                return true;
            }
        }
        return false;
    }

    /**
     * The garvevo interstitial of MainApplication (null before its onCreate). A loaded one is
     * shown and starts the same pause between full-screen ads as a mediation ad; otherwise one is
     * requested, at most one request at a time.
     */
    private static void showGarvevoInterstitial() {
        final ADTInterstitial interstitial = MainApplication.getInstance().adtInterAd;
        if (interstitial == null) {
            return;
        }
        if (interstitial.getAdListener() == null) {
            interstitial.setAdListener(new ADTAdListener() {
                @Override
                public void onAdClicked() {
                }

                @Override
                public void onAdClosed() {
                    // Load the next one for the next time.
                    requestGarvevoInterstitial(interstitial);
                }

                @Override
                public void onAdFailedToLoad(ADTAdError adtAdError) {
                    garvevoLoading = false;
                }

                @Override
                public void onAdLeftApplication() {
                }

                @Override
                public void onAdLoaded() {
                    garvevoLoading = false;
                }

                @Override
                public void onAdLoaded(ADTNativeAd adtNativeAd) {
                    garvevoLoading = false;
                }

                @Override
                public void onAdOpened() {
                }
            });
        }
        if (interstitial.isReady()) {
            AppDataManager.getInstance().saveInterstitialAdFreeExpiredDate(
                    ServerConfig.getInstance().getFullScreenAdFreeBetweenAdShowMinTimeInterval() * 1000L);
            interstitial.show();
        } else {
            requestGarvevoInterstitial(interstitial);
        }
    }

    private static void requestGarvevoInterstitial(ADTInterstitial interstitial) {
        long now = System.currentTimeMillis();
        if ((garvevoLoading && now - garvevoRequestTime < GARVEVO_REQUEST_TIMEOUT_MS) || isRemoveAds()) {
            return;
        }
        garvevoLoading = true;
        garvevoRequestTime = now;
        interstitial.request();
    }
}
