/*
 * Wraps one MoPub banner and two MoPub interstitials (image and video) behind a single shared
 * instance. configure stores the activity, reads the three ad unit keys from ServerConfig, and
 * then on the UI thread recreates and loads both interstitials; getBannerView builds the banner
 * once and reuses it afterwards. The ad listeners report loads, clicks and dismissals to
 * MediationAdHelper and to callbacks the caller stores in fields. Because each show call
 * overwrites the shared close callback, whichever interstitial is dismissed next calls the latest
 * one. A dismissed interstitial reloads itself, and onDestroy releases all three ads and resets
 * the banner state.
 */
package com.norrolin.ppclinkads.sample.android.MoPub;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.mopub.common.SdkInitializationListener;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubView;
import com.norrolin.ppclinkads.sample.android.delegate.ICloseInterstitalAd;
import com.norrolin.ppclinkads.sample.android.delegate.IListenerBannerAds;
import com.norrolin.ppclinkads.sample.android.delegate.OnWatchedAdsListener;
import com.norrolin.ppclinkads.sample.android.utils.MediationAdHelper;
import com.norrolin.vdframework_android.data.ServerConfig;
import com.norrolin.vdframework_android.privatekey.PrivateKey;
import com.norrolin.vdframework_android.utils.Utils;

public class MoPubHelper {
    /**
     * Activity used to build every ad object and to post the interstitial setup onto the UI
     * thread; configure and setController replace it.
     */
    private Activity controller;
    private static MoPubHelper instance;
    private MoPubView moPubView;
    private MoPubInterstitial moPubInterstitialVideo;
    private MoPubInterstitial moPubInterstitialImage;

    private ICloseInterstitalAd iCloseInterstitalAd;
    private IListenerBannerAds iListenerBannerAds;
    private OnWatchedAdsListener onWatchedAdsListener;

    /**
     * Set to true by the SDK initialization listener once MoPub reports that initialization
     * finished.
     */
    private boolean isInit = false;
    private String LOG = MoPubHelper.class.getSimpleName();
    /**
     * Becomes true only after configure's UI-thread runnable has created both interstitials, not
     * when configure returns.
     */
    private boolean bConfiguredSuccess = false;
    /**
     * True when the next getBannerView call may start a banner request. It is cleared while a
     * request is outstanding and set again by the load or failure callback.
     */
    private boolean isLoadingBanner = true;

    /**
     * The first call creates the instance and later calls return the same object, so every caller
     * shares the ads, callbacks and flags held in its fields.
     */
    public static MoPubHelper getInstance() {
        if (instance == null) {
            instance = new MoPubHelper();
        }

        return instance;
    }

    /**
     * Builds a listener whose only effect is to set isInit once the SDK signals that
     * initialization is finished.
     */
    private SdkInitializationListener initSdkListener() {
        return new SdkInitializationListener() {
            @Override
            public void onInitializationFinished() {
                isInit = true;
            }
        };
    }

    public void configure(final Activity controller) {
        this.controller = controller;
        // The activity is stored before this check, so after an early offline return getBannerView
        // can still build a banner with it.
        if(!Utils.checkInternetConnection(controller)) {
            return;
        }

        if (!isInit) {
            initSdkListener();
        }

        final String finalKBanner = ServerConfig.getInstance().getAdid_mopub_phone_banner();
        final String finalKImage = ServerConfig.getInstance().getAdid_mopub_phone_full();
        final String finalKVideo = ServerConfig.getInstance().getAdid_mopub_video();

        // An empty key only shows an informational dialog with a do-nothing OK button.
        // Configuration continues and the interstitials are still created with those keys.
        if(finalKBanner.length() == 0 || finalKVideo.length() == 0 || finalKImage.length() == 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(controller);
            builder.setTitle("NORROLIN ADS SDK");
            builder.setMessage("Bạn chưa thay key quảng cáo MoPub. Xin mời xem lấy key trên file google docs như đã hướng dẫn hoặc liên hệ admin để sinh key. Xin cám ơn!");
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            final AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
        if(controller == null) return;

        // The interstitials are created inside this runnable, so they and bConfiguredSuccess
        // change later on the UI thread, not before configure returns.
        controller.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Any interstitials from an earlier configure call are destroyed before being
                // replaced, so repeated calls do not leave old ad objects loaded.
                if (moPubInterstitialVideo != null) moPubInterstitialVideo.destroy();
                if (moPubInterstitialImage != null) moPubInterstitialImage.destroy();
                moPubInterstitialVideo = new MoPubInterstitial(MoPubHelper.this.controller, finalKVideo);
                moPubInterstitialVideo.load();
                moPubInterstitialVideo.setInterstitialAdListener(videoAdListener);

                moPubInterstitialImage = new MoPubInterstitial(MoPubHelper.this.controller, finalKImage);
                moPubInterstitialImage.load();
                moPubInterstitialImage.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
                    // Records whether the user clicked the currently shown image ad. It is
                    // reported and reset on dismissal, so each showing starts at false.
                    boolean clicked = false;
                    @Override
                    public void onInterstitialLoaded(MoPubInterstitial interstitial) {
                    }

                    @Override
                    public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
                    }

                    @Override
                    public void onInterstitialShown(MoPubInterstitial interstitial) {
                    }

                    @Override
                    public void onInterstitialClicked(MoPubInterstitial interstitial) {
                        clicked = true;
                    }

                    @Override
                    public void onInterstitialDismissed(MoPubInterstitial interstitial) {
                        // On dismissal the caller is notified first, then the ad reloads for its
                        // next showing, and then the click flag is passed to MediationAdHelper to
                        // save and check the bonus.
                        if(iCloseInterstitalAd != null) iCloseInterstitalAd.onCloseInterstitialAd();
                        moPubInterstitialImage.load();
                        MediationAdHelper.getInstance().saveQualifiedBonus(clicked);
                        MediationAdHelper.getInstance().checkQualifiedBunus();

                        clicked = false;
                    }
                });
                bConfiguredSuccess = true;
            }
        });
    }

    public Activity getController() {
        return controller;
    }

    /**
     * Get banner View. This View will be appended to your custom view
     * @param iListenerBannerAds
     */
    public View getBannerView(IListenerBannerAds iListenerBannerAds) {
        if(controller == null)  return null;

        this.iListenerBannerAds = iListenerBannerAds;

        if (moPubView == null) {
            String kMop = ServerConfig.getInstance().getAdid_mopub_phone_banner();

            // An empty key or the literal "0" falls back to the PrivateKey banner key. For
            // example, a server value of "0" gives privatekey_kMopubBannerPhone, while any other
            // non-empty value is used unchanged.
            if(TextUtils.isEmpty(kMop) ||  !TextUtils.isEmpty(kMop) && kMop.equals("0")) {
                kMop = PrivateKey.privatekey_kMopubBannerPhone;
            }

            moPubView = new MoPubView(controller);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            moPubView.setLayoutParams(lp);

            moPubView.setAdUnitId(kMop);
            moPubView.setAutorefreshEnabled(true);
            moPubView.bringToFront();// bring it to front
            moPubView.setTesting(true);

            moPubView.setBannerAdListener(new MoPubView.BannerAdListener() {
                @Override
                public void onBannerLoaded(MoPubView banner) {
                    // Re-arms loading so the next getBannerView call requests a new ad. The
                    // failure callback does the same.
                    isLoadingBanner = true;

                    MediationAdHelper.getInstance().onBannerAdLoaded(moPubView);

                    if(MoPubHelper.this.iListenerBannerAds != null) {
                        MoPubHelper.this.iListenerBannerAds.onAdLoaded();
                    }
                }

                @Override
                public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
                    isLoadingBanner = true;

                    MediationAdHelper.getInstance().onGetBannerError();

                    if(MoPubHelper.this.iListenerBannerAds != null) {
                        MoPubHelper.this.iListenerBannerAds.onAdFailedToLoad();
                    }
                }

                @Override
                public void onBannerClicked(MoPubView banner) {
                    MediationAdHelper.getInstance().onClickBanner();

                    if(MoPubHelper.this.iListenerBannerAds != null) {
                        MoPubHelper.this.iListenerBannerAds.onAdClicked();
                    }
                }

                @Override
                public void onBannerExpanded(MoPubView banner) {
                }

                @Override
                public void onBannerCollapsed(MoPubView banner) {
                }
            });
        }

        // Stops duplicate requests. The first call finds the flag true, clears it and loads; a
        // second call before any callback returns the same view without loading; once
        // onBannerLoaded or onBannerFailed sets the flag again, the next call loads again.
        if(isLoadingBanner) {
            isLoadingBanner = false;
            moPubView.loadAd();
        }

        return moPubView;
    }

    /**
     *
     * @return true - if Interstitial Image is ready to show
     */
    public boolean isInterstitialImageReady() {
        return moPubInterstitialImage != null && moPubInterstitialImage.isReady();
    }

    /**
     *
     * @return true - if Interstitial Video is ready to show
     */
    public boolean isInterstitialVideoReady() {
        return moPubInterstitialVideo != null && moPubInterstitialVideo.isReady();
    }

    /**
     * Destroys the banner and both interstitials.
     */
    public void onDestroy() {
        // Resetting the view and the flag makes the next getBannerView build a new banner and load
        // it. The show methods do nothing until configure recreates the interstitials.
        if(moPubView != null) {
            moPubView.destroy();
            moPubView = null;
            isLoadingBanner = true;
        }

        if(moPubInterstitialVideo != null) {
            moPubInterstitialVideo.destroy();
            moPubInterstitialVideo = null;
        }

        if(moPubInterstitialImage != null) {
            moPubInterstitialImage.destroy();
            moPubInterstitialImage = null;
        }
    }

    public void setController(Activity controller) {
        this.controller = controller;
    }

    /**
     * One-shot callback for the video interstitial. It is called and cleared on the next
     * dismissal, or cleared without being called if a video load fails first.
     */
    public void setOnWatchedAdsListener(OnWatchedAdsListener onWatchedAdsListener) {
        this.onWatchedAdsListener = onWatchedAdsListener;
    }

    /**
     * The banner triggers onAdLoaded, onAdFailedToLoad and onAdClicked on this listener
     * @param iListenerBannerAds
     */
    public void setiListenerBannerAds(IListenerBannerAds iListenerBannerAds) {
        this.iListenerBannerAds = iListenerBannerAds;
    }

    /**
     * Show Image Interstitial
     * @param iCloseInterstitalAd
     */
    public void showImageInterstitial(ICloseInterstitalAd iCloseInterstitalAd) {
        // The callback is stored even when the ad is not ready. Both interstitial listeners read
        // this one field, so the next dismissal of either ad calls the latest callback passed
        // here.
        this.iCloseInterstitalAd = iCloseInterstitalAd;
        if(moPubInterstitialImage != null && moPubInterstitialImage.isReady()) {
            moPubInterstitialImage.show();
        }
    }

    /**
     *Show Video Interstitial
     * @param iCloseInterstitalAd
     */
    public void showVideoInterstitial( ICloseInterstitalAd iCloseInterstitalAd) {
        this.iCloseInterstitalAd = iCloseInterstitalAd;
        if(moPubInterstitialVideo != null && moPubInterstitialVideo.isReady()) {
            moPubInterstitialVideo.show();
        }
    }

    /**
     * Listener object kept in a field, so every video interstitial that configure creates shares
     * it and its click flag.
     */
    private MoPubInterstitial.InterstitialAdListener videoAdListener = new MoPubInterstitial.InterstitialAdListener() {
        boolean clicked = false;
        @Override
        public void onInterstitialLoaded(MoPubInterstitial interstitial) {
        }

        @Override
        public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
            // A failed load drops the pending watch callback, so a video that could not load does
            // not later report a watch.
            onWatchedAdsListener = null;
        }

        @Override
        public void onInterstitialShown(MoPubInterstitial interstitial) {
        }

        @Override
        public void onInterstitialClicked(MoPubInterstitial interstitial) {
            clicked = true;
        }

        @Override
        public void onInterstitialDismissed(MoPubInterstitial interstitial) {
            // The close callback runs and the bonus is reported before the video reloads, so the
            // next showing starts with a fresh ad.
            if(iCloseInterstitalAd != null) iCloseInterstitalAd.onCloseInterstitialAd();

            MediationAdHelper.getInstance().saveQualifiedBonus(clicked);
            MediationAdHelper.getInstance().checkQualifiedBunus();
            moPubInterstitialVideo.load();

            clicked = false;

            // onWatched fires only if a listener is still pending, and then the field is cleared
            // so one setOnWatchedAdsListener call yields at most one notification.
            if(onWatchedAdsListener != null) {
                onWatchedAdsListener.onWatched();
                onWatchedAdsListener = null;
            }

        }
    };
}
