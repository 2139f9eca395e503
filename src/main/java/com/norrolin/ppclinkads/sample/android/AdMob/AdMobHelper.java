/*
 * Wraps Google Mobile Ads for an adaptive banner, an image and a video interstitial, and a
 * rewarded video, and relays their events to MediationAdHelper and to caller callbacks. configure
 * must run first: it stores the activity, builds the shared adRequest, creates both interstitials
 * with server IDs or built-in fallbacks, attaches close listeners and starts loading.
 * configureReward sets up the rewarded video the same way, and getBannerView builds and loads the
 * banner lazily. Each close handler invokes the single shared iCloseInterstitalAd callback and
 * loads the next ad, so an ad is normally ready again after one is shown. onPause, onResume and
 * onDestroy forward activity lifecycle to the banner and the rewarded ad.
 */
package com.norrolin.ppclinkads.sample.android.AdMob;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.norrolin.ppclinkads.sample.android.delegate.ICloseInterstitalAd;
import com.norrolin.ppclinkads.sample.android.delegate.IListenerBannerAds;
import com.norrolin.ppclinkads.sample.android.delegate.OnWatchedAdsListener;
import com.norrolin.ppclinkads.sample.android.utils.MediationAdHelper;
import com.norrolin.vdframework_android.data.ServerConfig;
import com.norrolin.vdframework_android.privatekey.PrivateKey;
import com.norrolin.vdframework_android.utils.AppDataManager;
import com.norrolin.vdframework_android.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Every load, alert and ad object uses the one activity held in controller, and loading is posted
 * to that activity's UI thread.
 */
public class AdMobHelper {
    //region PROPERTIES
    ////////////////////////////////////////////////////////////////////////////////////////////////
    private String LOG = AdMobHelper.class.getSimpleName();

    /**
     * Created lazily by getInstance, so all callers share one helper and its state.
     */
    public static AdMobHelper instance = null;
    private Activity controller;
    private InterstitialAd mInterstitialAdImage;
    private InterstitialAd mInterstitialAdVideo;
    /**
     * One slot shared by all three show methods and read by every close handler, so the callback
     * set by the most recent show call is the one invoked.
     */
    private ICloseInterstitalAd iCloseInterstitalAd;
    private IListenerBannerAds iListenerBannerAds;
    private boolean bConfiguredSuccess = false;
    /**
     * True means the next getBannerView call issues a banner load; it starts true so the first
     * call loads.
     */
    private boolean isLoadingBanner = true;
    private AdView adView;
    /**
     * Filled by configureReward from ServerConfig; an empty or "0" value is replaced by the
     * built-in ID at load time.
     */
    private String kAdmobRewardedVideoInterstitial = null;
    private RewardedVideoAd mRewardedVideoAd;
    /**
     * Set by onRewarded and consumed on close, so the watched listener only fires for a video that
     * granted its reward.
     */
    private boolean isRewarded = false;
    private OnWatchedAdsListener onWatchedAdsListener;
    /**
     * Built in configure and reused for every interstitial load and, when present, the banner
     * load; null until configure gets past its connection check.
     */
    private AdRequest adRequest;

    //endregion

    //region METHODES
    ////////////////////////////////////////////////////////////////////////////////////////////////
    //region PRIVATE
    private AdSize getAdSize() {
        // Determine the screen width to use for the ad width.
        Display display = controller.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        // A non-zero width cached in AppDataManager takes precedence over the display's width.
        float widthPixels = AppDataManager.getInstance().screenWidth;
        if (widthPixels == 0) {
            widthPixels = outMetrics.widthPixels;
        }

        float density = outMetrics.density;

        // Converts pixels to density-independent units for the adaptive size; for example 1080 px
        // at density 2.75 gives 392.7, truncated to 392.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(controller, adWidth);
    }

    private void loadRewardedVideoAd(){
        // Returns silently before any activity is set, so no rewarded load happens until
        // configure, configureReward or setController has run.
        if (controller == null){
            return;
        }

        controller.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Built per load instead of reusing adRequest, with its own set of test
                    // devices.
                    AdRequest adRequest = new AdRequest.Builder().addTestDevice("B1EC9F68EC0F3C3A982CA374BBFB53D0").addTestDevice("CF85F4559B9D9B9EB573E56C5E419808").addTestDevice("5FCFD8255DE109CCA64D528883A8C968").build();

                    // mRewardedVideoAd is null until configureReward has run, in which case
                    // nothing is loaded.
                    if (mRewardedVideoAd != null) {
                        // TextUtils.isEmpty also covers null, so a missing, empty or "0" server ID
                        // selects the built-in mediation ID, and the replacement stays in the
                        // field for later loads.
                        if (TextUtils.isEmpty(kAdmobRewardedVideoInterstitial) || (!TextUtils.isEmpty(kAdmobRewardedVideoInterstitial) && kAdmobRewardedVideoInterstitial.equals("0"))) {
                            kAdmobRewardedVideoInterstitial = PrivateKey.privatekey_kAdmobRewardedVideoInterstitialMediationID;
                        }
                        // Any exception from the load is swallowed, so a failed request only
                        // leaves isInterstitialRewardedVideoReady returning false.
                        mRewardedVideoAd.loadAd(kAdmobRewardedVideoInterstitial,
                                adRequest);
                    }
                }catch (Exception ignored){}
            }
        });
    }

    private void requestNewInterstitialImage(){
        if (controller == null){
            return;
        }

        controller.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The field is read when the runnable executes on the UI thread, not when it
                    // is posted; before configure it is null and no load happens.
                    if (adRequest != null) {
                        mInterstitialAdImage.loadAd(adRequest);
                    }
                }catch (Exception ignored){}
            }
        });
    }

    /**
     * Same pattern as the image loader, applied to the video interstitial.
     */
    private void requestNewInterstitialVideo(){
        if (controller == null){
            return;
        }

        controller.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (adRequest != null) {
                        mInterstitialAdVideo.loadAd(adRequest);
                    }
                }catch (Exception ignored){}
            }
        });
    }
    //endregion

    //region PUBLIC

    public static AdMobHelper getInstance(){
        if (instance == null){
            instance = new AdMobHelper();
        }
        return instance;
    }

    /**
     * Use this method to request for Google Ads Mobile configuration.
     * @param activity - Activity object from onCreate function
     */
    public void configure(Activity activity){
        // The activity is stored before the connection check, so getController and the loaders see
        // it even when configuration stops early.
        this.controller = activity;
        // With no connection the interstitials and adRequest are left as they were, and
        // bConfiguredSuccess is not set.
        if (!Utils.checkInternetConnection(this.controller)){
            return;
        }

        final String adid_admob_banner = ServerConfig.getInstance().getAdid_admob_banner();
        final String adid_admob_interstitial_image = ServerConfig.getInstance().getAdid_admob_interstitial_image();
        final String adid_admob_interstitial_video = ServerConfig.getInstance().getAdid_admob_interstitial_video();

        // The alert only informs; configuration continues, and empty IDs are handled by the
        // fallbacks below.
        if (adid_admob_banner.length() == 0 || adid_admob_interstitial_image.length() == 0 || adid_admob_interstitial_video.length() == 0){
            AlertDialog.Builder alert;
            alert = new AlertDialog.Builder(this.controller);
            alert.setTitle("NORROLIN ADS SDK");
            alert.setMessage("Bạn chưa thay key quảng cáo AdMob. Xin mời xem lấy key trên file google docs" +
                    " như đã hướng dẫn hoặc liên hệ admin để sinh key. Xin cám ơn!");
            alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {

                }
            });

            AlertDialog dialog = alert.create();
            dialog.show();
        }

        adRequest =  new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();

        String kAdmobImageInterstitialMediationID = PrivateKey.privatekey_kAdmobImageInterstitialMediationID;

        // Fall back to the built-in ID when the configured one is empty or "0"
        if (TextUtils.isEmpty(adid_admob_interstitial_image) || (!TextUtils.isEmpty(adid_admob_interstitial_image) && adid_admob_interstitial_image.equals("0"))){
            kAdmobImageInterstitialMediationID = PrivateKey.privatekey_kAdmobImageInterstitialMediationID;
        }else{
            kAdmobImageInterstitialMediationID = adid_admob_interstitial_image;
        }

        // Both interstitial objects are created anew on every configure call, replacing any
        // previously loaded ads.
        mInterstitialAdImage = new InterstitialAd(this.controller);
        mInterstitialAdImage.setAdUnitId(kAdmobImageInterstitialMediationID);

        String kAdmobInterstitialMediationID = PrivateKey.privatekey_kAdmobVideoInterstitialMediationID;
        // Fall back to the built-in ID when the configured one is empty or "0"
        if (TextUtils.isEmpty(adid_admob_interstitial_video) || (!TextUtils.isEmpty(adid_admob_interstitial_video) && adid_admob_interstitial_video.equals("0"))){
            kAdmobInterstitialMediationID = PrivateKey.privatekey_kAdmobVideoInterstitialMediationID;
        }else{
            kAdmobInterstitialMediationID = adid_admob_interstitial_video;
        }
        mInterstitialAdVideo= new InterstitialAd(this.controller);
        mInterstitialAdVideo.setAdUnitId(kAdmobInterstitialMediationID);

        // Whether it runs at once on the UI thread or is posted, this runnable executes before the
        // load runnables queued after it, so listeners are attached before loads start.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (mInterstitialAdImage != null){
                    mInterstitialAdImage.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            // Close sequence: caller callback first, then the next ad is loaded,
                            // then the bonus is checked.
                            if (iCloseInterstitalAd != null){
                                iCloseInterstitalAd.onCloseInterstitialAd();
                            }
                            requestNewInterstitialImage();
                            if (MediationAdHelper.getInstance() != null) {
                                MediationAdHelper.getInstance().checkQualifiedBunus();
                            }
                        }

                        @Override
                        public void onAdLeftApplication() {
                            // Leaving the app through the ad records the bonus as qualified;
                            // onAdClosed checks it later.
                            if (MediationAdHelper.getInstance() != null) {
                                MediationAdHelper.getInstance().saveQualifiedBonus(true);
                            }
                        }
                    });
                }

                if (mInterstitialAdVideo != null){

                    mInterstitialAdVideo.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            if (iCloseInterstitalAd != null){
                                iCloseInterstitalAd.onCloseInterstitialAd();
                            }
                            // Same close sequence as the image interstitial, reloading the video
                            // unit.
                            requestNewInterstitialVideo();
                            if (MediationAdHelper.getInstance() != null) {
                                MediationAdHelper.getInstance().checkQualifiedBunus();
                            }
                        }

                        @Override
                        public void onAdLeftApplication() {
                            if (MediationAdHelper.getInstance() != null) {
                                MediationAdHelper.getInstance().saveQualifiedBonus(true);
                            }
                        }
                    });
                }
            }
        });

        //Request new ads
        requestNewInterstitialImage();
        requestNewInterstitialVideo();

        bConfiguredSuccess = true;
    }

    /**
     * Use this method to request for Google Ads Mobile reward configuration.
     * @param activity - Activity object from reward video onCreate function
     */
    public void configureReward(Activity activity){
        // An activity already stored by configure is kept; the argument is used only when none is
        // stored.
        if (this.controller == null){
            this.controller = activity;
        }

        if (!Utils.checkInternetConnection(this.controller)){
            return;
        }

        // No fallback is applied here; an empty or "0" value is replaced inside
        // loadRewardedVideoAd.
        this.kAdmobRewardedVideoInterstitial = ServerConfig.getInstance().getAdid_admob_rewardvideo();

        if (kAdmobRewardedVideoInterstitial.length() == 0){
            AlertDialog.Builder alert;
            alert = new AlertDialog.Builder(this.controller);
            alert.setTitle("NORROLIN ADS SDK");
            alert.setMessage("Bạn chưa thay key quảng cáo AdMob. Xin mời xem lấy key trên file google docs" +
                    " như đã hướng dẫn hoặc liên hệ admin để sinh key. Xin cám ơn!");
            alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {

                }
            });
            AlertDialog dialog = alert.create();
            dialog.show();
        }

        // The rewarded object is obtained for the stored activity before the runnable below reads
        // it.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(controller);

        // This uses the parameter, which can differ from controller when configure ran earlier.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mRewardedVideoAd != null) {
                    mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                        @Override
                        public void onRewardedVideoAdLoaded() {

                        }

                        @Override
                        public void onRewardedVideoAdOpened() {
                        }

                        @Override
                        public void onRewardedVideoStarted() {

                        }

                        @Override
                        public void onRewardedVideoAdClosed() {
                            // On close, the bonus is checked, then saved as qualified, then the
                            // watch is reported if earned, and finally the next video is loaded.
                            if (iCloseInterstitalAd != null) {
                                iCloseInterstitalAd.onCloseInterstitialAd();
                            }

                            if (MediationAdHelper.getInstance() != null) {
                                MediationAdHelper.getInstance().checkQualifiedBunus();
                            }

                            if (MediationAdHelper.getInstance() != null) {
                                MediationAdHelper.getInstance().saveQualifiedBonus(true);
                            }

                            // If the user closes before onRewarded fires, isRewarded stays false
                            // and the listener is kept for a later video.
                            if (onWatchedAdsListener != null && isRewarded) {
                                onWatchedAdsListener.onWatched();
                                onWatchedAdsListener = null;
                                isRewarded = false;
                            }

                            // Reloading after every close keeps one rewarded video pending.
                            loadRewardedVideoAd();
                        }

                        @Override
                        public void onRewarded(RewardItem rewardItem) {
                            isRewarded = true;
                        }

                        @Override
                        public void onRewardedVideoAdLeftApplication() {
                        }

                        @Override
                        public void onRewardedVideoAdFailedToLoad(int i) {
                        }

                        @Override
                        public void onRewardedVideoCompleted() {
                        }
                    });
                }
            }
        });

        //Request new ads
        loadRewardedVideoAd();

        bConfiguredSuccess = true;
    }

    /**
     * Use this method to active and get AdMob Ads View
     * @param iListenerBannerAds callback function when there is ads loaded or failed callback
     * @return AdMob ads view
     * @see IListenerBannerAds
     */
    public View getBannerView(IListenerBannerAds iListenerBannerAds){
        // The listener is replaced on every call, even when the banner already exists.
        this.iListenerBannerAds = iListenerBannerAds;

        // The banner is built once per lifetime; onDestroy clears adView so the next call builds a
        // new one. If no activity is stored, no banner is created.
        if (adView == null && controller != null) {
            String adid_admob_banner = ServerConfig.getInstance().getAdid_admob_banner();
            String kAdmobBannerMediationID = "";
            // An empty, null or "0" server ID selects the built-in banner ID.
            if (TextUtils.isEmpty(adid_admob_banner) || (!TextUtils.isEmpty(adid_admob_banner) && adid_admob_banner.equals("0"))) {
                kAdmobBannerMediationID = PrivateKey.privatekey_kAdmobBannerMediationID;
            } else {
                kAdmobBannerMediationID = adid_admob_banner;
            }

            // Initialization is started here with a completion listener that does nothing; the
            // load below does not wait for it.
            MobileAds.initialize(controller, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });
            adView = new AdView(controller);
            adView.setAdUnitId(kAdmobBannerMediationID);

            // The size is taken from the current orientation and width when the view is created
            // and is not recomputed on later calls.
            AdSize adSize = getAdSize();
            adView.setAdSize(adSize);

            adView.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    // A failure re-arms the flag so the next getBannerView call tries again.
                    isLoadingBanner = true;
                    MediationAdHelper.getInstance().onGetBannerError();

                    if (AdMobHelper.this.iListenerBannerAds != null) {
                        AdMobHelper.this.iListenerBannerAds.onAdFailedToLoad();
                    }
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                    // Leaving the app from the banner is reported to MediationAdHelper as a banner
                    // click.
                    MediationAdHelper.getInstance().onClickBanner();

                    if (AdMobHelper.this.iListenerBannerAds != null) {
                        AdMobHelper.this.iListenerBannerAds.onAdClicked();
                    }
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // The flag is re-armed after a load as well, so the next getBannerView call
                    // issues another request for the same view.
                    isLoadingBanner = true;
                    MediationAdHelper.getInstance().onBannerAdLoaded(adView);

                    if (AdMobHelper.this.iListenerBannerAds != null) {
                        AdMobHelper.this.iListenerBannerAds.onAdLoaded();
                    }
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }
            });
        }

        // Besides its initial true, the flag is re-armed by the load and failure events and by
        // onDestroy.
        if (isLoadingBanner){
            List<String> testDevices = new ArrayList<>();
            testDevices.add("B1EC9F68EC0F3C3A982CA374BBFB53D0");
            testDevices.add("CF85F4559B9D9B9EB573E56C5E419808");
            testDevices.add("5FCFD8255DE109CCA64D528883A8C968");
            testDevices.add("9CC7B8206049002A2C329CEAB46F7752");
            testDevices.add("CB6A0544C8EB90C33EF028878B79E501");
            testDevices.add("011807EF3591C32D5E1892AC695C1679");
            testDevices.add("B3EEABB8EE11C2BE770B684D95219ECB");
            // The test device list is applied globally to MobileAds before each banner load.
            RequestConfiguration requestConfiguration = new RequestConfiguration.Builder()
                    .setTestDeviceIds(testDevices)
                    .build();
            MobileAds.setRequestConfiguration(requestConfiguration);
            try {
                // The flag is cleared only if loadAd does not throw, so a throwing call is retried
                // on the next getBannerView.
                // adRequest is built by configure, which runs only when AdMob is the interstitial network.
                adView.loadAd(adRequest != null ? adRequest : new AdRequest.Builder().build());
                isLoadingBanner = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The view can be returned before its load completes; callers learn the outcome through
        // iListenerBannerAds.
        return adView;
    }

    public Activity getController() {
        return controller;
    }

    /**
     * This method is used to check whether there are Ads available or not.
     * @return available Ads state
     */
    public boolean isInterstitialImageReady(){
        // Returns false before configure has created the interstitial or while its load is still
        // pending.
        if (mInterstitialAdImage != null && mInterstitialAdImage.isLoaded()){
            return true;
        }else{
            return false;
        }
    }

    /**
     * This method is used to check whether there are Rewarded Ads available or not.
     * @return available Ads state
     */
    public boolean isInterstitialRewardedVideoReady(){
        // Returns false until configureReward has created the ad and one load has completed.
        if (mRewardedVideoAd != null && mRewardedVideoAd.isLoaded()){
            return true;
        }else{
            return false;
        }
    }

    /**
     * This method is used to check whether there are Video Ads available or not.
     * @return available Ads state
     */
    public boolean isInterstitialVideoReady(){
        if (mInterstitialAdVideo != null && mInterstitialAdVideo.isLoaded()){
            return true;
        }else{
            return false;
        }
    }

    /**
     * This method is used to release the AdView, InterstitialAdVideo and RewardedVideoAd.
     */
    public void onDestroy(){
        // Resetting isLoadingBanner together with adView makes the next getBannerView build and
        // load a fresh banner.
        if (adView != null){
            adView.destroy();
            adView = null;
            isLoadingBanner = true;
        }

        if (mInterstitialAdVideo != null){
            mInterstitialAdVideo = null;
        }

        if (mInterstitialAdVideo != null){
            mInterstitialAdVideo = null;
        }

        // The rewarded ad is destroyed only when an activity is stored, and the field keeps its
        // reference.
        if (mRewardedVideoAd != null){
            if (controller != null){
                mRewardedVideoAd.destroy(controller);
            }
        }
    }

    /**
     * This method is used to pause the AdView and RewardedVideoAd.
     */
    public void onPause(){
        // Each lifecycle call skips the parts that were never created.
        if (adView != null){
            adView.pause();
        }

        if (mRewardedVideoAd != null){
            if (controller != null){
                mRewardedVideoAd.pause(controller);
            }
        }
    }

    /**
     * This method is used to resume the AdView and RewardedVideoAd.
     */
    public void onResume(){
        if (adView != null){
            adView.resume();
        }

        if (mRewardedVideoAd != null){
            if (controller != null){
                mRewardedVideoAd.resume(controller);
            }
        }
    }

    /**
     * This method is used to set the activity used to load and show ads.
     * @param controller Activity controller
     */
    public void setController(Activity controller) {
        // Replaces the activity used by later loads, alerts and rewarded lifecycle calls.
        this.controller = controller;
    }

    /**
     * This method is used for was watched Ads listener callback.
     * @param onWatchedAdsListener OnWatchedAdsListener listener action
     */
    public void setOnWatchedAdsListener(OnWatchedAdsListener onWatchedAdsListener) {
        // Cleared after it fires once for a rewarded video, so it must be set again before each
        // watch.
        this.onWatchedAdsListener = onWatchedAdsListener;
    }

    /**
     * This method is used for IListenerBannerAds listener callback.
     * @param iListenerBannerAds IListenerBannerAds listener action
     */
    public void setiListenerBannerAds(IListenerBannerAds iListenerBannerAds) {
        // Same field that getBannerView assigns; later banner events go to this listener.
        this.iListenerBannerAds = iListenerBannerAds;
    }

    /**
     * This method is used to show image ads, after active callback listener on ICloseInterstitalAd
     * @param iCloseInterstitalAd object listener.
     */
    public  void showImageInterstitial(ICloseInterstitalAd iCloseInterstitalAd){
        // The callback is stored even when nothing is shown, so it receives the next close from
        // any interstitial or rewarded ad.
        this.iCloseInterstitalAd = iCloseInterstitalAd;
        // Requires configure to have created the interstitial; when the ad is not yet loaded,
        // nothing is shown.
        if (mInterstitialAdImage.isLoaded()) {
            mInterstitialAdImage.show();
        }
    }

    /**
     * This method is used to active reward Ads, after active callback listener on ICloseInterstitalAd
     * @param iCloseInterstitalAd object listener.
     */
    public void showRewardedVideoInterstitial(ICloseInterstitalAd iCloseInterstitalAd){
        // Requires configureReward to have created the ad; only a loaded video is shown.
        this.iCloseInterstitalAd = iCloseInterstitalAd;
        if (mRewardedVideoAd.isLoaded()) {
            mRewardedVideoAd.show();
        }
    }

    /**
     * This method is used to show video ads, after active callback listener on ICloseInterstitalAd
     * @param iCloseInterstitalAd object listener.
     */
    public void showVideoInterstitial(ICloseInterstitalAd iCloseInterstitalAd){
        // Requires configure to have created the video interstitial; only a loaded ad is shown.
        this.iCloseInterstitalAd = iCloseInterstitalAd;
        if (mInterstitialAdVideo.isLoaded()) {
            mInterstitialAdVideo.show();
        }
    }
    //endregion
    //endregion
}
