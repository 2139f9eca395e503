/*
 * Lazily created singleton wrapping one Facebook Audience Network banner AdView and one
 * interstitial, both tied to a single Activity. configure has to run first: it stores the activity
 * and, if the device is online, resolves the interstitial id, initialises the SDK, creates the
 * interstitial on the UI thread, registers test devices and queues a load. getBannerView builds
 * the banner on its first call and starts a load only while isLoadingBanner is set; load results
 * go to MediationAdHelper and the caller's listener. Once the interstitial is dismissed, it
 * notifies the close listener, queues the next load and checks the bonus. onDestroy releases both
 * ads so later calls rebuild them.
 */
package com.norrolin.ppclinkads.sample.android.facebook;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.norrolin.ppclinkads.sample.android.delegate.ICloseInterstitalAd;
import com.norrolin.ppclinkads.sample.android.delegate.IListenerBannerAds;
import com.norrolin.ppclinkads.sample.android.utils.MediationAdHelper;
import com.norrolin.vdframework_android.data.ServerConfig;
import com.norrolin.vdframework_android.privatekey.PrivateKey;
import com.norrolin.vdframework_android.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class FacebookHelper {
    private static final String TAG = "FacebookHelper";

    /**
     * Shared singleton, created on the first getInstance call; because the field is public, it can
     * also be replaced directly.
     */
    public static FacebookHelper instance;

    /**
     * Activity used for UI-thread posting, SDK initialisation and ad construction; it stays null
     * until configure or setController runs, and while it is null no interstitial load is
     * requested and no banner is built.
     */
    private Activity controller;

    /**
     * Both listeners are replaced on each showInterstitial or getBannerView call, so callbacks
     * from an ad already in flight go to the most recent caller.
     */
    private ICloseInterstitalAd iCloseInterstitalAd;
    private IListenerBannerAds iListenerBannerAds;
    private AdView adView;

    //Facebook Interstitial Ads
    private InterstitialAd interstitialAd;

    /**
     * True means the next getBannerView call should start a load; it is cleared once loadAd is
     * called and set again by any load result or by onDestroy. For example, a second call made
     * before the first result arrives returns the same view without loading again.
     */
    private boolean isLoadingBanner = true;

    public FacebookHelper() {

    }

    public static FacebookHelper getInstance() {
        if (instance == null)
            instance = new FacebookHelper();
        return instance;
    }

    /**
     * Does nothing without an activity or an interstitial; loadAd runs on the UI thread and any
     * exception it throws is discarded, so a failed request never reaches the caller.
     */
    private void requestNewInterstitial() {
        if (controller == null) {
            return;
        }

        // Because it is posted after configure's creation runnable, this load runs on the same UI
        // thread after the new interstitial exists.
        controller.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (interstitialAd == null) {
                        return;
                    }
                    //new interstitial
                    interstitialAd.loadAd();
                } catch (Exception e) {
                }

            }
        });
    }

    /**
     * Returns silently if the activity is null or finishing; when offline it still stores the
     * activity but creates no interstitial, so isInterstitialImageReady stays false.
     */
    public void configure(Activity act) {
        if (act == null || act.isFinishing()) {
            return;
        }

        // Stored before the connectivity check so that getBannerView can still build a banner
        // after an offline configure.
        controller = act;

        if (!Utils.checkInternetConnection(controller)) {
            return;
        }

        String admobBannerId = "";
        String admobFullId = "";

        String adid_facebook_banner = ServerConfig.getInstance().getAdid_facebook_banner();
        String adid_facebook_full = ServerConfig.getInstance().getAdid_facebook_full();

        admobBannerId = adid_facebook_banner;
        admobFullId = adid_facebook_full;

        // An empty server id only triggers an alert; configuration carries on and the fallback
        // below picks the id.
        if (admobBannerId.length() == 0 || admobFullId.length() == 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(controller);
            builder.setTitle("NORROLIN ADS SDK");
            builder.setMessage("Bạn chưa thay key quảng cáo facebook. Xin mời xem lấy key trên file google docs như đã hướng dẫn hoặc liên hệ admin để sinh key. Xin cám ơn!");
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        }

        // A server id that is empty or equals "0" is replaced by the PrivateKey fallback id; any
        // other value is used as-is.
        final String idInterstitial = TextUtils.isEmpty(adid_facebook_full) || (!TextUtils.isEmpty(adid_facebook_full) && adid_facebook_full.equals("0")) ? PrivateKey.privatekey_kFacebookImageInterstitialMediationID : adid_facebook_full;

        //new interstitial
        controller.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The SDK is initialised before the ad object is constructed.
                AudienceNetworkAds.initialize(controller);
                // Destroys the previous interstitial so a repeated configure does not leave an old
                // ad with a live listener.
                if (interstitialAd != null) {
                    interstitialAd.destroy();
                }
                interstitialAd = new InterstitialAd(controller, idInterstitial);
                interstitialAd.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                        Log.e(TAG, "Interstitial ad displayed.");
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        Log.e(TAG, "Interstitial ad dismissed.");
                        if (iCloseInterstitalAd != null) {
                            iCloseInterstitalAd.onCloseInterstitialAd();
                        }
                        requestNewInterstitial();
                        if (MediationAdHelper.getInstance() != null) {
                            MediationAdHelper.getInstance().checkQualifiedBunus();
                        }
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        Log.e(TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        if (MediationAdHelper.getInstance() != null) {
                            MediationAdHelper.getInstance().saveQualifiedBonus(true);
                        }
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                    }
                });

                //add device test
                List<String> listTestDevice = new ArrayList<String>();
                listTestDevice.add("e544855c-26f7-4c26-9717-26519e189ac8");
                listTestDevice.add("5c4730fc-6a65-45b7-ab2b-5fbd2df49c53");
                listTestDevice.add("66217ac9-68bb-4d09-a806-fcea58a3876f");
                listTestDevice.add("5328f948-21f9-4586-a3b1-a714cd736059");
                listTestDevice.add("5c474401dfe0c6cb79f1ac5cdd4c6bf8");
                listTestDevice.add("11dc41ba-4f3f-4245-aa31-b806568a056f");
                listTestDevice.add("e571866c-e17a-495b-8091-4b3d0b1c4355");
                listTestDevice.add("71c7e7fe-b0dc-4250-8b64-3a029ef1337b");
                listTestDevice.add("c2a3d272-d4e3-4d7b-9a23-f428af70b859");
                listTestDevice.add("e341344d-6be4-49c1-bab5-2d031b5fc34c");
                listTestDevice.add("38dfade6-98ea-4bd3-82ab-66e9c521a5c0");
                listTestDevice.add("2ff597f2-8cfd-4d11-807e-05e05984565d");

                // Registers the listed device ids as test devices with the SDK.
                AdSettings.addTestDevices(listTestDevice);
            }
        });

        // Queued after the creation runnable, so loadAd acts on the interstitial that was just
        // built.
        requestNewInterstitial();
    }

    /**
     * Stores the listener and builds the banner only when none exists and an activity is set; its
     * id uses the same empty-or-"0" fallback as the interstitial, here with the banner key.
     */
    public View getBannerView(IListenerBannerAds iListenerBannerAds) {
        this.iListenerBannerAds = iListenerBannerAds;

        if (adView == null && controller != null) {
            String adUnitId;
            String adid_facebook_banner = ServerConfig.getInstance().getAdid_facebook_banner();
            adUnitId = TextUtils.isEmpty(adid_facebook_banner) || (!TextUtils.isEmpty(adid_facebook_banner) && adid_facebook_banner.equals("0")) ? PrivateKey.privatekey_kFacebookBannerMediationID : adid_facebook_banner;
            adView = new AdView(controller, adUnitId, AdSize.BANNER_HEIGHT_50);

            adView.setAdListener(new AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    // Resetting the flag on error lets the next getBannerView call retry the load.
                    isLoadingBanner = true;
                    MediationAdHelper.getInstance().onGetBannerError();

                    if (FacebookHelper.this.iListenerBannerAds != null) {
                        FacebookHelper.this.iListenerBannerAds.onAdFailedToLoad();
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Setting the flag again after a successful load means a later call starts a
                    // fresh load on the same view.
                    isLoadingBanner = true;
                    MediationAdHelper.getInstance().onBannerAdLoaded(adView);
                    if (FacebookHelper.this.iListenerBannerAds != null) {
                        FacebookHelper.this.iListenerBannerAds.onAdLoaded();
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {
                    // A banner click is reported to MediationAdHelper before the caller's
                    // listener.
                    MediationAdHelper.getInstance().onClickBanner();
                    if (FacebookHelper.this.iListenerBannerAds != null) {
                        FacebookHelper.this.iListenerBannerAds.onAdClicked();
                    }
                }

                @Override
                public void onLoggingImpression(Ad ad){

                }
            });


        }

        // Only one load is started per result cycle; calls made while a load is pending just
        // return the existing view.
        if(isLoadingBanner){
            try {
                //Load banner
                adView.loadAd();
                isLoadingBanner = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return adView;
    }

    public Activity getController() {
        return controller;
    }

    /**
     * Ready means the interstitial exists, has loaded and has not been invalidated, which is the
     * same check showInterstitial makes before showing.
     */
    public boolean isInterstitialImageReady() {
        if (interstitialAd != null && interstitialAd.isAdLoaded() && !interstitialAd.isAdInvalidated()) {
            return true;
        }
        return false;
    }

    /**
     * Each ad is destroyed and its reference cleared; resetting the flag makes the banner rebuilt
     * by the next getBannerView call load at once.
     */
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
            adView = null;
            isLoadingBanner = true;
        }

        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
    }

    /**
     * Replaces only the stored activity; an existing banner or interstitial keeps the activity it
     * was built with until configure or onDestroy recreates it.
     */
    public void setController(Activity controller) {
        this.controller = controller;
    }

    /**
     * The listener is stored even when no ad is ready; in that case nothing is shown and none of
     * its callbacks are called, so callers can check isInterstitialImageReady first.
     */
    public void showInterstitial(ICloseInterstitalAd iCloseInterstitalAd) {
        this.iCloseInterstitalAd = iCloseInterstitalAd;

        if (interstitialAd != null && interstitialAd.isAdLoaded() && !interstitialAd.isAdInvalidated()) {
            interstitialAd.show();
        }
    }
}
