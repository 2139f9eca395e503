/*
 * Mediates banner, interstitial, video, rewarded and native ads across several ad network helpers,
 * picking the network from ordered name lists that the update*Group methods parse out of
 * ServerConfig strings. configure binds an Activity that also acts as the delegate, configures the
 * interstitial network at the current index, and starts a countdown during which normal
 * interstitials are refused. Each show method walks its list from a stored index, shows the first
 * network that has an ad ready, and moves the index past networks that have none, so the next call
 * starts further along. Native ads use a separate rotation through loadNewAds, loadNativeAd and
 * the reCirculate methods. That rotation reads the loading, loaded and error flags held in
 * NativeAdHelper and hands the actual request or view setup back to the delegate. Several methods
 * read and write state through getInstance() rather than this, so the lists must be filled and
 * configure called on that shared instance before anything is shown.
 */
package com.norrolin.ppclinkads.sample.android.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.ads.AdOptionsView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;
import com.mopub.nativeads.MoPubNative;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.norrolin.ppclinkads.sample.android.AdColony.AdColonyHelper;
import com.norrolin.ppclinkads.sample.android.AdMob.AdMobHelper;
import com.norrolin.ppclinkads.sample.android.MoPub.MoPubHelper;
import com.norrolin.ppclinkads.sample.android.NativeAd.AdmobNativeAdView;
import com.norrolin.ppclinkads.sample.android.NativeAd.AdxcorpNativeAdView;
import com.norrolin.ppclinkads.sample.android.NativeAd.FacebookNativeAdView;
import com.norrolin.ppclinkads.sample.android.NativeAd.MopubNativeAdView;
import com.norrolin.ppclinkads.sample.android.NativeAd.NativeAdHelper;
import com.norrolin.ppclinkads.sample.android.NativeAd.NorrolinNativeAdView;
import com.norrolin.ppclinkads.sample.android.R;
import com.norrolin.ppclinkads.sample.android.delegate.ICloseInterstitalAd;
import com.norrolin.ppclinkads.sample.android.delegate.IListenerBannerAds;
import com.norrolin.ppclinkads.sample.android.delegate.IMain;
import com.norrolin.ppclinkads.sample.android.delegate.IMediationAdHelper;
import com.norrolin.ppclinkads.sample.android.delegate.INativeAd;
import com.norrolin.ppclinkads.sample.android.delegate.INativeAdMopub;
import com.norrolin.ppclinkads.sample.android.delegate.INativeAdvanceAdmobAd;
import com.norrolin.ppclinkads.sample.android.delegate.OnWatchedAdsListener;
import com.norrolin.ppclinkads.sample.android.facebook.FacebookHelper;
import com.norrolin.vdframework_android.data.DebugConfig;
import com.norrolin.vdframework_android.data.ServerConfig;
import com.norrolin.vdframework_android.notification.Notification;
import com.norrolin.vdframework_android.notification.NotificationsHelper;
import com.norrolin.vdframework_android.utils.AppDataManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

/**
 * All rotation state lives in instance fields of one shared object. configure stores the Activity
 * as a Context for dialogs, ad helpers and dp conversion, and casts it to the IMediationAdHelper
 * and IMain callback types, so the Activity passed in must implement both interfaces or the cast
 * throws ClassCastException.
 */
public class MediationAdHelper {

    private final String LOG = MediationAdHelper.class.getSimpleName();
    //the attributes Listing
    private static MediationAdHelper instance = null;
    /**
     * Callback side of the configured Activity. Native loads and native view setups are handed to
     * it, and many call sites use it without a null check, so configure or configureReward has to
     * run before those paths are reached.
     */
    private IMediationAdHelper delegate;
    /**
     * Activity passed to configure or configureReward. It is the Context for alert dialogs, helper
     * configuration, dp conversion and image loader setup, and its runOnUiThread starts the
     * open-app countdown.
     */
    private Activity controller;
    /**
     * Receives banner clicks forwarded by onClickBanner; set by the same cast as delegate.
     */
    private IMain delegateIMain;
    /**
     * Countdown started by configure and configureReward. While it runs, bAllowShowInterstitial
     * stays false, so checkShowInterstitial and non-removal showInterstitialAd calls are refused.
     */
    private CountDownTimerFullScreenAdFreeWhenOpenApp countDownTimerFullScreenAdFreeWhenOpenApp;
    /**
     * Position in bannerAdNetworkGroup. initBannerView advances it past unknown names and
     * onGetBannerError advances it after a failure, both wrapping to 0 at the end of the list.
     */
    private int currentBannerAdNetworkIndex = 0;
    /**
     * Position in interstitialAdNetworkGroup. startShowInterstitialAd moves it past networks with
     * nothing ready, and currentRunningInterstitialAd resets it to 0 whenever it has run past the
     * end.
     */
    private int currentInterstitialAdNetworkIndex;
    /**
     * Position in interstitialVideoAdNetworkGroup. The video interstitial, rewarded video and
     * currencyType 2 paths all share it, so an attempt on one path changes where the others start.
     */
    private int currentInterstitialVideoAdNetworkIndex;
    /**
     * Position in nativeAdNetworkGroup. It is changed through updateCurrentRunningNativeAd, or
     * reset to 0 by reloadNativeWhenAllNetworkFail and by showNativeAds when removal mode ends.
     */
    private int currentNativeAdNetworkIndex;
    /**
     * Guards reloadNativeWhenAllNetworkFail so that its reset-and-reload runs once per round of
     * failures. setCurrentNativeAds clears it again, as does setAllNativeFail(false).
     */
    private boolean isAllNativeFail = false;
    /**
     * Whether the user earned the reward tied to tmpObjNotification. It is set through
     * saveQualifiedBonus and read by checkQualifiedBunus to choose which dialog to show.
     */
    private boolean bIsQualifiedBonus = false;
    /**
     * Notification whose reward checkQualifiedBunus settles. The notification overload of
     * showInterstitialAd sets it, and the other show methods clear it to null.
     */
    private Notification tmpObjNotification = null;
    /**
     * Banner view built by initBannerView. checkBanner toggles its visibility with ad-free time,
     * and getAdView hides it from premium users.
     */
    private android.view.View adView = null;
    /**
     * Starts false and is set false again by every configure or configureReward call. It turns
     * true only in the countdown's onFinish.
     */
    private boolean bAllowShowInterstitial = false;
    private View nativeAdView;
    private com.google.android.gms.ads.NativeExpressAdView nativeExpressAdView;
    private NativeAdsManager nativeAdList;
    /**
     * Records that the last showNativeAds call ran in removal mode, so that the next normal call
     * can restart the native rotation at index 0.
     */
    private boolean isEnableRemoveNativeAd = false;
    /**
     * Network of the native ad last reported as shown, set through setCurrentNativeAds. -1 means
     * none has been reported yet. getBackFillNativeAd reads 0 to 3 as the facebook, mopub, admob
     * and adxcorp views.
     */
    private int indexCurrentNetworkNative = -1;
    private boolean firstShowNative = false;
    private boolean isHasNewNativeAds = false;

    private boolean isConfigured = false;

    /**
     * Banner network names in fallback order, filled by updateBannerAdNetworkGroup.
     */
    private ArrayList<String> bannerAdNetworkGroup = new ArrayList<>();
    /**
     * Interstitial network names in fallback order. configure also merges this list with the
     * banner list to decide which helpers receive the Activity.
     */
    private ArrayList<String> interstitialAdNetworkGroup = new ArrayList<>();
    /**
     * Video network names in fallback order, used for video interstitials, rewarded video and
     * currencyType 2 interstitials.
     */
    private ArrayList<String> interstitialVideoAdNetworkGroup = new ArrayList<>();
    /**
     * Native network names in fallback order; the native rotation walks this list with
     * currentNativeAdNetworkIndex.
     */
    private ArrayList<String> nativeAdNetworkGroup = new ArrayList<>();
    /**
     * Native networks to step over when a call runs in removal mode. Entries are compared by exact
     * string against nativeAdNetworkGroup. While this list is empty, removal mode skips no
     * network.
     */
    private ArrayList<String> removeNativeAdNetworkGroup = new ArrayList<>();

    //the methods Listing
    public static MediationAdHelper getInstance() {
        // Creates the shared instance on the first call. The constructor is public, so other
        // instances can be made, but the native methods call getInstance() internally and act on
        // the shared instance's index and flags rather than their own.
        if (instance == null) {
            instance = new MediationAdHelper();
        }
        return instance;
    }

    /**
     * Starts every rotation at the first entry of its list.
     */
    public MediationAdHelper() {
        currentBannerAdNetworkIndex = 0;
        currentInterstitialAdNetworkIndex = 0;
        currentInterstitialVideoAdNetworkIndex = 0;
        currentNativeAdNetworkIndex = 0;
    }

    /**
     * Shows the loaded native ad of the network last recorded by setCurrentNativeAds, then clears
     * that network's loaded flag and calls loadNewAds so the next ad is requested. The isNewHome
     * flags are passed through to the setup methods.
     */
    private void getBackFillNativeAd(FacebookNativeAdView facebookNativeAdView,
                                     MopubNativeAdView mopubNativeAdView,
                                     AdmobNativeAdView viewAdmob,
                                     AdxcorpNativeAdView adViewAdxcorp, boolean isNewHomeFB, boolean isNewHomeAdmob) {
        // Before any ad has been recorded the index is still -1. The call then falls back to
        // showNativeAds without frequency counting and outside removal mode.
        int index = getIndexCurrentNetworkNative();
        if (index == -1) {
            showNativeAds(false, false);
        } else {
            // Each case renders the ad it already holds first and only then marks the network as
            // not loaded, so the view keeps that ad while the next one is fetched. Values other
            // than 0 to 3 do nothing.
            switch (index) {
                case 0:
                    //fb
                    setUpFBNativeAd(facebookNativeAdView, isNewHomeAdmob);
                    loadNewNativeFacebook(false);
                    break;
                case 1:
                    //mopub
                    setUpMopubNativeAds(mopubNativeAdView);
                    loadNewNativeMopub(false);
                    break;
                case 2:
                    //admob
                    setupAdmobNativeAds(viewAdmob, isNewHomeAdmob);
                    loadNewNativeAdmob(false);
                    break;
                case 3:
                    //adxcorp
                    setupAdxcorpNativeAds(adViewAdxcorp, isNewHomeFB);
                    loadNewNativeAdxcorp(false);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Handles a facebook native failure by stepping the rotation once and trying the network it
     * lands on. A network that is still loading is left alone. A network without an error is asked
     * to load, or to set up the ad it already holds. If the step lands on facebook again, as in a
     * one-entry list, or on a network with an error, the call falls to
     * reloadNativeWhenAllNetworkFail.
     */
    private void reCirculateAdNetWorkFB(boolean isRemoveNative) {
        // The step goes through getInstance(), so it moves the shared index that the following
        // currentRunningNativeAd calls read.
        MediationAdHelper.getInstance().updateCurrentRunningNativeAd(isRemoveNative);
        if (!MediationAdHelper.getInstance().currentRunningNativeAd().equals("facebook")) {
            if (MediationAdHelper.getInstance().currentRunningNativeAd().equals("mopub")) {
                // Returning here, instead of falling through to the all-fail reload, lets an
                // in-flight mopub request finish and report its own result.
                if (NativeAdHelper.getInstance().getLoadingNativeMopub()) {
                    return;
                }
                // A mopub network with its error flag set skips this block and reaches the
                // all-fail reload at the end of the method.
                if (!NativeAdHelper.getInstance().getErrorNativeAdMopub()) {//show unit
                    if (!NativeAdHelper.getInstance().getLoadedNativeMopub()) {
                        delegate.loadNativeAdMopub();
                    } else {
                        delegate.setupNativeMopubAds(isRemoveNative);
                    }
                    return;
                }
            } else if (MediationAdHelper.getInstance().currentRunningNativeAd().equals("admob")) {
                if (NativeAdHelper.getInstance().getLoadingNativeAdmob()) {
                    return;
                }
                if (!NativeAdHelper.getInstance().getErrorNativeAdmob()) {//show unit
                    if (!NativeAdHelper.getInstance().getLoadedNativeAdmob()) {
                        delegate.loadNativeAdAdmob();
                    } else {
                        delegate.setupNativeAdmobAds(isRemoveNative);
                    }
                    return;
                }
            } else if (MediationAdHelper.getInstance().currentRunningNativeAd().equals("adxcorp")) {
                if (NativeAdHelper.getInstance().isLoadingNativeAdxcorp()) {
                    return;
                }
                if (!NativeAdHelper.getInstance().isErrorNativeAdxcorp()) {//show unit
                    if (!NativeAdHelper.getInstance().isLoadedNativeAdxcorp()) {
                        delegate.loadNativeAdxcorp();
                    } else {
                        delegate.setupNativeAdxcorpAds(isRemoveNative);
                    }
                    return;
                }
            }
        }

        reloadNativeWhenAllNetworkFail(isRemoveNative);
    }

    /**
     * Same recirculation as reCirculateAdNetWorkFB, stepping away from admob after its failure and
     * considering facebook, mopub and adxcorp.
     */
    private void reCirculateAdNetworkAdmob(boolean isRemoveNative) {
        MediationAdHelper.getInstance().updateCurrentRunningNativeAd(isRemoveNative);
        if (!MediationAdHelper.getInstance().currentRunningNativeAd().equals("admob")) {
            if (MediationAdHelper.getInstance().currentRunningNativeAd().equals("facebook")) {
                if (NativeAdHelper.getInstance().getLoadingNativeAd()) {
                    return;
                }
                // Facebook counts as usable only when its error flag is clear and its stored error
                // code is not 1203. Failing either condition sends the call to the all-fail
                // reload.
                if ((NativeAdHelper.getInstance().getErrorCodeNativead() != 1203) && (!NativeAdHelper.getInstance().getErrorNativead())) {
                    //show unit
                    if (!NativeAdHelper.getInstance().getLoadedNativeAd()) {
                        delegate.loadNativeAdFacebook();
                    } else {
                        delegate.setupNativeFBAds(isRemoveNative);
                    }
                    return;
                }
            } else if (MediationAdHelper.getInstance().currentRunningNativeAd().equals("mopub")) {
                if (NativeAdHelper.getInstance().getLoadingNativeMopub()) {
                    return;
                }
                if (!NativeAdHelper.getInstance().getErrorNativeAdMopub()) {//show unit
                    if (!NativeAdHelper.getInstance().getLoadedNativeMopub()) {
                        delegate.loadNativeAdMopub();
                    } else {
                        delegate.setupNativeMopubAds(isRemoveNative);
                    }
                    return;
                }
            } else if (MediationAdHelper.getInstance().currentRunningNativeAd().equals("adxcorp")) {
                if (NativeAdHelper.getInstance().isLoadingNativeAdxcorp()) {
                    return;
                }
                if (!NativeAdHelper.getInstance().isErrorNativeAdxcorp()) {//show unit
                    if (!NativeAdHelper.getInstance().isLoadedNativeAdxcorp()) {
                        delegate.loadNativeAdxcorp();
                    } else {
                        delegate.setupNativeAdxcorpAds(isRemoveNative);
                    }
                    return;
                }
            }
        }

        reloadNativeWhenAllNetworkFail(isRemoveNative);
    }

    /**
     * Same recirculation, stepping away from adxcorp; facebook, mopub and admob are the
     * candidates.
     */
    private void reCirculateAdNetworkAdxcorp(boolean isRemoveNative) {
        MediationAdHelper.getInstance().updateCurrentRunningNativeAd(isRemoveNative);
        if (!MediationAdHelper.getInstance().currentRunningNativeAd().equals("adxcorp")) {
            if (MediationAdHelper.getInstance().currentRunningNativeAd().equals("facebook")) {
                if (NativeAdHelper.getInstance().getLoadingNativeAd()) {
                    return;
                }
                if ((NativeAdHelper.getInstance().getErrorCodeNativead() != 1203) && (!NativeAdHelper.getInstance().getErrorNativead())) {
                    //show unit
                    if (!NativeAdHelper.getInstance().getLoadedNativeAd()) {
                        delegate.loadNativeAdFacebook();
                    } else {
                        delegate.setupNativeFBAds(isRemoveNative);
                    }
                    return;
                }
            } else if (MediationAdHelper.getInstance().currentRunningNativeAd().equals("mopub")) {
                if (NativeAdHelper.getInstance().getLoadingNativeMopub()) {
                    return;
                }
                if (!NativeAdHelper.getInstance().getErrorNativeAdMopub()) {//show unit
                    if (!NativeAdHelper.getInstance().getLoadedNativeMopub()) {
                        delegate.loadNativeAdMopub();
                    } else {
                        delegate.setupNativeMopubAds(isRemoveNative);
                    }
                    return;
                }
            } else if (MediationAdHelper.getInstance().currentRunningNativeAd().equals("admob")) {
                if (NativeAdHelper.getInstance().getLoadingNativeAdmob()) {
                    return;
                }
                if (!NativeAdHelper.getInstance().getErrorNativeAdmob()) {//show unit
                    if (!NativeAdHelper.getInstance().getLoadedNativeAdmob()) {
                        delegate.loadNativeAdAdmob();
                    } else {
                        delegate.setupNativeAdmobAds(isRemoveNative);
                    }
                    return;
                }
            }
        }

        reloadNativeWhenAllNetworkFail(isRemoveNative);
    }

    /**
     * Same recirculation, stepping away from mopub; facebook, admob and adxcorp are the
     * candidates.
     */
    private void reCirculateAdNetworkMopub(boolean isRemoveNative) {
        MediationAdHelper.getInstance().updateCurrentRunningNativeAd(isRemoveNative);
        if (!MediationAdHelper.getInstance().currentRunningNativeAd().equals("mopub")) {
            if (MediationAdHelper.getInstance().currentRunningNativeAd().equals("facebook")) {
                if (NativeAdHelper.getInstance().getLoadingNativeAd()) {
                    return;
                }
                if ((NativeAdHelper.getInstance().getErrorCodeNativead() != 1203) && (!NativeAdHelper.getInstance().getErrorNativead())) {
                    //show unit
                    if (!NativeAdHelper.getInstance().getLoadedNativeAd()) {
                        delegate.loadNativeAdFacebook();
                    } else {
                        delegate.setupNativeFBAds(isRemoveNative);
                    }
                    return;
                }
            } else if (MediationAdHelper.getInstance().currentRunningNativeAd().equals("admob")) {
                if (NativeAdHelper.getInstance().getLoadingNativeAdmob()) {
                    return;
                }
                if (!NativeAdHelper.getInstance().getErrorNativeAdmob()) {//show unit
                    if (!NativeAdHelper.getInstance().getLoadedNativeAdmob()) {
                        delegate.loadNativeAdAdmob();
                    } else {
                        delegate.setupNativeAdmobAds(isRemoveNative);
                    }
                    return;
                }
            } else if (MediationAdHelper.getInstance().currentRunningNativeAd().equals("adxcorp")) {
                if (NativeAdHelper.getInstance().isLoadingNativeAdxcorp()) {
                    return;
                }
                if (!NativeAdHelper.getInstance().isErrorNativeAdxcorp()) {//show unit
                    if (!NativeAdHelper.getInstance().isLoadedNativeAdxcorp()) {
                        delegate.loadNativeAdxcorp();
                    } else {
                        delegate.setupNativeAdxcorpAds(isRemoveNative);
                    }
                    return;
                }
            }
        }

        reloadNativeWhenAllNetworkFail(isRemoveNative);
    }

    /**
     * Restarts the native rotation after a recirculation found no usable network. It resets the
     * index to 0, clears all four error flags in NativeAdHelper, and calls loadNewAds to begin
     * again from the first network.
     */
    private void reloadNativeWhenAllNetworkFail(boolean isRemoveNative) {
        // loadNewAds can lead back into a reCirculate method and from there back here. The flag
        // stops that second entry, so a full round of failures reloads once instead of looping.
        // The flag stays set until setCurrentNativeAds reports a shown ad.
        if (!isAllNativeFail) {

            isAllNativeFail = true;
            currentNativeAdNetworkIndex = 0;
            // The error flags are cleared before loadNewAds runs, so it treats every network as
            // fresh instead of recirculating again at once.
            NativeAdHelper.getInstance().setErrorNativead(false);
            NativeAdHelper.getInstance().setErrorNativeAdmob(false);
            NativeAdHelper.getInstance().setErrorNativeMopub(false);
            NativeAdHelper.getInstance().setErrorNativeAdxcorp(false);
            //when all network fail, reload newads
            loadNewAds(isRemoveNative);
        }
    }

    /**
     * Asks the delegate to set up the native view of the current network, but only when
     * NativeAdHelper holds an ad object for it. An unrecognised network name does nothing.
     */
    private void addNativeAd(boolean isRemoveNative) {
        switch (getInstance().currentRunningNativeAd()) {
            case "admob":
                if (NativeAdHelper.getInstance().getCurrentNativeAdmob() != null) {
                    delegate.setupNativeAdmobAds(isRemoveNative);
                }
                break;
            case "mopub":
                if (NativeAdHelper.getInstance().getCurrentNativeAdMopub() != null) {
                    delegate.setupNativeMopubAds(isRemoveNative);
                }
                break;
            case "facebook":
                if (NativeAdHelper.getInstance().getCurrentNativeAd() != null) {
                    delegate.setupNativeFBAds(isRemoveNative);
                }
                break;
            case "adxcorp":
                if (NativeAdHelper.getInstance().getmCurrentAdViewAdxcorp() != null) {
                    delegate.setupNativeAdxcorpAds(isRemoveNative);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Tries to show one full-screen ad, starting at the stored index of the list that currencyType
     * selects. Type 2 uses the video list. Type 1 uses the interstitial list with image ads only.
     * Any other value uses the interstitial list, where adcolony plays video and admob or mopub
     * may switch between image and video at random. When check is true, admob is passed over, and
     * on the interstitial list facebook is passed over as well. The listener receives
     * onNotShowInterstitialAd when the device is offline and onNoAdsToShowInterstitialAd when
     * nothing was shown.
     */
    private void startShowInterstitialAd(int currencyType, boolean isRemoveNative, boolean check, ICloseInterstitalAd listener) {
        // When offline, the call ends before any index or the native frequency counter is touched.
        if (!com.norrolin.vdframework_android.utils.Utils.checkInternetConnection(controller)) {
            if (listener != null) {
                listener.onNotShowInterstitialAd();
            }
            return;
        }
        boolean success = false;
        // Every online attempt resets the native frequency counter in ServerConfig, whether or not
        // an ad ends up shown.
        ServerConfig.getInstance().setFrequencyShowNativeAd(0);

        // the first known network that is not ready moves the index on and ends this attempt
        if (currencyType == 2) {
            // currentRunningInterstitialVideoAd also resets an overrun index to 0, so this check
            // both guards against an empty list and restarts the rotation.
            if (currentRunningInterstitialVideoAd() != null) {
                while (currentInterstitialVideoAdNetworkIndex < interstitialVideoAdNetworkGroup.size()) {
                    String currentNework = currentRunningInterstitialVideoAd();
                    if (currentNework.equalsIgnoreCase("adcolony")) {
                        if (AdColonyHelper.getInstance().isInterstitialVideoReady()) {
                            success = true;
                            AdColonyHelper.getInstance().showVideoInterstitial(listener);
                            break;
                        }
                    } else if (!check && currentNework.equalsIgnoreCase("admob")) {
                        if (AdMobHelper.getInstance().isInterstitialVideoReady()) {
                            success = true;
                            AdMobHelper.getInstance().showVideoInterstitial(listener);
                            break;
                        }
                    } else if (currentNework.equalsIgnoreCase("mopub")) {
                        if (MoPubHelper.getInstance().isInterstitialVideoReady()) {
                            success = true;
                            MoPubHelper.getInstance().showVideoInterstitial(listener);
                            break;
                        }
                    } else {
                        // Unknown names, and admob when check is true, are stepped over and the
                        // loop continues within the same call. Example: with the list [other,
                        // mopub] at index 0, the index moves to 1 and mopub is tried in this call.
                        currentInterstitialVideoAdNetworkIndex++;
                        continue;
                    }
                    // Reached only by a recognised network that was not ready. The index moves
                    // past it but the loop stops, so the next call starts at the following
                    // network.
                    currentInterstitialVideoAdNetworkIndex++;
                    break;
                }
            }
        } else if (currencyType == 1) {
            // Unlike the video branch, each recognised network ends the loop whether or not it
            // showed an ad. Only unrecognised names and networks excluded by check let the loop go
            // on. Example: with check true and the list [admob, mopub], admob is stepped over and
            // mopub decides the result.
            while (currentInterstitialAdNetworkIndex < interstitialAdNetworkGroup.size()) {
                String currentNework = currentRunningInterstitialAd();
                if (currentNework != null) {
                    if (!check && currentNework.equalsIgnoreCase("admob")) {
                        if (AdMobHelper.getInstance().isInterstitialImageReady()) {
                            success = true;
                            AdMobHelper.getInstance().showImageInterstitial(listener);
                        } else {
                            currentInterstitialAdNetworkIndex++;
                        }
                        break;
                    } else if ((!check && currentNework.equalsIgnoreCase("facebook"))) {
                        if (FacebookHelper.getInstance().isInterstitialImageReady()) {
                            success = true;
                            FacebookHelper.getInstance().showInterstitial(listener);
                        } else {
                            currentInterstitialAdNetworkIndex++;
                        }
                        break;
                    } else if ((currentNework.equalsIgnoreCase("mopub"))) {
                        if (MoPubHelper.getInstance().isInterstitialImageReady()) {
                            success = true;
                            MoPubHelper.getInstance().showImageInterstitial(listener);
                        } else {
                            currentInterstitialAdNetworkIndex++;
                        }
                        break;
                    }
                    currentInterstitialAdNetworkIndex++;
                }
            }
        } else {
            //excute tu thang adversion_id dau tien --- vong lap
            while (currentInterstitialAdNetworkIndex < interstitialAdNetworkGroup.size()) {
                // Default branch, for currencyType 0 and any value other than 1 or 2. Here
                // adcolony is handled as a video ad even though it sits in the image interstitial
                // list.
                String currentNework = currentRunningInterstitialAd();
                if (currentNework.equalsIgnoreCase("adcolony")) {
                    if (AdColonyHelper.getInstance().isInterstitialVideoReady()) {
                        success = true;
                        AdColonyHelper.getInstance().showVideoInterstitial(listener);
                    } else {
                        currentInterstitialAdNetworkIndex++;
                    }
                    break;
                } else if (currentNework != null) {
                    if (!check && currentNework.equalsIgnoreCase("admob")) {
                        if (AdMobHelper.getInstance().isInterstitialImageReady()) {
                            success = true;
                            // With currencyType 0 the image slot may play a video instead, chosen
                            // at random. Other values in this branch, such as 3, always show the
                            // image ad.
                            if (currencyType == 0) {
                                int nPercentVideoInterstitial = ServerConfig.getInstance().getPercentVideoInterstitalAd();
                                int absoluteMax = 100;
                                int absoluteMin = 0;
                                Random randIdx = new Random();
                                // A number between 0 and 100 is drawn and compared with the server
                                // percentage. Example: with 30, a draw below 30 prefers video and
                                // falls back to the image ad, and any other draw prefers the image
                                // ad and falls back to video.
                                int idx = com.norrolin.vdframework_android.utils.Utils.getRandomNumber(absoluteMin, absoluteMax, randIdx);
                                if (idx < nPercentVideoInterstitial) {
                                    if (AdMobHelper.getInstance().isInterstitialVideoReady()) {
                                        AdMobHelper.getInstance().showVideoInterstitial(listener);
                                    } else {
                                        if (AdMobHelper.getInstance().isInterstitialImageReady()) {
                                            AdMobHelper.getInstance().showImageInterstitial(listener);
                                        }
                                    }
                                } else {
                                    if (AdMobHelper.getInstance().isInterstitialImageReady()) {
                                        AdMobHelper.getInstance().showImageInterstitial(listener);
                                    } else {
                                        if (AdMobHelper.getInstance().isInterstitialVideoReady()) {
                                            AdMobHelper.getInstance().showVideoInterstitial(listener);
                                        }
                                    }
                                }
                            } else {
                                AdMobHelper.getInstance().showImageInterstitial(listener);
                            }
                        } else {
                            currentInterstitialAdNetworkIndex++;
                        }
                        break;
                    } else if (currentNework.equalsIgnoreCase("mopub")) {
                        if (MoPubHelper.getInstance().isInterstitialImageReady()) {
                            success = true;
                            // MoPub uses the same random video-or-image split as admob when
                            // currencyType is 0.
                            if (currencyType == 0) {
                                int nPercentVideoInterstitial = ServerConfig.getInstance().getPercentVideoInterstitalAd();
                                int absoluteMax = 100;
                                int absoluteMin = 0;
                                Random randIdx = new Random();
                                int idx = com.norrolin.vdframework_android.utils.Utils.getRandomNumber(absoluteMin, absoluteMax, randIdx);
                                if (idx < nPercentVideoInterstitial) {
                                    if (MoPubHelper.getInstance().isInterstitialVideoReady()) {
                                        MoPubHelper.getInstance().showVideoInterstitial(listener);
                                    } else {
                                        if (MoPubHelper.getInstance().isInterstitialImageReady()) {
                                            MoPubHelper.getInstance().showImageInterstitial(listener);
                                        }
                                    }
                                } else {
                                    if (MoPubHelper.getInstance().isInterstitialImageReady()) {
                                        MoPubHelper.getInstance().showImageInterstitial(listener);
                                    } else {
                                        if (MoPubHelper.getInstance().isInterstitialVideoReady()) {
                                            MoPubHelper.getInstance().showVideoInterstitial(listener);
                                        }
                                    }
                                }
                            } else {
                                MoPubHelper.getInstance().showImageInterstitial(listener);
                            }
                        } else {
                            currentInterstitialAdNetworkIndex++;
                        }
                        break;
                    } else if (currentNework != null && !check && currentNework.equalsIgnoreCase("facebook")) {
                        if (FacebookHelper.getInstance().isInterstitialImageReady()) {
                            success = true;
                            FacebookHelper.getInstance().showInterstitial(listener);
                        } else {
                            currentInterstitialAdNetworkIndex++;
                        }
                        break;
                    }
                    // A name that matches no branch is stepped over without ending the loop.
                    currentInterstitialAdNetworkIndex++;
                }
            }
        }

        // After an ad is shown, unless the call came from a removal path, an interstitial-free
        // window is saved. The server gap is given in seconds and multiplied to milliseconds, so
        // 60 becomes 60000. checkShowInterstitial and showInterstitialAd later compare the stored
        // expiry with the current time.
        if (success && !isRemoveNative) {
            AppDataManager.getInstance().saveInterstitialAdFreeExpiredDate(ServerConfig.getInstance().getFullScreenAdFreeBetweenAdShowMinTimeInterval() * 1000);
            // With recirculation enabled, the index moves one past the network just shown, so the
            // next ad comes from the next network. Example: in a list of 3, index 2 becomes 3, and
            // currentRunningInterstitialAd resets that to 0 on the next call.
            if (ServerConfig.getInstance().getRecirculateAdNetworkEnable() > 0) {
                if (currencyType == 2) {
                    if (currentInterstitialVideoAdNetworkIndex >= interstitialVideoAdNetworkGroup.size()) {
                        currentInterstitialVideoAdNetworkIndex = 0;
                    } else {
                        currentInterstitialVideoAdNetworkIndex++;
                    }
                } else {
                    if (currentInterstitialAdNetworkIndex >= interstitialAdNetworkGroup.size()) {
                        currentInterstitialAdNetworkIndex = 0;
                    } else {
                        currentInterstitialAdNetworkIndex++;
                    }
                }
            }
        }
        // On failure the listener is told there is nothing to show, both indices are brought back
        // into range, and the interstitial network now at the index is configured with the
        // Activity. This is the path by which networks after the first get configured, since
        // configure only sets up the one at the current index.
        if (!success) {
            if (listener != null) {
                listener.onNoAdsToShowInterstitialAd();
            }
            if (currentInterstitialVideoAdNetworkIndex >= interstitialVideoAdNetworkGroup.size()) {
                currentInterstitialVideoAdNetworkIndex = 0;
            }
            if (currentInterstitialAdNetworkIndex >= interstitialAdNetworkGroup.size()) {
                currentInterstitialAdNetworkIndex = 0;
            }
            if (interstitialAdNetworkGroup != null && interstitialAdNetworkGroup.size() > currentInterstitialAdNetworkIndex) {
                switch (interstitialAdNetworkGroup.get(currentInterstitialAdNetworkIndex)) {
                    case "admob":
                        AdMobHelper.getInstance().configure(controller);
                        break;
                    case "mopub":
                        MoPubHelper.getInstance().configure(controller);
                        break;
                    case "facebook":
                        FacebookHelper.getInstance().configure(controller);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Shows a rewarded video from the video list, starting at the stored index. Only adcolony and
     * admob's rewarded format take part. The watched-ads listener is handed to the helper, and the
     * show call itself receives null. Any network that is not ready, or is neither of those two,
     * moves the index on. If none is ready, nothing is shown, no callback fires, and the index
     * ends past the list until the next lookup resets it to 0.
     */
    private void startShowRewardedVideo(OnWatchedAdsListener onWatchedAdsListener) {
        if (!com.norrolin.vdframework_android.utils.Utils.checkInternetConnection(controller)) {
            return;
        }
        ServerConfig.getInstance().setFrequencyShowNativeAd(0);
        // The lookup also resets an index left past the end by an earlier attempt, so each call
        // can start from the first network.
        if (currentRunningInterstitialVideoAd() != null) {
            while (currentInterstitialVideoAdNetworkIndex < interstitialVideoAdNetworkGroup.size()) {
                String currentNework = currentRunningInterstitialVideoAd();
                if (currentNework.equalsIgnoreCase("adcolony")) {
                    if (AdColonyHelper.getInstance().isInterstitialVideoReady()) {
                        AdColonyHelper.getInstance().setOnWatchedAdsListener(onWatchedAdsListener);
                        AdColonyHelper.getInstance().showVideoInterstitial(null);
                        return;
                    }
                } else if (currentNework.equalsIgnoreCase("admob")) {
                    if (AdMobHelper.getInstance().isInterstitialRewardedVideoReady()) {
                        AdMobHelper.getInstance().setOnWatchedAdsListener(onWatchedAdsListener);
                        AdMobHelper.getInstance().showRewardedVideoInterstitial(null);
                        return;
                    }
                }
                currentInterstitialVideoAdNetworkIndex++;
            }
        }
    }

    /**
     * Plays a video interstitial from the video list in the same way as startShowRewardedVideo. It
     * uses the helpers' plain video ads, also tries mopub, and skips admob when isRemoveNative is
     * true.
     */
    private void startShowVideoInterstitialAd(boolean isRemoveNative, OnWatchedAdsListener onWatchedAdsListener) {
        if (!com.norrolin.vdframework_android.utils.Utils.checkInternetConnection(controller)) {
            return;
        }
        ServerConfig.getInstance().setFrequencyShowNativeAd(0);
        if (currentRunningInterstitialVideoAd() != null) {
            while (currentInterstitialVideoAdNetworkIndex < interstitialVideoAdNetworkGroup.size()) {
                String currentNework = currentRunningInterstitialVideoAd();
                if (currentNework.equalsIgnoreCase("adcolony")) {
                    if (AdColonyHelper.getInstance().isInterstitialVideoReady()) {
                        AdColonyHelper.getInstance().setOnWatchedAdsListener(onWatchedAdsListener);
                        AdColonyHelper.getInstance().showVideoInterstitial(null);
                        return;
                    }
                } else if (!isRemoveNative && currentNework.equalsIgnoreCase("admob")) {
                    // The admob path shows the video without handing onWatchedAdsListener to the
                    // helper; the adcolony and mopub paths do hand it over.
                    if (AdMobHelper.getInstance().isInterstitialVideoReady()) {
                        AdMobHelper.getInstance().showVideoInterstitial(null);
                        return;
                    }
                } else if (currentNework.equalsIgnoreCase("mopub")) {
                    if (MoPubHelper.getInstance().isInterstitialVideoReady()) {
                        MoPubHelper.getInstance().setOnWatchedAdsListener(onWatchedAdsListener);
                        MoPubHelper.getInstance().showVideoInterstitial(null);
                        return;
                    }
                }
                currentInterstitialVideoAdNetworkIndex++;
            }
        }
    }

    /**
     * Keeps the banner in step with ad-free time: the banner is gone while NotificationsHelper
     * reports ad-free time and visible otherwise. Nothing happens before initBannerView has built
     * a banner.
     */
    public void checkBanner() {
        if (adView != null) {
            if (NotificationsHelper.getInstance().isInAdFreeTime()) {
                adView.setVisibility(View.GONE);
            } else {
                adView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Returns true when the exact, case-sensitive name adxcorp appears in the banner,
     * interstitial, video or native list. The removal list is not searched.
     */
    public boolean checkExistAdxcorp() {
        for (String item : bannerAdNetworkGroup) {
            if (item.equals("adxcorp")) {
                return true;
            }
        }
        for (String item : interstitialAdNetworkGroup) {
            if (item.equals("adxcorp")) {
                return true;
            }
        }
        for (String item : interstitialVideoAdNetworkGroup) {
            if (item.equals("adxcorp")) {
                return true;
            }
        }
        for (String item : nativeAdNetworkGroup) {
            if (item.equals("adxcorp")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reports whether the native network at the current index appears in
     * removeNativeAdNetworkGroup, by exact string comparison. An empty removal list always gives
     * false.
     */
    public boolean checkIsRemoveCurrentNativeNetwork() {
        boolean isRemove = false;
        for (int i = 0; i < removeNativeAdNetworkGroup.size(); i++) {
            if (removeNativeAdNetworkGroup.get(i).equals(nativeAdNetworkGroup.get(currentNativeAdNetworkIndex))) {
                isRemove = true;
                break;
            }
        }
        return isRemove;
    }

    /**
     * Settles a reward-linked interstitial. With a pending notification it shows one of two
     * dialogs: a notice that the ad had to be clicked when the bonus was not earned, or a
     * congratulation after adding ad-free hours when it was. Without a notification it reports
     * completion to the delegate and shows no dialog.
     */
    public void checkQualifiedBunus() {
        AlertDialog dialog;
        if (tmpObjNotification != null && bIsQualifiedBonus == false) {
            AlertDialog.Builder builder = new AlertDialog.Builder(controller);
            builder.setTitle("Example Ads SDK");
            builder.setMessage("Bạn phai click quang cao moi duoc thuong!");

            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            dialog = builder.create();
        } else if (tmpObjNotification != null && bIsQualifiedBonus == true) {

            // Hours are the notification's reward points divided by the server cost, using integer
            // division. Example: 250 points at a cost of 100 gives 2 hours, and 90 points gives 0
            // hours.
            int totalHours = tmpObjNotification.getInstalledRewardPoints() / ServerConfig.getInstance().getCostOneDayFreeAd();

            NotificationsHelper.getInstance().addAdFreeHours(totalHours);

            AlertDialog.Builder builder = new AlertDialog.Builder(controller);
            builder.setTitle("Chúc mừng");
            builder.setMessage(String.format("Bạn được tặng %d giờ không phải xem quảng cáo!", totalHours));

            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            dialog = builder.create();
        } else {
            // This branch is reached only when tmpObjNotification is null, because the first two
            // branches cover both bonus values. The inner check therefore always passes, and the
            // delegate always receives the current bonus flag.
            if (tmpObjNotification == null) {
                delegate.onCompleteClickFullAds(bIsQualifiedBonus);
            }

            return;
        }
        // Both dialog branches assign dialog and the third branch returns early, so dialog is
        // always set when this line runs.
        dialog.show();
    }

    /**
     * Returns whether a non-removal interstitial may be shown now. It applies the same four gates,
     * in the same order, as showInterstitialAd: the open-app countdown, the interstitial-free
     * window, the Pro product type, and ad-free time. In debug mode a dialog explains each
     * refusal.
     */
    public boolean checkShowInterstitial() {
        if (!bAllowShowInterstitial) {
            //neu chua het thoi gian config
            if (DebugConfig.isDebugMode) {
                AlertDialog.Builder builder = new AlertDialog.Builder(controller);
                builder.setTitle("Thông báo");
                builder.setMessage("Không hiện được vì chưa hết thời gian config!");

                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            }
            return false;
        }

        // The remaining time is shown in whole seconds, so an expiry 45,700 ms ahead appears as
        // 45s.
        if (AppDataManager.getInstance().interstitialAdFreeExpiredDate > System.currentTimeMillis()) {
            if (DebugConfig.isDebugMode) {
                AlertDialog.Builder builder = new AlertDialog.Builder(controller);
                builder.setTitle("Example Ads SDK");
                builder.setMessage(String.format("showInterstitialAd:In %ds remaining of interstitial ad free time interval.", (long) ((AppDataManager.getInstance().interstitialAdFreeExpiredDate - System.currentTimeMillis()) / 1000)));

                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            }
            return false;
        }

        // Reached only once the window has passed, and the stored expiry is then reset to -1. This
        // happens before the Pro and ad-free gates, so even a call that those gates refuse resets
        // it.
        AppDataManager.getInstance().saveInterstitialAdFreeExpiredDate(-1);

        // A productType of 2 marks the Pro version, and this method then refuses the interstitial.
        if (AppDataManager.getInstance().productType == 2) {
            //check neu la userpro
            Log.d(LOG, "showInterstitialAd:NOT SHOW because this is Pro Version");
            if (DebugConfig.isDebugMode) {
                AlertDialog.Builder builder = new AlertDialog.Builder(controller);
                builder.setTitle("Example Ads SDK");
                builder.setMessage("showInterstitialAd:NOT SHOW because this is Pro Version.");

                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            }
            return false;
        }

        //neu trong khoang thoi gian freead
        if (NotificationsHelper.getInstance().isInAdFreeTime()) {
            if (DebugConfig.isDebugMode) {
                AlertDialog.Builder builder = new AlertDialog.Builder(controller);
                builder.setTitle("Example Ads SDK");
                builder.setMessage("showInterstitialAd: NOT SHOW because In Ad-Free time!");

                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            }
            return false;
        }
        return true;
    }

    /**
     * Binds the Activity and prepares the interstitial and banner helpers. It has to run after the
     * update*Group methods, because it reads the interstitial and banner lists. A null Activity
     * leaves everything unchanged. Each call overwrites controller and both delegates, and
     * restarts the open-app countdown, so interstitials are blocked again for the full interval.
     */
    public void configure(Activity currentController) {
        if (currentController == null) {
            return;
        }
        controller = currentController;
        delegate = (IMediationAdHelper) controller;
        delegateIMain = (IMain) controller;

        //include nhung quang cao trung interstital va banner
        ArrayList<String> mergedGroup = new ArrayList<>();
        // Interstitial names are copied first, then banner names not already present, compared
        // case-insensitively, are appended. Example: interstitial [admob, mopub] and banner
        // [mopub, facebook] give [admob, mopub, facebook].
        for (String item : interstitialAdNetworkGroup) {
            mergedGroup.add(item);
        }
        for (String item : bannerAdNetworkGroup) {
            boolean isDuplicate = false;
            for (String itemBigGroup : mergedGroup) {
                if (!TextUtils.isEmpty(itemBigGroup) && !TextUtils.isEmpty(item)) {// empty items are never duplicates
                    if (item.equalsIgnoreCase(itemBigGroup)) {
                        isDuplicate = true;
                        break;
                    }
                }
            }
            if (!isDuplicate) {
                mergedGroup.add(item);
            }
        }

        // The switch matches exact lowercase names only. Each matched helper receives the Activity
        // here but is not configured; configuring happens only for the current interstitial
        // network below, or later after a failed show.
        for (String item : mergedGroup) {
            switch (item) {
                case "admob":
                    AdMobHelper.getInstance().setController(controller);
                    break;
                case "mopub":
                    MoPubHelper.getInstance().setController(controller);
                    break;
                case "facebook":
                    FacebookHelper.getInstance().setController(controller);
                    break;
            }
        }

        // Only the interstitial network at the current index is configured now. Others are
        // configured later by startShowInterstitialAd when an attempt fails on them. The index
        // is wrapped back into the group first.
        if (interstitialAdNetworkGroup != null && interstitialAdNetworkGroup.size() > 0) {
            switch (currentRunningInterstitialAd()) {
                case "admob":
                    AdMobHelper.getInstance().configure(controller);
                    break;
                case "mopub":
                    MoPubHelper.getInstance().configure(controller);
                    break;
                case "facebook":
                    FacebookHelper.getInstance().configure(controller);
                    break;
            }
        }

        isConfigured = true;
        // The flag reset and the timer creation run on the UI thread, which gives CountDownTimer a
        // looper thread to deliver onFinish on. Any earlier timer is cancelled first, so an older
        // countdown cannot re-enable interstitials early.
        controller.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bAllowShowInterstitial = false;
                if (countDownTimerFullScreenAdFreeWhenOpenApp != null) {
                    countDownTimerFullScreenAdFreeWhenOpenApp.cancel();
                }

                // The server interval is given in seconds and the timer ticks once per second.
                // Example: 30 gives a 30000 ms countdown, after which onFinish sets
                // bAllowShowInterstitial to true.
                countDownTimerFullScreenAdFreeWhenOpenApp = new CountDownTimerFullScreenAdFreeWhenOpenApp(ServerConfig.getInstance().getFullScreenAdFreeWhenOpenAppTimeInterval() * 1000, 1000);
                countDownTimerFullScreenAdFreeWhenOpenApp.start();
            }
        });
    }

    /**
     * Prepares video and rewarded ads. Unlike configure, it keeps an existing controller and
     * delegates and fills them only when they are null. It then configures the video network at
     * the current video index, adcolony or admob's rewarded format. It also restarts the open-app
     * countdown, so normal interstitials are blocked again.
     */
    public void configureReward(Activity currentController) {
        if (currentController == null) {
            return;
        }
        if (controller == null) {
            controller = currentController;
        }

        if (delegate == null) {
            delegate = (IMediationAdHelper) controller;
        }

        if (delegateIMain == null) {
            delegateIMain = (IMain) controller;
        }

        // Only adcolony and admob are configured here; other names at the current video index are
        // left unconfigured.
        if (interstitialVideoAdNetworkGroup != null && interstitialVideoAdNetworkGroup.size() > 0) {
            switch (currentRunningInterstitialVideoAd()) {
                case "adcolony":
                    AdColonyHelper.getInstance().configure(controller);
                    break;
                case "admob":
                    AdMobHelper.getInstance().configureReward(controller);
                    break;
            }
        }

        isConfigured = true;
        controller.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bAllowShowInterstitial = false;
                if (countDownTimerFullScreenAdFreeWhenOpenApp != null) {
                    countDownTimerFullScreenAdFreeWhenOpenApp.cancel();
                }

                countDownTimerFullScreenAdFreeWhenOpenApp = new CountDownTimerFullScreenAdFreeWhenOpenApp(ServerConfig.getInstance().getFullScreenAdFreeWhenOpenAppTimeInterval() * 1000, 1000);
                countDownTimerFullScreenAdFreeWhenOpenApp.start();
            }
        });
    }

    /**
     * Returns the banner network at the current index, or null for an empty list or an index past
     * the end. Unlike the interstitial lookups, it does not reset an overrun index.
     */
    public String currentRunningBannerAd() {
        int size = bannerAdNetworkGroup.size();

        if (size > 0 && currentBannerAdNetworkIndex < size) {
            return bannerAdNetworkGroup.get(currentBannerAdNetworkIndex);
        }

        return null;
    }

    /**
     * Returns the interstitial network at the current index, first resetting an index at or past
     * the end to 0. It returns null only for an empty list. Example: with size 3 and index 3 it
     * returns the first entry and leaves the index at 0, so this getter also changes state.
     */
    public String currentRunningInterstitialAd() {
        int size = interstitialAdNetworkGroup.size();

        if (currentInterstitialAdNetworkIndex >= size) {
            currentInterstitialAdNetworkIndex = 0;
        }

        if (size > 0 && currentInterstitialAdNetworkIndex < size) {
            return interstitialAdNetworkGroup.get(currentInterstitialAdNetworkIndex);
        }

        return null;
    }

    /**
     * Same resetting lookup for the video list. The video show paths rely on it to restart their
     * rotation after running off the end.
     */
    public String currentRunningInterstitialVideoAd() {
        int size = interstitialVideoAdNetworkGroup.size();

        if (currentInterstitialVideoAdNetworkIndex >= size) {
            currentInterstitialVideoAdNetworkIndex = 0;
        }

        if (size > 0 && currentInterstitialVideoAdNetworkIndex < size) {
            return interstitialVideoAdNetworkGroup.get(currentInterstitialVideoAdNetworkIndex);
        }

        return null;
    }

    /**
     * Returns the native network at the current index, or null for an empty list or an index past
     * the end. It does not reset the index, because updateCurrentRunningNativeAd already keeps it
     * in range.
     */
    public String currentRunningNativeAd() {
        int size = nativeAdNetworkGroup.size();

        if (size > 0 && currentNativeAdNetworkIndex < size) {
            return nativeAdNetworkGroup.get(currentNativeAdNetworkIndex);
        }

        return null;
    }

    /**
     * Premium users get null, so callers have no banner to place.
     */
    public android.view.View getAdView() {
        if (!AppDataManager.getInstance().isPremiumUser) {
            return adView;
        } else {
            return null;
        }
    }

    public Activity getController() {
        return controller;
    }

    public int getCurrentNativeAdNetworkIndex() {
        return currentNativeAdNetworkIndex;
    }

    /**
     * Returns the value last given to setCurrentNativeAds, or -1 before any call.
     */
    public int getIndexCurrentNetworkNative() {
        return indexCurrentNetworkNative;
    }

    /**
     * Sets up the facebook native request in NativeAdHelper with the Activity and callback, then
     * caches the view NativeAdHelper exposes so that getNativeAdView can return it later.
     */
    public View getNativeAdFacebook(INativeAd iNativeAd) {
        NativeAdHelper.getInstance().configureNativeFacebook(controller, iNativeAd);
        nativeAdView = NativeAdHelper.getInstance().getNativeAdView();
        return nativeAdView;
    }

    /**
     * Sets up the MoPub native request and returns the MoPubNative object that NativeAdHelper
     * holds.
     */
    public MoPubNative getNativeAdMopub(INativeAdMopub iNativeAdMopub) {
        NativeAdHelper.getInstance().configNativeAdMopub(controller, iNativeAdMopub);
        return NativeAdHelper.getInstance().getMoPubNative();
    }

    public View getNativeAdView() {
        return nativeAdView;
    }

    /**
     * Starts the AdMob native configuration in NativeAdHelper; results arrive through the callback
     * passed in, not through a return value.
     */
    public void getNativeAdmobAdView(INativeAdvanceAdmobAd nativeAdvanceAd) {
        NativeAdHelper.getInstance().configNativeAdvanceAdmobView(controller, nativeAdvanceAd);
    }

    /**
     * True when a facebook, mopub or admob native request is in progress; the adxcorp loading flag
     * is not part of this check.
     */
    public boolean getNativeRunning() {
        if (NativeAdHelper.getInstance().getLoadingNativeAd()) {
            return true;
        }

        if (NativeAdHelper.getInstance().getLoadingNativeMopub()) {
            return true;
        }

        if (NativeAdHelper.getInstance().getLoadingNativeAdmob()) {
            return true;
        }

        return false;
    }

    /**
     * Builds the banner for the current banner network into adView; premium users get nothing.
     * Unknown names advance the index and retry recursively. Example: with [other, admob] from
     * index 0 the index moves to 1 and the admob banner is built. If the index runs off the end,
     * it resets to 0 and the method returns with no new banner.
     */
    public void initBannerView(IListenerBannerAds listener) {
        if (!AppDataManager.getInstance().isPremiumUser) {
            String currentNetwork = currentRunningBannerAd();

            if (currentNetwork != null) {
                if (currentNetwork.equalsIgnoreCase("admob")) {
                    adView = AdMobHelper.getInstance().getBannerView(listener);
                } else if (currentNetwork.equalsIgnoreCase("mopub")) {
                    adView = MoPubHelper.getInstance().getBannerView(listener);
                } else if (currentNetwork.equalsIgnoreCase("facebook")) {
                    adView = FacebookHelper.getInstance().getBannerView(listener);
                } else {
                    currentBannerAdNetworkIndex++;

                    int size = bannerAdNetworkGroup.size();

                    if (currentBannerAdNetworkIndex >= size) {
                        currentBannerAdNetworkIndex = 0;
                        return;
                    }
                    //re excute
                    initBannerView(listener);
                }
            }
            // Runs after a banner is built, and also when the banner list is empty, so visibility
            // follows ad-free time from the start.
            checkBanner();
        }
    }

    public boolean isAllNativeFail() {
        return isAllNativeFail;
    }

    public boolean isHasNewNativeAds() {
        return isHasNewNativeAds;
    }

    /**
     * Reports whether any listed network of the relevant kind has an ad ready, ignoring the
     * rotation index. Type 1 checks admob (unless check is true) and mopub image ads. Type 2
     * checks adcolony, admob (unless check is true) and mopub video. Other types check adcolony
     * video plus admob (unless check is true) and mopub image ads. Facebook readiness is not
     * consulted.
     */
    public boolean isInterstitialAdAvailable(int currencyType, boolean check) {
        if (currencyType == 1) {
            if (!check && interstitialAdNetworkGroup.contains("admob")) {
                if (AdMobHelper.getInstance().isInterstitialImageReady()) {
                    return true;
                }
            }
            if (interstitialAdNetworkGroup.contains("mopub")) {
                if (MoPubHelper.getInstance().isInterstitialImageReady()) {
                    return true;
                }
            }
        } else if (currencyType == 2) {
            if (interstitialVideoAdNetworkGroup.contains("adcolony")) {
                if (AdColonyHelper.getInstance().isInterstitialVideoReady()) {
                    return true;
                }
            }
            if (!check && interstitialVideoAdNetworkGroup.contains("admob")) {
                if (AdMobHelper.getInstance().isInterstitialVideoReady()) {
                    return true;
                }
            }
            if (interstitialVideoAdNetworkGroup.contains("mopub")) {
                if (MoPubHelper.getInstance().isInterstitialVideoReady()) {
                    return true;
                }
            }
        } else {
            if (interstitialAdNetworkGroup.contains("adcolony")) {
                if (AdColonyHelper.getInstance().isInterstitialVideoReady()) {
                    return true;
                }
            }
            if (!check && interstitialAdNetworkGroup.contains("admob")) {
                if (AdMobHelper.getInstance().isInterstitialImageReady()) {
                    return true;
                }
            }
            if (interstitialAdNetworkGroup.contains("mopub")) {
                if (MoPubHelper.getInstance().isInterstitialImageReady()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Reports rewarded availability from the video list. A ready adcolony video answers true.
     * Otherwise, if admob is listed, the answer is admob's rewarded readiness, and any other list
     * gives false.
     */
    public boolean isRewardedAdAvailable() {
        if (interstitialVideoAdNetworkGroup.contains("adcolony")) {
            if (AdColonyHelper.getInstance().isInterstitialVideoReady()) {
                return true;
            }
        }

        if (interstitialVideoAdNetworkGroup.contains("admob")) {
            return AdMobHelper.getInstance().isInterstitialRewardedVideoReady();
        }

        return false;
    }

    /**
     * Moves to the next native network and requests an ad from it. If that network has an error,
     * the rotation moves one step further and tries the network found there, but only when no
     * request of any network is in flight and that network has neither an error nor a loaded ad.
     * Example: with [mopub, facebook, admob] at index 2, the first step lands on index 0 (mopub);
     * if mopub has errored, the second step reaches index 1 and facebook is loaded.
     */
    public void loadNativeAd(boolean removeCurrentNetwork) {
        // The step comes first, so the network tried is the one after the current index, not the
        // current one.
        getInstance().updateCurrentRunningNativeAd(removeCurrentNetwork);
        if (getInstance().currentRunningNativeAd().equals("mopub")) {

            // The first network is requested without checking its loading or loaded flags; only
            // the fallback step applies those guards.
            if (!NativeAdHelper.getInstance().getErrorNativeAdMopub()) {
                //show unit

                delegate.loadNativeAdMopub();
            } else {
                //check next group
                getInstance().updateCurrentRunningNativeAd(removeCurrentNetwork);
                // There is no third attempt. If the fallback network fails its checks, or the step
                // lands on a network this branch does not handle, such as mopub again, the call
                // ends without a request.
                if (getInstance().currentRunningNativeAd().equals("facebook")) {
                    if (NativeAdHelper.getInstance().getLoadingNativeAd()) {
                        return;
                    }

                    // A request already in flight for any other network also blocks the fallback,
                    // so at most one native request is started.
                    if (NativeAdHelper.getInstance().isLoadingNativeAdxcorp()
                            || NativeAdHelper.getInstance().getLoadingNativeMopub()
                            || NativeAdHelper.getInstance().getLoadingNativeAdmob()) {
                        return;
                    }

                    if (!NativeAdHelper.getInstance().getErrorNativead() &&
                            (NativeAdHelper.getInstance().getErrorCodeNativead() != 1203)) {

                        if (!NativeAdHelper.getInstance().getLoadedNativeAd()) {
                            delegate.loadNativeAdFacebook();

                        }
                    }
                } else if (getInstance().currentRunningNativeAd().equals("admob")) {
                    if (NativeAdHelper.getInstance().getLoadingNativeAd()) {
                        return;
                    }

                    if (NativeAdHelper.getInstance().isLoadingNativeAdxcorp()
                            || NativeAdHelper.getInstance().getLoadingNativeMopub()
                            || NativeAdHelper.getInstance().getLoadingNativeAdmob()) {
                        return;
                    }

                    if (!NativeAdHelper.getInstance().getErrorNativeAdmob()) {
                        //show unit
                        if (!NativeAdHelper.getInstance().getLoadedNativeAdmob()) {
                            delegate.loadNativeAdAdmob();
                        }
                    }
                } else if (getInstance().currentRunningNativeAd().equals("adxcorp")) {
                    if (NativeAdHelper.getInstance().getLoadingNativeAd()) {
                        return;
                    }

                    if (NativeAdHelper.getInstance().isLoadingNativeAdxcorp()
                            || NativeAdHelper.getInstance().getLoadingNativeMopub()
                            || NativeAdHelper.getInstance().getLoadingNativeAdmob()) {
                        return;
                    }

                    if (!NativeAdHelper.getInstance().isErrorNativeAdxcorp()) {
                        //show unit
                        if (!NativeAdHelper.getInstance().isLoadedNativeAdxcorp()) {
                            delegate.loadNativeAdxcorp();
                        }
                    }
                }
            }
        } else if (getInstance().currentRunningNativeAd().equals("facebook")) {
            // Facebook's first attempt also needs an error code other than 1203. The fallback
            // branches below return once they have decided, whether or not they started a request.
            if (!NativeAdHelper.getInstance().getErrorNativead() &&
                    (NativeAdHelper.getInstance().getErrorCodeNativead() != 1203)) {
                delegate.loadNativeAdFacebook();
            } else {
                //check next group
                getInstance().updateCurrentRunningNativeAd(removeCurrentNetwork);
                if (getInstance().currentRunningNativeAd().equals("mopub")) {
                    if (NativeAdHelper.getInstance().getLoadingNativeMopub()) {
                        return;
                    }

                    if (NativeAdHelper.getInstance().isLoadingNativeAdxcorp()
                            || NativeAdHelper.getInstance().getLoadingNativeAd()
                            || NativeAdHelper.getInstance().getLoadingNativeAdmob()) {
                        return;
                    }

                    if (!NativeAdHelper.getInstance().getErrorNativeAdMopub()) {
                        //show unit
                        if (!NativeAdHelper.getInstance().getLoadedNativeMopub()) {
                            delegate.loadNativeAdMopub();
                        }
                        return;
                    }
                } else if (getInstance().currentRunningNativeAd().equals("admob")) {
                    if (NativeAdHelper.getInstance().getLoadingNativeAd()) {
                        return;
                    }

                    if (NativeAdHelper.getInstance().isLoadingNativeAdxcorp()
                            || NativeAdHelper.getInstance().getLoadingNativeMopub()
                            || NativeAdHelper.getInstance().getLoadingNativeAdmob()) {
                        return;
                    }
                    if (!NativeAdHelper.getInstance().getErrorNativeAdmob()) {
                        //show unit
                        if (!NativeAdHelper.getInstance().getLoadedNativeAdmob()) {
                            delegate.loadNativeAdAdmob();
                        }
                        return;
                    }
                } else if (getInstance().currentRunningNativeAd().equals("adxcorp")) {
                    if (NativeAdHelper.getInstance().getLoadingNativeAd()) {
                        return;
                    }

                    if (NativeAdHelper.getInstance().isLoadingNativeAdxcorp()
                            || NativeAdHelper.getInstance().getLoadingNativeMopub()
                            || NativeAdHelper.getInstance().getLoadingNativeAdmob()) {
                        return;
                    }

                    if (!NativeAdHelper.getInstance().isErrorNativeAdxcorp()) {
                        //show unit
                        if (!NativeAdHelper.getInstance().isLoadedNativeAdxcorp()) {
                            delegate.loadNativeAdxcorp();
                        }
                        return;
                    }
                }
            }
        } else if (getInstance().currentRunningNativeAd().equals("admob")) {

            // Admob-first case, with the same single fallback step to facebook, mopub or adxcorp.
            if (!NativeAdHelper.getInstance().getErrorNativeAdmob()) {
                //show unit

                delegate.loadNativeAdAdmob();
            } else {
                //check next group
                getInstance().updateCurrentRunningNativeAd(removeCurrentNetwork);
                if (getInstance().currentRunningNativeAd().equals("facebook")) {
                    if (NativeAdHelper.getInstance().getLoadingNativeAd()) {
                        return;
                    }

                    if (NativeAdHelper.getInstance().isLoadingNativeAdxcorp()
                            || NativeAdHelper.getInstance().getLoadingNativeMopub()
                            || NativeAdHelper.getInstance().getLoadingNativeAdmob()) {
                        return;
                    }

                    if (!NativeAdHelper.getInstance().getErrorNativead() &&
                            (NativeAdHelper.getInstance().getErrorCodeNativead() != 1203)) {

                        if (!NativeAdHelper.getInstance().getLoadedNativeAd()) {
                            delegate.loadNativeAdFacebook();

                        }
                        return;
                    }
                } else if (getInstance().currentRunningNativeAd().equals("mopub")) {
                    if (NativeAdHelper.getInstance().getLoadingNativeMopub()) {
                        return;
                    }

                    if (NativeAdHelper.getInstance().isLoadingNativeAdxcorp()
                            || NativeAdHelper.getInstance().getLoadingNativeAd()
                            || NativeAdHelper.getInstance().getLoadingNativeAdmob()) {
                        return;
                    }

                    if (!NativeAdHelper.getInstance().getErrorNativeAdMopub()) {
                        //show unit
                        if (!NativeAdHelper.getInstance().getLoadedNativeMopub()) {
                            delegate.loadNativeAdMopub();
                        }
                        return;
                    }
                } else if (getInstance().currentRunningNativeAd().equals("adxcorp")) {
                    if (NativeAdHelper.getInstance().getLoadingNativeAd()) {
                        return;
                    }

                    if (NativeAdHelper.getInstance().isLoadingNativeAdxcorp()
                            || NativeAdHelper.getInstance().getLoadingNativeMopub()
                            || NativeAdHelper.getInstance().getLoadingNativeAdmob()) {
                        return;
                    }

                    if (!NativeAdHelper.getInstance().isErrorNativeAdxcorp()) {
                        //show unit
                        if (!NativeAdHelper.getInstance().isLoadedNativeAdxcorp()) {
                            delegate.loadNativeAdxcorp();
                        }
                        return;
                    }
                }
            }
        } else if (getInstance().currentRunningNativeAd().equals("adxcorp")) {

            // Adxcorp-first case, with the same single fallback step to mopub, facebook or admob.
            if (!NativeAdHelper.getInstance().isErrorNativeAdxcorp()) {
                //show unit

                delegate.loadNativeAdxcorp();
            } else {
                //check next group
                getInstance().updateCurrentRunningNativeAd(removeCurrentNetwork);
                if (getInstance().currentRunningNativeAd().equals("mopub")) {
                    if (NativeAdHelper.getInstance().getLoadingNativeMopub()) {
                        return;
                    }

                    if (NativeAdHelper.getInstance().isLoadingNativeAdxcorp()
                            || NativeAdHelper.getInstance().getLoadingNativeAd()
                            || NativeAdHelper.getInstance().getLoadingNativeAdmob()) {
                        return;
                    }

                    if (!NativeAdHelper.getInstance().getErrorNativeAdMopub()) {
                        if (!NativeAdHelper.getInstance().getLoadedNativeMopub()) {
                            //show unit
                            delegate.loadNativeAdMopub();
                        }
                    }
                } else if (getInstance().currentRunningNativeAd().equals("facebook")) {
                    if (NativeAdHelper.getInstance().getLoadingNativeAd()) {
                        return;
                    }

                    if (NativeAdHelper.getInstance().isLoadingNativeAdxcorp()
                            || NativeAdHelper.getInstance().getLoadingNativeMopub()
                            || NativeAdHelper.getInstance().getLoadingNativeAdmob()) {
                        return;
                    }

                    if (!NativeAdHelper.getInstance().getErrorNativead() &&
                            (NativeAdHelper.getInstance().getErrorCodeNativead() != 1203)) {
                        if (!NativeAdHelper.getInstance().getLoadedNativeAd()) {
                            //show unit
                            delegate.loadNativeAdFacebook();
                        }
                    }
                } else if (getInstance().currentRunningNativeAd().equals("admob")) {
                    if (NativeAdHelper.getInstance().getLoadingNativeAd()) {
                        return;
                    }

                    if (NativeAdHelper.getInstance().isLoadingNativeAdxcorp()
                            || NativeAdHelper.getInstance().getLoadingNativeMopub()
                            || NativeAdHelper.getInstance().getLoadingNativeAdmob()) {
                        return;
                    }

                    if (!NativeAdHelper.getInstance().getErrorNativeAdmob()) {
                        if (!NativeAdHelper.getInstance().getLoadedNativeAdmob()) {
                            //show unit
                            delegate.loadNativeAdAdmob();
                        }
                    }
                }
            }
        }
    }

    //load native mopub
    public void loadNativeMopub() {
        // Issues a MoPub native request through NativeAdHelper directly, outside the rotation and
        // its flag checks.
        NativeAdHelper.getInstance().makeRequestMopubNative();
    }

    /**
     * Decides the next native action by the server recirculation mode. Mode 0 stays on the current
     * network: it loads that network's ad or sets up the one it holds, and moves on through the
     * matching reCirculate method only when the network has errored, or when removal mode finds it
     * on the removal list. Mode 1 waits while any network is loading, sets up an already loaded
     * ad, and otherwise calls loadNativeAd to advance. Any other mode value does nothing.
     */
    public void loadNewAds(boolean removeCurrentNetwork) {
        if (ServerConfig.getInstance().getRecirculateAdNetworkEnable() == 0) {
            if (getInstance().currentRunningNativeAd().equals("facebook")) {
                // A facebook request in flight turns the whole call into a no-op, so its result is
                // not overtaken by a second request.
                if (!NativeAdHelper.getInstance().getLoadingNativeAd()) {
                    // Facebook error code 1203 is handled like the error flag and sends the
                    // rotation onward.
                    if ((NativeAdHelper.getInstance().getErrorCodeNativead() == 1203)
                            || NativeAdHelper.getInstance().getErrorNativead()) {
                        reCirculateAdNetWorkFB(removeCurrentNetwork);
                    } else {
                        if (!NativeAdHelper.getInstance().getLoadedNativeAd()) {
                            // Outside removal mode the current network is always used. In removal
                            // mode it is used only when it is not on the removal list; when it is
                            // on the list, the rotation recirculates instead.
                            if (!removeCurrentNetwork) {
                                if (delegate != null) {
                                    delegate.loadNativeAdFacebook();
                                }
                            } else {
                                // The same removal check decides between requesting an ad and
                                // recirculating, whether or not an ad is already loaded.
                                if (checkIsRemoveCurrentNativeNetwork()) {
                                    reCirculateAdNetWorkFB(removeCurrentNetwork);
                                } else {
                                    if (delegate != null) {
                                        delegate.loadNativeAdFacebook();
                                    }
                                }
                            }
                        } else {
                            if (!removeCurrentNetwork) {
                                if (delegate != null) {
                                    delegate.setupNativeFBAds(removeCurrentNetwork);
                                }
                            } else {
                                if (checkIsRemoveCurrentNativeNetwork()) {
                                    reCirculateAdNetWorkFB(removeCurrentNetwork);
                                } else {
                                    if (delegate != null) {
                                        delegate.setupNativeFBAds(removeCurrentNetwork);
                                    }
                                }
                            }
                        }
                    }
                }
            } else if (getInstance().currentRunningNativeAd().equals("mopub")) {
                if (!NativeAdHelper.getInstance().getLoadingNativeMopub()) {
                    if (NativeAdHelper.getInstance().getErrorNativeAdMopub()) {
                        reCirculateAdNetworkMopub(removeCurrentNetwork);
                    } else {
                        if (!NativeAdHelper.getInstance().getLoadedNativeMopub()) {
                            if (!removeCurrentNetwork) {
                                if (delegate != null) {
                                    delegate.loadNativeAdMopub();
                                }
                            } else {
                                if (checkIsRemoveCurrentNativeNetwork()) {
                                    reCirculateAdNetworkMopub(removeCurrentNetwork);
                                } else {
                                    if (delegate != null) {
                                        delegate.loadNativeAdMopub();
                                    }
                                }
                            }
                        } else {
                            if (!removeCurrentNetwork) {
                                if (delegate != null) {
                                    delegate.setupNativeMopubAds(removeCurrentNetwork);
                                }
                            } else {
                                if (checkIsRemoveCurrentNativeNetwork()) {
                                    reCirculateAdNetworkMopub(removeCurrentNetwork);
                                } else {
                                    if (delegate != null) {
                                        delegate.setupNativeMopubAds(removeCurrentNetwork);
                                    }
                                }
                            }
                        }
                    }
                }
            } else if (getInstance().currentRunningNativeAd().equals("admob")) {
                if (!NativeAdHelper.getInstance().getLoadingNativeAdmob()) {
                    if (NativeAdHelper.getInstance().getErrorNativeAdmob()) {
                        reCirculateAdNetworkAdmob(removeCurrentNetwork);
                    } else {
                        if (!NativeAdHelper.getInstance().getLoadedNativeAdmob()) {
                            if (!removeCurrentNetwork) {
                                if (delegate != null) {
                                    delegate.loadNativeAdAdmob();
                                }
                            } else {
                                if (checkIsRemoveCurrentNativeNetwork()) {
                                    reCirculateAdNetworkAdmob(removeCurrentNetwork);
                                } else {
                                    if (delegate != null) {
                                        delegate.loadNativeAdAdmob();
                                    }
                                }
                            }
                        } else {
                            if (!removeCurrentNetwork) {
                                if (delegate != null) {
                                    delegate.setupNativeAdmobAds(removeCurrentNetwork);
                                }
                            } else {
                                if (checkIsRemoveCurrentNativeNetwork()) {
                                    reCirculateAdNetworkAdmob(removeCurrentNetwork);
                                } else {
                                    if (delegate != null) {
                                        delegate.setupNativeAdmobAds(removeCurrentNetwork);
                                    }
                                }
                            }
                        }
                    }
                }
            } else if (getInstance().currentRunningNativeAd().equals("adxcorp")) {
                if (!NativeAdHelper.getInstance().isLoadingNativeAdxcorp()) {
                    if (NativeAdHelper.getInstance().isErrorNativeAdxcorp()) {
                        reCirculateAdNetworkAdxcorp(removeCurrentNetwork);
                    } else {
                        if (!NativeAdHelper.getInstance().isLoadedNativeAdxcorp()) {
                            if (!removeCurrentNetwork) {
                                if (delegate != null) {
                                    delegate.loadNativeAdxcorp();
                                }
                            } else {
                                if (checkIsRemoveCurrentNativeNetwork()) {
                                    reCirculateAdNetworkAdxcorp(removeCurrentNetwork);
                                } else {
                                    if (delegate != null) {
                                        delegate.loadNativeAdxcorp();
                                    }
                                }
                            }
                        } else {
                            if (!removeCurrentNetwork) {
                                if (delegate != null) {
                                    delegate.setupNativeAdxcorpAds(removeCurrentNetwork);
                                }
                            } else {
                                if (checkIsRemoveCurrentNativeNetwork()) {
                                    reCirculateAdNetworkAdxcorp(removeCurrentNetwork);
                                } else {
                                    if (delegate != null) {
                                        delegate.setupNativeAdxcorpAds(removeCurrentNetwork);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } else if (ServerConfig.getInstance().getRecirculateAdNetworkEnable() == 1) {
            // In mode 1 a request in flight from any network blocks the call, so native requests
            // run one at a time.
            if (getInstance().currentRunningNativeAd().equals("mopub")) {
                if (NativeAdHelper.getInstance().getLoadingNativeMopub()) {
                    return;
                }

                if (NativeAdHelper.getInstance().isLoadingNativeAdxcorp()
                        || NativeAdHelper.getInstance().getLoadingNativeAd()
                        || NativeAdHelper.getInstance().getLoadingNativeAdmob()) {
                    return;
                }

                // An errored network, or one with no loaded ad, moves on through loadNativeAd,
                // which steps the index before it requests.
                if (NativeAdHelper.getInstance().getErrorNativeAdMopub() || !NativeAdHelper.getInstance().getLoadedNativeMopub()) {
                    loadNativeAd(removeCurrentNetwork);
                } else {
                    if (!removeCurrentNetwork) {
                        if (delegate != null) {
                            delegate.setupNativeMopubAds(removeCurrentNetwork);
                        }
                    } else {
                        if (checkIsRemoveCurrentNativeNetwork()) {
                            loadNativeAd(removeCurrentNetwork);
                        } else {
                            if (delegate != null) {
                                delegate.setupNativeMopubAds(removeCurrentNetwork);
                            }
                        }
                    }
                }
            } else if (getInstance().currentRunningNativeAd().equals("facebook")) {
                if (NativeAdHelper.getInstance().getLoadingNativeAd()) {
                    return;
                }

                if (NativeAdHelper.getInstance().isLoadingNativeAdxcorp()
                        || NativeAdHelper.getInstance().getLoadingNativeMopub()
                        || NativeAdHelper.getInstance().getLoadingNativeAdmob()) {
                    return;
                }

                if ((NativeAdHelper.getInstance().getErrorCodeNativead() == 1203)
                        || NativeAdHelper.getInstance().getErrorNativead() || !NativeAdHelper.getInstance().getLoadedNativeAd()) {
                    loadNativeAd(removeCurrentNetwork);
                } else {
                    if (!removeCurrentNetwork) {
                        if (delegate != null) {
                            delegate.setupNativeFBAds(removeCurrentNetwork);
                        }
                    } else {
                        if (checkIsRemoveCurrentNativeNetwork()) {
                            loadNativeAd(removeCurrentNetwork);
                        } else {
                            if (delegate != null) {
                                delegate.setupNativeFBAds(removeCurrentNetwork);
                            }
                        }
                    }
                }
            } else if (getInstance().currentRunningNativeAd().equals("admob")) {
                if (NativeAdHelper.getInstance().getLoadingNativeAd()) {
                    return;
                }

                if (NativeAdHelper.getInstance().isLoadingNativeAdxcorp()
                        || NativeAdHelper.getInstance().getLoadingNativeMopub()
                        || NativeAdHelper.getInstance().getLoadingNativeAdmob()) {
                    return;
                }

                if (NativeAdHelper.getInstance().getErrorNativeAdmob() || !NativeAdHelper.getInstance().getLoadedNativeAdmob()) {
                    loadNativeAd(removeCurrentNetwork);
                } else {
                    if (!removeCurrentNetwork) {
                        if (delegate != null) {
                            delegate.setupNativeAdmobAds(removeCurrentNetwork);
                        }
                    } else {
                        if (checkIsRemoveCurrentNativeNetwork()) {
                            loadNativeAd(removeCurrentNetwork);
                        } else {
                            if (delegate != null) {
                                delegate.setupNativeAdmobAds(removeCurrentNetwork);
                            }
                        }
                    }
                }
            } else if (getInstance().currentRunningNativeAd().equals("adxcorp")) {
                if (NativeAdHelper.getInstance().isLoadingNativeAdxcorp()) {
                    return;
                }

                if (NativeAdHelper.getInstance().getLoadingNativeAd()
                        || NativeAdHelper.getInstance().getLoadingNativeMopub()
                        || NativeAdHelper.getInstance().getLoadingNativeAdmob()) {
                    return;
                }

                if (NativeAdHelper.getInstance().isErrorNativeAdxcorp() || !NativeAdHelper.getInstance().isLoadedNativeAdxcorp()) {
                    loadNativeAd(removeCurrentNetwork);
                } else {
                    if (!removeCurrentNetwork) {
                        if (delegate != null) {
                            delegate.setupNativeAdxcorpAds(removeCurrentNetwork);
                        }
                    } else {
                        if (checkIsRemoveCurrentNativeNetwork()) {
                            loadNativeAd(removeCurrentNetwork);
                        } else {
                            if (delegate != null) {
                                delegate.setupNativeAdxcorpAds(removeCurrentNetwork);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Clears the loaded flag so that loadNewAds treats admob as needing a new request instead of
     * setting up the old ad. The three sibling methods below do the same for their own networks.
     */
    public void loadNewNativeAdmob(boolean removeCurrentNetwork) {
        NativeAdHelper.getInstance().setLoadedNativeAbmod(false);
        loadNewAds(removeCurrentNetwork);
    }

    public void loadNewNativeAdxcorp(boolean removeCurrentNetwork) {
        NativeAdHelper.getInstance().setLoadedNativeAdxcorp(false);
        loadNewAds(removeCurrentNetwork);
    }

    public void loadNewNativeFacebook(boolean removeCurrentNetwork) {
        NativeAdHelper.getInstance().setLoadedNativeAd(false);
        loadNewAds(removeCurrentNetwork);
    }

    public void loadNewNativeMopub(boolean removeCurrentNetwork) {
        NativeAdHelper.getInstance().setLoadedNativeMopub(false);
        loadNewAds(removeCurrentNetwork);
    }

    //MARK: UI EVENTS
    public void onBackPressed() {

    }

    /**
     * Forwards the loaded banner to the delegate set by configure.
     */
    public void onBannerAdLoaded(android.view.View view) {
        delegate.onBannerAdLoaded(view);
    }

    public void onClickBanner() {
        delegateIMain.onClickBannerAd();
    }

    /**
     * Passes the destroy lifecycle to the AdMob, MoPub, native and Facebook helpers; the AdColony
     * helper is not included.
     */
    public void onDestroy() {
        if (AdMobHelper.getInstance() != null) {
            AdMobHelper.getInstance().onDestroy();
        }

        if (MoPubHelper.getInstance() != null) {
            MoPubHelper.getInstance().onDestroy();
        }

        if (NativeAdHelper.getInstance() != null) {
            NativeAdHelper.getInstance().onDestroy();
        }

        if (FacebookHelper.getInstance() != null) {
            FacebookHelper.getInstance().onDestroy();
        }
    }

    /**
     * Moves to the next banner network, resetting to 0 at the end, then notifies the delegate. A
     * following initBannerView call builds the banner from the new index. Example: with size 2,
     * index 1 goes back to 0.
     */
    public void onGetBannerError() {
        int size = bannerAdNetworkGroup.size();

        currentBannerAdNetworkIndex++;
        if (currentBannerAdNetworkIndex >= size) {
            currentBannerAdNetworkIndex = 0;
        }

        delegate.onGetBannerError();

    }

    /**
     * Does nothing before a delegate has been set.
     */
    public void onNetworkChange(final boolean isConnected) {
        if (delegate != null) {
            delegate.onNetworkChange(isConnected);
        }
    }

    /**
     * Only the AdMob and AdColony helpers take part in pause and resume.
     */
    public void onPause() {
        if (AdMobHelper.getInstance() != null) {
            AdMobHelper.getInstance().onPause();
        }
        if (AdColonyHelper.getInstance() != null) {
            AdColonyHelper.getInstance().onPause();
        }
    }

    public void onResume() {
        if (AdMobHelper.getInstance() != null) {
            AdMobHelper.getInstance().onResume();
        }
        if (AdColonyHelper.getInstance() != null) {
            AdColonyHelper.getInstance().onResume();
        }
    }

    /**
     * Records whether the reward condition was met; checkQualifiedBunus reads it to choose its
     * dialog.
     */
    public void saveQualifiedBonus(boolean complete) {
        bIsQualifiedBonus = complete;
    }

    public void setAllNativeFail(boolean allNativeFail) {
        isAllNativeFail = allNativeFail;
    }

    /**
     * Records which native network's ad was shown and clears the all-failed guard, so a later
     * round of failures can trigger a full reload again.
     */
    public void setCurrentNativeAds(int indexCurrentNetworkNative) {
        this.indexCurrentNetworkNative = indexCurrentNetworkNative;
        setAllNativeFail(false);
        if (!firstShowNative) {
            firstShowNative = true;
        }
    }

    public void setHasNewNativeAds(boolean hasNewNativeAds) {
        this.isHasNewNativeAds = hasNewNativeAds;
    }

    /**
     * Fills the facebook native view with the ad held by NativeAdHelper and registers it for
     * clicks. Nothing happens unless the ad, the Activity and the view all exist. Each sub-view is
     * optional and is skipped when null.
     */
    public void setUpFBNativeAd(FacebookNativeAdView facebookNativeAdView, boolean isNewHome) {
        NativeAd nativeAd = NativeAdHelper.getInstance().getCurrentNativeAd();

        if (nativeAd != null && controller != null && facebookNativeAdView != null) {
            if (facebookNativeAdView.getLayoutNativeAds() != null && facebookNativeAdView.getLayout() != null) {
                // The layout background is applied only when isNewHome is false.
                if (!isNewHome)
                    facebookNativeAdView.getLayout().setBackgroundResource(R.drawable.bgr_native_fb);

                facebookNativeAdView.getLayoutNativeAds().removeAllViews();

                if (facebookNativeAdView.getLayoutNativeAds().getVisibility() != View.VISIBLE)
                    facebookNativeAdView.getLayoutNativeAds().setVisibility(View.VISIBLE);

                try {
                    // An Android view can have only one parent, so the layout is detached from any
                    // previous container before being added. Failures are printed and the rest of
                    // the setup continues.
                    ViewGroup parent = (ViewGroup) facebookNativeAdView.getLayout().getParent();

                    if (parent != null) {
                        parent.removeView(facebookNativeAdView.getLayout());
                    }

                    facebookNativeAdView.getLayoutNativeAds().addView(facebookNativeAdView.getLayout());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            if (facebookNativeAdView.getCardViewNativeAds() != null) {
                facebookNativeAdView.getCardViewNativeAds().setVisibility(View.VISIBLE);
                facebookNativeAdView.getCardViewNativeAds().setBackgroundResource(R.drawable.bgr_nativefb_homeview);
            }

            if (facebookNativeAdView.getAdChoicesContainer() != null) {
                facebookNativeAdView.getAdChoicesContainer().setVisibility(View.VISIBLE);
            }
            if (facebookNativeAdView.getImgCover() != null)
                facebookNativeAdView.getImgCover().setVisibility(View.VISIBLE);

            if (facebookNativeAdView.getImgCover() != null) {
                // Gives the cover left, right and top margins of 3 dp each, converted to pixels
                // for the current screen. The layout params are cast to LinearLayout.LayoutParams,
                // so the cover must sit in a LinearLayout.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) facebookNativeAdView.getImgCover().getLayoutParams();
                params.leftMargin = com.norrolin.vdframework_android.utils.Utils.convertDpToPixel(3, controller);
                params.rightMargin = com.norrolin.vdframework_android.utils.Utils.convertDpToPixel(3, controller);
                params.topMargin = com.norrolin.vdframework_android.utils.Utils.convertDpToPixel(3, controller);
                facebookNativeAdView.getImgCover().setLayoutParams(params);
            }

            // The cover used by the notification-based ad is hidden, so only the facebook media
            // shows.
            if (facebookNativeAdView.getImgCoverNativePpc() != null)
                facebookNativeAdView.getImgCoverNativePpc().setVisibility(View.GONE);

            if (facebookNativeAdView.getTvTitle() != null) {
                if (AppDataManager.getInstance().tfMedium != null) {
                    facebookNativeAdView.getTvTitle().setTypeface(AppDataManager.getInstance().tfMedium);
                }
                if (nativeAd.getAdvertiserName() != null) {
                    facebookNativeAdView.getTvTitle().setText(nativeAd.getAdvertiserName());
                }
            }

            if (facebookNativeAdView.getTvContent() != null) {
                String content = "";

                if (nativeAd.getAdBodyText() != null) {
                    content = nativeAd.getAdBodyText();
                }
                // A body text that is empty, or equal to the template text
                // {{product.description}}, is shown as blank.
                if (TextUtils.isEmpty(content) || content.equals("{{product.description}}")) {
                    content = "";
                }

                facebookNativeAdView.getTvContent().setText(content);
            }

            if (AppDataManager.getInstance().tfHeader != null) {
                if (facebookNativeAdView.getNativeAdCallToAction() != null) {
                    facebookNativeAdView.getNativeAdCallToAction().setTypeface(AppDataManager.getInstance().tfHeader);
                }
                if (facebookNativeAdView.getTvQC() != null) {
                    facebookNativeAdView.getTvQC().setTypeface(AppDataManager.getInstance().tfHeader);
                }
            }

            if (nativeAd.getAdCallToAction() != null) {
                if (facebookNativeAdView.getNativeAdCallToAction() != null)
                    facebookNativeAdView.getNativeAdCallToAction().setText(nativeAd.getAdCallToAction());
            }

            if (facebookNativeAdView.getAdChoicesContainer() != null) {
                // A new AdOptionsView replaces whatever the container held and is placed at
                // position 0.
                AdOptionsView adChoicesView = new AdOptionsView(controller, nativeAd, facebookNativeAdView.getNativeAdLayout());
                facebookNativeAdView.getAdChoicesContainer().removeAllViews();
                facebookNativeAdView.getAdChoicesContainer().addView(adChoicesView, 0);
            }

            // Clicks on the container are forwarded to the view's delegate with the ad, but only
            // when the ad has an AdChoices link.
            if (facebookNativeAdView.getAdChoicesContainer() != null) {
                facebookNativeAdView.getAdChoicesContainer().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (nativeAd.getAdChoicesLinkUrl() != null) {
                            if (facebookNativeAdView.getDelegate() != null) {
                                facebookNativeAdView.getDelegate().onClickNativeFacebook(nativeAd);
                            }
                        }
                    }
                });
            }

            // Any earlier registration of the ad is dropped before it is registered again, so
            // repeated setups of the same ad start from a clean state.
            nativeAd.unregisterView();

            // Registration needs the layout, the cover and the call-to-action view. The icon
            // serves as the icon view and is added to the clickable list only when it exists.
            if (facebookNativeAdView.getLayout() != null && facebookNativeAdView.getImgCover() != null && facebookNativeAdView.getNativeAdCallToAction() != null) {
                if (facebookNativeAdView.getIcon() != null)
                    nativeAd.registerViewForInteraction(facebookNativeAdView.getLayout(), facebookNativeAdView.getImgCover(), facebookNativeAdView.getIcon(), Arrays.asList(new View[]{facebookNativeAdView.getNativeAdCallToAction(), facebookNativeAdView.getImgCover(), facebookNativeAdView.getTvTitle(), facebookNativeAdView.getIcon()}));
                else
                    nativeAd.registerViewForInteraction(facebookNativeAdView.getLayout(), facebookNativeAdView.getImgCover(), Arrays.asList(new View[]{facebookNativeAdView.getNativeAdCallToAction(), facebookNativeAdView.getImgCover(), facebookNativeAdView.getTvTitle()}));
            }
        }
    }

    /**
     * Renders the MoPub native ad held by NativeAdHelper into the view's container. The old ad
     * view is detached, a new one is created against the container, rendered and prepared, its
     * close button is hidden, and the container or card is shown. It needs both an ad and a view
     * binder.
     */
    public void setUpMopubNativeAds(MopubNativeAdView mopubNativeAdView) {
        if (NativeAdHelper.getInstance().getCurrentNativeAdMopub() != null && NativeAdHelper.getInstance().getViewBinder() != null) {
            com.mopub.nativeads.NativeAd nativeAd = NativeAdHelper.getInstance().getCurrentNativeAdMopub();

            try {
                if (mopubNativeAdView.getViewMopubNativeAds() != null) {
                    ViewGroup parent = (ViewGroup) mopubNativeAdView.getViewMopubNativeAds().getParent();

                    if (parent != null) {
                        parent.removeView(mopubNativeAdView.getViewMopubNativeAds());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (mopubNativeAdView.getLayoutNativeAds() != null)
                mopubNativeAdView.getLayoutNativeAds().removeAllViews();

            // createAdView builds a new view on each call, and that view replaces the stored one.
            mopubNativeAdView.setViewMopubNativeAds(nativeAd.createAdView(controller, mopubNativeAdView.getLayoutNativeAds()));

            if (mopubNativeAdView.getViewMopubNativeAds() != null && NativeAdHelper.getInstance().getMoPubNative() != null) {
                nativeAd.renderAdView(mopubNativeAdView.getViewMopubNativeAds());
                nativeAd.prepare(mopubNativeAdView.getViewMopubNativeAds());

                // The close button is looked up by R.id.btn_close in the created ad view and
                // hidden.
                mopubNativeAdView.getViewMopubNativeAds().findViewById(R.id.btn_close).setVisibility(View.GONE);
                if (mopubNativeAdView.getLayoutNativeAds() != null) {
                    mopubNativeAdView.getLayoutNativeAds().removeAllViews();
                    if (mopubNativeAdView.getLayoutNativeAds() != null) {
                        mopubNativeAdView.getLayoutNativeAds().addView(mopubNativeAdView.getViewMopubNativeAds());
                        // With a card view, the card is shown and given the home background.
                        // Without one, the container is made visible and the method returns before
                        // any background is set.
                        if (mopubNativeAdView.getCardViewNativeAds() != null) {
                            mopubNativeAdView.getCardViewNativeAds().setVisibility(View.VISIBLE);
                        } else {
                            if (mopubNativeAdView.getLayoutNativeAds() != null)
                                mopubNativeAdView.getLayoutNativeAds().setVisibility(View.VISIBLE);
                            if (mopubNativeAdView.getCardViewNativeAds() == null) {
                                return;
                            }
                        }
                        mopubNativeAdView.getCardViewNativeAds().setBackgroundResource(R.drawable.bgr_widget_new_home);
                    }
                }
            }
        }
    }

    /**
     * Renders the AdMob native ad into the view's container, choosing the layout by ad format (app
     * install or content) and by isNewHome. Each branch detaches the container that Utils returns
     * from its old parent, then has Utils fill and attach it. A null container does nothing, and
     * exceptions are printed and end the method.
     */
    public void setupAdmobNativeAds(AdmobNativeAdView admobNativeAdView, boolean isNewHome) {
        if (admobNativeAdView.getLayoutNativeAds() != null) {
            if (admobNativeAdView.getCardViewNativeAds() != null) {
                admobNativeAdView.getCardViewNativeAds().setVisibility(View.VISIBLE);
                admobNativeAdView.getCardViewNativeAds().setBackgroundResource(R.drawable.bgr_widget_new_home);
            }

            // Old children are removed before the ad is added, so repeated calls do not stack ad
            // views.
            admobNativeAdView.getLayoutNativeAds().removeAllViews();

            admobNativeAdView.getLayoutNativeAds().setVisibility(View.VISIBLE);

            try {
                // An ad object of any other type leaves the container empty but visible.
                if (NativeAdHelper.getInstance().getCurrentNativeAdmob() != null) {
                    if (isNewHome) {
                        if (NativeAdHelper.getInstance().getCurrentNativeAdmob() instanceof com.google.android.gms.ads.formats.NativeAppInstallAd) {
                            android.util.Log.i(LOG, "NativeAppInstallAd");
                            com.google.android.gms.ads.formats.NativeAppInstallAd temp = (com.google.android.gms.ads.formats.NativeAppInstallAd) NativeAdHelper.getInstance().getCurrentNativeAdmob();
                            FrameLayout adContainer = Utils.getCurrentNativeAppInstallAdViewForNewHome(controller);

                            if (adContainer != null) {
                                ViewGroup parent = (ViewGroup) adContainer.getParent();

                                if (parent != null) {
                                    parent.removeView(adContainer);
                                }

                                Utils.showInstallAdForNewHome(controller, temp, admobNativeAdView.getLayoutNativeAds());
                            }
                        } else if (NativeAdHelper.getInstance().getCurrentNativeAdmob() instanceof com.google.android.gms.ads.formats.NativeContentAd) {
                            android.util.Log.i(LOG, "NativeContentAd");
                            com.google.android.gms.ads.formats.NativeContentAd temp = (com.google.android.gms.ads.formats.NativeContentAd) NativeAdHelper.getInstance().getCurrentNativeAdmob();
                            FrameLayout adContainer = Utils.getCurrentNativeContentAdViewForNewHome(controller);

                            if (adContainer != null) {
                                ViewGroup parent = (ViewGroup) adContainer.getParent();

                                if (parent != null) {
                                    parent.removeView(adContainer);
                                }
                                Utils.showContentAdForNewHome(controller, temp, admobNativeAdView.getLayoutNativeAds());
                            }
                        }
                    } else {
                        if (NativeAdHelper.getInstance().getCurrentNativeAdmob() instanceof com.google.android.gms.ads.formats.NativeAppInstallAd) {
                            com.google.android.gms.ads.formats.NativeAppInstallAd temp = (com.google.android.gms.ads.formats.NativeAppInstallAd) NativeAdHelper.getInstance().getCurrentNativeAdmob();
                            FrameLayout adContainer = Utils.getCurrentNativeAppInstallAdView(controller);

                            if (adContainer != null) {
                                ViewGroup parent = (ViewGroup) adContainer.getParent();

                                if (parent != null) {
                                    parent.removeView(adContainer);
                                }

                                Utils.showInstallAd(controller, temp, admobNativeAdView.getLayoutNativeAds());
                            }
                        } else if (NativeAdHelper.getInstance().getCurrentNativeAdmob() instanceof com.google.android.gms.ads.formats.NativeContentAd) {
                            com.google.android.gms.ads.formats.NativeContentAd temp = (com.google.android.gms.ads.formats.NativeContentAd) NativeAdHelper.getInstance().getCurrentNativeAdmob();
                            FrameLayout adContainer = Utils.getCurrentNativeContentAdView(controller);

                            if (adContainer != null) {
                                ViewGroup parent = (ViewGroup) adContainer.getParent();

                                if (parent != null) {
                                    parent.removeView(adContainer);
                                }

                                Utils.showContentAd(controller, temp, admobNativeAdView.getLayoutNativeAds());
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
    }

    /**
     * Moves the adxcorp ad view held by NativeAdHelper into the view's container, restyles it, and
     * hides its close button. Nothing happens without an ad view or a container.
     */
    public void setupAdxcorpNativeAds(AdxcorpNativeAdView adxcorpNativeAdView, boolean isNewHome) {
        if (NativeAdHelper.getInstance().getmCurrentAdViewAdxcorp() != null) {
            View currentAdViewAdxcorp = NativeAdHelper.getInstance().getmCurrentAdViewAdxcorp();

            if (adxcorpNativeAdView.getLayoutNativeAds() == null) {
                return;
            }

            adxcorpNativeAdView.getLayoutNativeAds().removeAllViews();

            // The same ad view object is reused across calls, so it is detached from its previous
            // parent before being added.
            ViewGroup parent = (ViewGroup) currentAdViewAdxcorp.getParent();

            if (parent != null) {
                parent.removeView(currentAdViewAdxcorp);
            }

            adxcorpNativeAdView.getLayoutNativeAds().addView(currentAdViewAdxcorp);
            adxcorpNativeAdView.getLayoutNativeAds().setVisibility(View.VISIBLE);

            if (adxcorpNativeAdView.getCardViewNativeAds() != null) {
                adxcorpNativeAdView.getCardViewNativeAds().setVisibility(View.VISIBLE);
                adxcorpNativeAdView.getCardViewNativeAds().setBackgroundResource(R.drawable.bgr_widget_new_home);
            }

            // The new home layout pads the container by two 5 dp units on the left and right and
            // seven at the bottom, that is 10 dp and 35 dp.
            if (isNewHome) {
                int padding = com.norrolin.vdframework_android.utils.Utils.convertDpToPixel(5, controller);
                adxcorpNativeAdView.getLayoutNativeAds().setPadding(padding * 2, 0, padding * 2, padding * 7);
            }

            // The adxcorp ad layout is expected to contain id_bgr_ads and btn_close; both are
            // looked up by id in the held view.
            RelativeLayout idBgrAds = (RelativeLayout) currentAdViewAdxcorp.findViewById(R.id.id_bgr_ads);
            idBgrAds.setBackgroundResource(R.color.white);

            View btnCloseAd = currentAdViewAdxcorp.findViewById(R.id.btn_close);
            btnCloseAd.setVisibility(View.GONE);

            btnCloseAd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adxcorpNativeAdView.getLayoutNativeAds().setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Fills the view from the notification attached to it: title, description, call-to-action text
     * and a cover image loaded from the notification's image URL. Clicks are forwarded to the
     * view's delegate when the notification has a URL. It needs a notification and a layout. At
     * the end it advances the notification index saved in AppDataManager by one.
     */
    public void setupNORROLINNativeAd(NorrolinNativeAdView norrolinNativeAdView) {
        if (norrolinNativeAdView.getNotification() != null && norrolinNativeAdView.getLayout() != null) {
            if (norrolinNativeAdView.getLayoutNativeAds() != null) {
                norrolinNativeAdView.getLayoutNativeAds().removeAllViews();

                try {
                    ViewGroup parent = (ViewGroup) norrolinNativeAdView.getLayout().getParent();

                    if (parent != null) {
                        parent.removeView(norrolinNativeAdView.getLayout());
                    }

                    norrolinNativeAdView.getLayoutNativeAds().addView(norrolinNativeAdView.getLayout());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                if (norrolinNativeAdView.getCardViewNativeAds() != null) {
                    norrolinNativeAdView.getCardViewNativeAds().setVisibility(View.VISIBLE);
                    norrolinNativeAdView.getCardViewNativeAds().setBackgroundResource(R.drawable.bgr_widget_new_home);
                }
            }

            // Facebook-only parts are hidden and the notification cover is shown, the reverse of
            // setUpFBNativeAd.
            if (norrolinNativeAdView.getAdChoicesContainer() != null) {
                norrolinNativeAdView.getAdChoicesContainer().setVisibility(View.GONE);
            }
            if (norrolinNativeAdView.getImgCover() != null)
                norrolinNativeAdView.getImgCover().setVisibility(View.GONE);

            if (norrolinNativeAdView.getImgCoverNativePpc() != null)
                norrolinNativeAdView.getImgCoverNativePpc().setVisibility(View.VISIBLE);
            if (AppDataManager.getInstance().tfMedium != null) {
                if (norrolinNativeAdView.getTvTitle() != null)
                    norrolinNativeAdView.getTvTitle().setTypeface(AppDataManager.getInstance().tfMedium);
            }
            if (AppDataManager.getInstance().tfHeader != null) {
                if (norrolinNativeAdView.getNativeAdCallToAction() != null) {
                    norrolinNativeAdView.getNativeAdCallToAction().setTypeface(AppDataManager.getInstance().tfHeader);
                }
                if (norrolinNativeAdView.getTvQC() != null) {
                    norrolinNativeAdView.getTvQC().setTypeface(AppDataManager.getInstance().tfHeader);
                }
            }

            if (!TextUtils.isEmpty(norrolinNativeAdView.getNotification().getTitle())) {
                norrolinNativeAdView.getTvTitle().setText(norrolinNativeAdView.getNotification().getTitle());
            }
            String content = "";
            if (!TextUtils.isEmpty(norrolinNativeAdView.getNotification().getDescription())) {
                content = norrolinNativeAdView.getNotification().getDescription();
            }
            // An empty description, or the template text {{product.description}}, becomes blank.
            if (TextUtils.isEmpty(content) || content.equals("{{product.description}}")) {
                content = "";
            }
            norrolinNativeAdView.getTvContent().setText(content);
            // The call-to-action text and its click listener are set only when the notification
            // has try-now text.
            if (!TextUtils.isEmpty(norrolinNativeAdView.getNotification().getTryNowText())) {
                norrolinNativeAdView.getNativeAdCallToAction().setText(norrolinNativeAdView.getNotification().getTryNowText());
                norrolinNativeAdView.getNativeAdCallToAction().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(norrolinNativeAdView.getNotification().getURL())) {
                            if (norrolinNativeAdView.getDelegate() != null) {
                                norrolinNativeAdView.getDelegate().onClickNativeNorrolin(norrolinNativeAdView.getNotification());
                            }
                        }
                    }
                });
            }

            if (!TextUtils.isEmpty(norrolinNativeAdView.getNotification().getAdRectangle())) {
                if (ImageLoader.getInstance() != null) {
                    // The image loader is initialised on first use with a 300 ms fade-in, disk
                    // caching and no memory caching, and these become its default options. The
                    // display call below passes Utils.optionsCoverEvent instead.
                    if (!ImageLoader.getInstance().isInited() && controller != null) {
                        DisplayImageOptions optionsCoverEvent = new DisplayImageOptions.Builder()
                                .displayer(new FadeInBitmapDisplayer(300))
                                .cacheInMemory(false)
                                .cacheOnDisk(true)
                                .build();
                        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(controller)
                                .defaultDisplayImageOptions(optionsCoverEvent)
                                .build();
                        ImageLoader.getInstance().init(config);
                    }
                    // Checked again because initialisation only runs when an Activity is present.
                    if (ImageLoader.getInstance().isInited()) {
                        ImageLoader.getInstance().displayImage(norrolinNativeAdView.getNotification().getAdRectangle(), norrolinNativeAdView.getImgCoverNativePpc(), Utils.optionsCoverEvent);

                    }
                }
                norrolinNativeAdView.getImgCoverNativePpc().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(norrolinNativeAdView.getNotification().getURL())) {
                            if (norrolinNativeAdView.getDelegate() != null) {
                                norrolinNativeAdView.getDelegate().onClickNativeNorrolin(norrolinNativeAdView.getNotification());
                            }
                        }
                    }
                });
            }

            // The index advances whenever the notification and layout exist, even when no cover
            // image was set.
            int currentIndex = AppDataManager.getInstance().getCurrentIndexNotification();
            AppDataManager.getInstance().saveCurrentIndexNotification(currentIndex + 1);
        }
    }

    /**
     * Reward-linked interstitial for a notification offer. It stores the notification and clears
     * the bonus flag so that checkQualifiedBunus can settle the reward later. It then shows an ad
     * without the open-app, free-window, Pro and ad-free gates. isRemoveNative is true, so no
     * interstitial-free window is saved, and check is true, so admob and facebook are passed over.
     */
    public void showInterstitialAd(int currencyType, Notification notification) {
        // A null notification leaves any earlier pending notification and bonus flag in place.
        if (notification != null) {
            tmpObjNotification = notification;
            bIsQualifiedBonus = false;
        }
        startShowInterstitialAd(currencyType, true, true, null);
    }

    /**
     * Main interstitial entry. It first clears any pending reward notification. Unless
     * isRemoveNative is true, it refuses the show during the open-app countdown, inside the
     * interstitial-free window, for productType 2, or during ad-free time, telling the listener
     * onNotShowInterstitialAd and, in debug mode, showing a dialog. Removal calls skip every gate.
     */
    public void showInterstitialAd(int currencyType, boolean isRemoveNative, boolean check, ICloseInterstitalAd listener) {
        tmpObjNotification = null;
        bIsQualifiedBonus = false;
        if (!isRemoveNative) {
            //neu chua het thoi gian config
            if (!bAllowShowInterstitial) {
                if (DebugConfig.isDebugMode) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(controller);
                    builder.setTitle("Thông báo");
                    builder.setMessage("Không hiện được vì chưa hết thời gian config!");

                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
                if (listener != null) {
                    listener.onNotShowInterstitialAd();
                }
                return;
            }

            if (AppDataManager.getInstance().interstitialAdFreeExpiredDate > System.currentTimeMillis()) {
                if (DebugConfig.isDebugMode) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(controller);
                    builder.setTitle("Example Ads SDK");
                    builder.setMessage(String.format("showInterstitialAd:In %ds remaining of interstitial ad free time interval.", (long) ((AppDataManager.getInstance().interstitialAdFreeExpiredDate - System.currentTimeMillis()) / 1000)));

                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
                if (listener != null) {
                    listener.onNotShowInterstitialAd();
                }
                return;
            }

            // As in checkShowInterstitial, the expired window is reset before the remaining gates
            // run.
            AppDataManager.getInstance().saveInterstitialAdFreeExpiredDate(-1);

            if (AppDataManager.getInstance().productType == 2) {
                //check neu la userpro
                Log.d(LOG, "showInterstitialAd:NOT SHOW because this is Pro Version");
                if (DebugConfig.isDebugMode) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(controller);
                    builder.setTitle("Example Ads SDK");
                    builder.setMessage("showInterstitialAd:NOT SHOW because this is Pro Version.");

                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
                if (listener != null) {
                    listener.onNotShowInterstitialAd();
                }
                return;
            }

            //neu trong khoang thoi gian freead
            if (NotificationsHelper.getInstance().isInAdFreeTime()) {
                if (DebugConfig.isDebugMode) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(controller);
                    builder.setTitle("Example Ads SDK");
                    builder.setMessage("showInterstitialAd: NOT SHOW because In Ad-Free time!");

                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
                if (listener != null) {
                    listener.onNotShowInterstitialAd();
                }
                return;
            }


        }

        // isRemoveNative is passed on, so a removal call also skips saving the interstitial-free
        // window after a show.
        startShowInterstitialAd(currencyType, isRemoveNative, check, listener);
    }

    /**
     * Shortcut for an image interstitial of type 1, with every gate applied and every network
     * allowed.
     */
    public void showInterstitialAd(ICloseInterstitalAd listener) {
        showInterstitialAd(1, false, false, listener);
    }

    /**
     * Chooses between the notification-based native ad and a network native ad for non-premium
     * users. With a server percentage of 0, a loaded network ad is used if any exists, and a
     * notification ad is shown only when no network is loading. With any other percentage a random
     * draw decides. The call returns early while a request is in flight or when no notification ad
     * is available.
     */
    public void showNativeAd(FacebookNativeAdView facebookNativeAdView,
                             MopubNativeAdView mopubNativeAdView,
                             AdmobNativeAdView viewAdmob,
                             AdxcorpNativeAdView adViewAdxcorp,
                             NorrolinNativeAdView norrolinNativeAdView, boolean isNewHomeFB, boolean isNewHomeAdmob) {
        if (AppDataManager.getInstance().getIsPremiumUser() == false) {
            Random rand = new Random();
            Notification notificationNorrolinNative;
            int frequencyShowNorrolinNative = ServerConfig.getInstance().getPercentNorrolinNativeads();
            // At 0 no draw is made, so a loaded network ad always wins.
            if (frequencyShowNorrolinNative == 0) {
                NativeAd currentNativeAdFB = NativeAdHelper.getInstance().getCurrentNativeAd();
                com.mopub.nativeads.NativeAd currentNativeAdMopub = NativeAdHelper.getInstance().getCurrentNativeAdMopub();
                if (currentNativeAdFB != null || currentNativeAdMopub != null || NativeAdHelper.getInstance().getCurrentNativeAdmob() != null || NativeAdHelper.getInstance().getmCurrentAdViewAdxcorp() != null) {
                    getBackFillNativeAd(facebookNativeAdView, mopubNativeAdView, viewAdmob, adViewAdxcorp, isNewHomeFB, isNewHomeAdmob);
                } else {
                    // While any native request is in flight, no notification ad is placed.
                    if (NativeAdHelper.getInstance().getLoadingNativeMopub() ||
                            NativeAdHelper.getInstance().getLoadingNativeAdmob() ||
                            NativeAdHelper.getInstance().getLoadingNativeAd() ||
                            NativeAdHelper.getInstance().isLoadingNativeAdxcorp()) {
                        return;
                    }
                    if (NotificationsHelper.getInstance() == null) {
                        return;
                    }

                    notificationNorrolinNative = NotificationsHelper.getInstance().getNORROLINNativeAd();
                    if (notificationNorrolinNative == null)
                        return;
                    norrolinNativeAdView.setNotification(notificationNorrolinNative);
                    setupNORROLINNativeAd(norrolinNativeAdView);
                }
            } else {
                // nextInt(100) returns 0 to 99. Example: a percentage of 20 picks the notification
                // ad for draws 0 to 19, about one call in five, and 100 picks it every time.
                int percent = rand.nextInt(100);
                if (percent < frequencyShowNorrolinNative) {
                    if (NativeAdHelper.getInstance().getLoadingNativeMopub() ||
                            NativeAdHelper.getInstance().getLoadingNativeAdmob() ||
                            NativeAdHelper.getInstance().getLoadingNativeAd() ||
                            NativeAdHelper.getInstance().isLoadingNativeAdxcorp()) {
                        return;
                    }
                    if (NotificationsHelper.getInstance() == null) {
                        return;
                    }

                    notificationNorrolinNative = NotificationsHelper.getInstance().getNORROLINNativeAd();
                    if (notificationNorrolinNative == null) {
                        return;
                    }
                    norrolinNativeAdView.setNotification(notificationNorrolinNative);
                    setupNORROLINNativeAd(norrolinNativeAdView);
                } else {
                    getBackFillNativeAd(facebookNativeAdView, mopubNativeAdView, viewAdmob, adViewAdxcorp, isNewHomeFB, isNewHomeAdmob);
                }
            }
        }
    }

    /**
     * Shows the native ad of the current network if NativeAdHelper holds one; otherwise it asks
     * loadNewAds for one. When isCountFrequency is true it also adjusts the server's native
     * frequency counter. The counter is reset to 0 when an ad is shown normally, and lowered by 1
     * when no ad is held or when removal mode finds the current network on the removal list.
     */
    public void showNativeAds(boolean isCountFrequency, boolean isRemoveCurrentNetwork) {
        if (isRemoveCurrentNetwork) {
            isEnableRemoveNativeAd = true;
        } else {
            // Leaving removal mode restarts the rotation at the first native network, so networks
            // skipped during removal are tried again.
            if (isEnableRemoveNativeAd) {
                currentNativeAdNetworkIndex = 0;
            }
            isEnableRemoveNativeAd = false;
        }
        // An empty native list, or an index past its end, ends the call here.
        if (getInstance().currentRunningNativeAd() == null) {
            return;
        }
        if (getInstance().currentRunningNativeAd().equals("facebook")) {
            if (NativeAdHelper.getInstance().getCurrentNativeAd() != null) {
                if (isCountFrequency) {
                    // A shown ad from a network on the removal list counts as a miss rather than
                    // resetting the counter.
                    if (isRemoveCurrentNetwork && checkIsRemoveCurrentNativeNetwork()) {
                        ServerConfig.getInstance().setFrequencyShowNativeAd(ServerConfig.getInstance().getFrequencyShowNativeAd() - 1);
                    } else {
                        ServerConfig.getInstance().setFrequencyShowNativeAd(0);
                    }
                }
                addNativeAd(isRemoveCurrentNetwork);
                return;
            } else {
                if (isCountFrequency) {
                    ServerConfig.getInstance().setFrequencyShowNativeAd(ServerConfig.getInstance().getFrequencyShowNativeAd() - 1);
                }
            }
        } else if (getInstance().currentRunningNativeAd().equals("mopub")) {
            if (NativeAdHelper.getInstance().getCurrentNativeAdMopub() != null) {
                if (isCountFrequency) {
                    if (isRemoveCurrentNetwork && checkIsRemoveCurrentNativeNetwork()) {
                        ServerConfig.getInstance().setFrequencyShowNativeAd(ServerConfig.getInstance().getFrequencyShowNativeAd() - 1);
                    } else {
                        ServerConfig.getInstance().setFrequencyShowNativeAd(0);
                    }
                }
                addNativeAd(isRemoveCurrentNetwork);
                return;
            } else {
                if (isCountFrequency) {
                    ServerConfig.getInstance().setFrequencyShowNativeAd(ServerConfig.getInstance().getFrequencyShowNativeAd() - 1);
                }
            }
        } else if (getInstance().currentRunningNativeAd().equals("admob")) {
            if (NativeAdHelper.getInstance().getCurrentNativeAdmob() != null) {
                if (isCountFrequency) {
                    if (isRemoveCurrentNetwork && checkIsRemoveCurrentNativeNetwork()) {
                        ServerConfig.getInstance().setFrequencyShowNativeAd(ServerConfig.getInstance().getFrequencyShowNativeAd() - 1);
                    } else {
                        ServerConfig.getInstance().setFrequencyShowNativeAd(0);
                    }
                }
                addNativeAd(isRemoveCurrentNetwork);
                return;
            } else {
                if (isCountFrequency) {
                    ServerConfig.getInstance().setFrequencyShowNativeAd(ServerConfig.getInstance().getFrequencyShowNativeAd() - 1);
                }
            }
        } else if (getInstance().currentRunningNativeAd().equals("adxcorp")) {
            if (NativeAdHelper.getInstance().getmCurrentAdViewAdxcorp() != null) {
                if (isCountFrequency) {
                    if (isRemoveCurrentNetwork && checkIsRemoveCurrentNativeNetwork()) {
                        ServerConfig.getInstance().setFrequencyShowNativeAd(ServerConfig.getInstance().getFrequencyShowNativeAd() - 1);
                    } else {
                        ServerConfig.getInstance().setFrequencyShowNativeAd(0);
                    }
                }
                addNativeAd(isRemoveCurrentNetwork);
                return;
            } else {
                if (isCountFrequency) {
                    ServerConfig.getInstance().setFrequencyShowNativeAd(ServerConfig.getInstance().getFrequencyShowNativeAd() - 1);
                }
            }
        } else {
            return;
        }

        // Reached only when the current network holds no ad; unrecognised names returned above.
        loadNewAds(isRemoveCurrentNetwork);
    }

    //load native norrolin
    public void showNativeNorrolin(NorrolinNativeAdView norrolinNativeAdView) {
        // Shows a notification-based native ad directly, with no premium, percentage or loading
        // checks. Nothing happens when no such notification is available.
        Notification notificationNorrolinNative = null;
        if (NotificationsHelper.getInstance() != null)
            notificationNorrolinNative = NotificationsHelper.getInstance().getNORROLINNativeAd();
        if (notificationNorrolinNative != null) {
            norrolinNativeAdView.setNotification(notificationNorrolinNative);
            setupNORROLINNativeAd(norrolinNativeAdView);
        }
    }

    /**
     * Clears any pending notification reward, so a later checkQualifiedBunus reports to the
     * delegate instead of granting hours, then plays a rewarded video.
     */
    public void showRewardedVideo(OnWatchedAdsListener onWatchedAdsListener) {
        tmpObjNotification = null;
        bIsQualifiedBonus = false;

        startShowRewardedVideo(onWatchedAdsListener);
    }

    /**
     * Clears pending reward state in the same way, then plays a video interstitial.
     */
    public void showVideoInterstitialAd(boolean isRemoveNative, OnWatchedAdsListener onWatchedAdsListener) {
        tmpObjNotification = null;
        bIsQualifiedBonus = false;

        startShowVideoInterstitialAd(isRemoveNative, onWatchedAdsListener);
    }

    //update group banner ad network
    public void updateBannerAdNetworkGroup() {
        // Replaces the banner list from a server string separated by #; a null or empty string
        // keeps the old list. String.split drops trailing empty pieces but keeps inner ones, so
        // admob##mopub yields admob, an empty name and mopub. The index is not reset, so a shorter
        // list can leave it past the end until onGetBannerError moves it.
        if (ServerConfig.getInstance().getNORROLINMediationConfig_AdBanner() != null && ServerConfig.getInstance().getNORROLINMediationConfig_AdBanner().length() > 0) {
            bannerAdNetworkGroup.clear();
            String[] splitAdds = ServerConfig.getInstance().getNORROLINMediationConfig_AdBanner().split("#");

            int groupCount = splitAdds.length;

            if (groupCount > 0) {
                for (int i = 0; i < groupCount; i++) {
                    bannerAdNetworkGroup.add(splitAdds[i]);
                }
            }
        }
    }

    /**
     * Advances the native index by one, resetting to 0 at the end. In removal mode with more than
     * one network, it keeps stepping past networks on the removal list, for at most size steps, so
     * a list in which every network is removed stops after one full lap. Example: [facebook,
     * mopub, admob] with removal list [mopub] from index 0 goes to 1 (mopub, removed), then 2
     * (admob), and stops.
     */
    public void updateCurrentRunningNativeAd(boolean isRemoveCurrentNetwork) {
        int size = nativeAdNetworkGroup.size();
        // With one network or none there is nothing to skip to, so the index just steps and
        // resets; an empty list leaves it at 0.
        if (!isRemoveCurrentNetwork || size <= 1) {
            currentNativeAdNetworkIndex++;
            if (currentNativeAdNetworkIndex >= size) {
                currentNativeAdNetworkIndex = 0;
            }
        } else {
            // skip networks listed in the remove group
            boolean isRemove = true;
            int steps = 0;
            // steps caps the loop at one pass over the list, even when every entry is on the
            // removal list.
            while (isRemove && steps++ < size) {
                currentNativeAdNetworkIndex++;
                if (currentNativeAdNetworkIndex >= size) {
                    currentNativeAdNetworkIndex = 0;
                }
                isRemove = false;
                for (int i = 0; i < removeNativeAdNetworkGroup.size(); i++) {
                    if (nativeAdNetworkGroup.get(currentNativeAdNetworkIndex).equals(removeNativeAdNetworkGroup.get(i))) {
                        isRemove = true;
                        break;
                    }
                }
            }
        }
    }

    //update group interstitial ad network Interstitial
    public void updateInterstitialAdNetworkGroup() {
        // Same parsing as the banner list. If the new list is shorter,
        // currentRunningInterstitialAd resets the old index on its next call.
        if (ServerConfig.getInstance().getNORROLINMediationConfig_Interstitial() != null && ServerConfig.getInstance().getNORROLINMediationConfig_Interstitial().length() > 0) {
            interstitialAdNetworkGroup.clear();
            String[] splitAdds = ServerConfig.getInstance().getNORROLINMediationConfig_Interstitial().split("#");
            int groupCount = splitAdds.length;
            if (groupCount > 0) {
                for (int i = 0; i < groupCount; i++) {
                    interstitialAdNetworkGroup.add(splitAdds[i]);
                }
            }
        }
    }

    //update group interstitial video ad network
    public void updateInterstitialVideoAdNetworkGroup() {
        // Same parsing for the video list; currentRunningInterstitialVideoAd resets an index left
        // out of range.
        if (ServerConfig.getInstance().getNORROLINMediationConfig_VideoInterstitial() != null && ServerConfig.getInstance().getNORROLINMediationConfig_VideoInterstitial().length() > 0) {
            interstitialVideoAdNetworkGroup.clear();
            String[] splitAdds = ServerConfig.getInstance().getNORROLINMediationConfig_VideoInterstitial().split("#");
            int groupCount = splitAdds.length;
            if (groupCount > 0) {
                for (int i = 0; i < groupCount; i++) {
                    interstitialVideoAdNetworkGroup.add(splitAdds[i]);
                }
            }
        }
    }

    //update group native ad network
    public void updateNativeAdNetworkGroup() {
        // The native list comes from its own server key. The index is not touched here, so
        // currentRunningNativeAd returns null until the index is back within the new list.
        if (ServerConfig.getInstance().getNORROLINMediationConfig_NativeAd_android201907() != null && ServerConfig.getInstance().getNORROLINMediationConfig_NativeAd_android201907().length() > 0) {
            nativeAdNetworkGroup.clear();
            String[] splitAdds = ServerConfig.getInstance().getNORROLINMediationConfig_NativeAd_android201907().split("#");
            int groupCount = splitAdds.length;
            if (groupCount > 0) {
                for (int i = 0; i < groupCount; i++) {
                    nativeAdNetworkGroup.add(splitAdds[i]);
                }
            }
        }
    }

    /**
     * Countdown whose only work happens when it ends: it allows interstitials and drops the
     * helper's reference to itself.
     */
    private class CountDownTimerFullScreenAdFreeWhenOpenApp extends CountDownTimer {

        public CountDownTimerFullScreenAdFreeWhenOpenApp(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Called on the thread that started the timer, which configure arranges to be the UI
         * thread.
         */
        @Override
        public void onFinish() {
            bAllowShowInterstitial = true;

            // Clearing the field leaves no running timer for the next configure to cancel.
            if (countDownTimerFullScreenAdFreeWhenOpenApp != null) {
                countDownTimerFullScreenAdFreeWhenOpenApp.cancel();
                countDownTimerFullScreenAdFreeWhenOpenApp = null;
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }
    }
}
