/*
 * Runs the sample's single screen: a menu list that hosts banner, native and interstitial ads,
 * driven by the shared MediationAdHelper, NativeAdHelper and NotificationsHelper singletons.
 * onCreate sets up resource and user data, starts background config parsing through initParams and
 * initAds, builds a ViewFlipper holding MainLayout, and then either wraps the menu adapter in a
 * MoPub ad adapter or sets it directly. Ad and config callbacks from the helpers land here.
 * onGetConfigSuccess refreshes the network groups and, on reload, reruns ad setup and re-attaches
 * the banner. onNetworkChange resets native-ad state when connectivity returns, and the lifecycle
 * methods forward pause, resume and destroy to the helpers.
 */
package com.norrolin.ppclinkads.sample.android.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Adapter;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.facebook.ads.Ad;
import com.facebook.ads.NativeAd;
import com.google.gson.Gson;
import com.mopub.nativeads.MoPubAdAdapter;
import com.mopub.nativeads.MoPubNativeAdLoadedListener;
import com.mopub.nativeads.MoPubNativeAdPositioning;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.RequestParameters;
import com.mopub.nativeads.ViewBinder;
import com.norrolin.ppclinkads.sample.android.NativeAd.NativeAdHelper;
import com.norrolin.ppclinkads.sample.android.R;
import com.norrolin.ppclinkads.sample.android.delegate.IListenerBannerAds;
import com.norrolin.ppclinkads.sample.android.delegate.IMain;
import com.norrolin.ppclinkads.sample.android.delegate.IMediationAdHelper;
import com.norrolin.ppclinkads.sample.android.delegate.INativeAd;
import com.norrolin.ppclinkads.sample.android.delegate.INativeAdMopub;
import com.norrolin.ppclinkads.sample.android.delegate.INativeAdvanceAdmobAd;
import com.norrolin.ppclinkads.sample.android.delegate.INativeAdxcorp;
import com.norrolin.ppclinkads.sample.android.layout.MainLayout;
import com.norrolin.ppclinkads.sample.android.utils.MediationAdHelper;
import com.norrolin.ppclinkads.sample.android.utils.ResourceManager;
import com.norrolin.vdframework_android.data.DebugConfig;
import com.norrolin.vdframework_android.data.ServerConfig;
import com.norrolin.vdframework_android.delegate.INotificationsHelper;
import com.norrolin.vdframework_android.notification.Notification;
import com.norrolin.vdframework_android.notification.NotificationsHelper;
import com.norrolin.vdframework_android.utils.AppDataManager;
import com.norrolin.vdframework_android.utils.Utils;

import java.util.EnumSet;

import org.json.JSONObject;

public class MainActivity extends Activity implements IMain, IMediationAdHelper, INotificationsHelper, INativeAd, INativeAdMopub, IListenerBannerAds, INativeAdxcorp, INativeAdvanceAdmobAd {

    private static final String TAG = MainActivity.class.getSimpleName();

    private MainLayout mainLayout;

    /**
     * Created only when the current native network is "mopub" at creation time and null otherwise,
     * which is why onResume and onDestroy check it before use.
     */
    private MoPubAdAdapter mAdAdapter;

    /**
     * Built with five desired assets in addNativeMopub, then rebuilt in onResume with no desired
     * assets before the adapter reloads.
     */
    public RequestParameters myRequestParameters;

    /**
     * The last MoPub native view built, kept so setupNativeMopubAds can detach it from its parent
     * before creating the next one.
     */
    private View viewNativeAds;

    /**
     * Screen metrics copied from ResourceManager in initParams; initUI sizes the flipper to width
     * by height minus statusBarHeight.
     */
    private int width;

    private int height;

    private int statusBarHeight;

    private ViewFlipper vfContent;

    private ViewBinder viewBinder;

    /**
     * Holds the Facebook native ad handed to onLoadedNativeAdFacebook.
     */
    NativeAd nativeAD;

    /**
     * Set once firstLoadNativeAds passes its premium and connectivity check, so later initAllAds
     * runs skip the first load; onNetworkChange clears it to allow another.
     */
    private boolean isLoadedAds = false;

    /**
     * Set true at the end of initAllAds for non-premium users and never reset in this class.
     */
    public boolean finishGetConfig = false;

    /**
     * Requests a native ad from the network MediationAdHelper reports as current ("mopub",
     * "facebook" or "admob"), passing this activity as listener. For any other non-null name it
     * calls updateCurrentRunningNativeAd(false) and recurses unless getCurrentNativeAdNetworkIndex
     * then returns 0; for example, index 2 triggers another pass with the helper's new current
     * name, while index 0 stops. Premium users, no connection or a null current name do nothing.
     */
    private void firstLoadNativeAds() {
        if (!AppDataManager.getInstance().getIsPremiumUser() && Utils.checkInternetConnection(this)) {
            // Marked before any request is made, so a failed request still counts as the first
            // load.
            isLoadedAds = true;
            if (MediationAdHelper.getInstance().currentRunningNativeAd() != null) {
                if (MediationAdHelper.getInstance().currentRunningNativeAd().equals("mopub")) {
                    if (Utils.checkInternetConnection(this)) {
                        MediationAdHelper.getInstance().getNativeAdMopub(MainActivity.this);
                    }
                } else if (MediationAdHelper.getInstance().currentRunningNativeAd().equals("facebook")) {
                    if (Utils.checkInternetConnection(this)) {
                        MediationAdHelper.getInstance().getNativeAdFacebook(MainActivity.this);
                    }
                } else if (MediationAdHelper.getInstance().currentRunningNativeAd().equals("admob")) {
                    if (Utils.checkInternetConnection(this)) {
                        MediationAdHelper.getInstance().getNativeAdmobAdView(MainActivity.this);
                    }
                } else {
                    MediationAdHelper.getInstance().updateCurrentRunningNativeAd(false);
                    int currentNativeAdNetworkIndex = MediationAdHelper.getInstance().getCurrentNativeAdNetworkIndex();
                    if (currentNativeAdNetworkIndex == 0) return;
                    firstLoadNativeAds();
                }
            }
        }
    }

    /**
     * Its doInBackground is empty, so all the work happens in onPostExecute on the UI thread.
     * There it configures the helper for non-premium users, attaches the banner, and starts the
     * first native load once, only if a server config string had been saved when this method was
     * called.
     */
    private void initAllAds() {
        final String serverconfig = Utils.getSharedPreferences(this).getString("server_config", "");

        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // On the UI thread: configuring builds the ad objects and may show a dialog.
                if (!AppDataManager.getInstance().getIsPremiumUser()) {
                    MediationAdHelper.getInstance().configure(MainActivity.this);
                }
                // Runs for premium users too; initBannerView attaches whatever view the helper
                // returns, if any.
                initBannerView();
                if (!AppDataManager.getInstance().getIsPremiumUser()) {
                    if (!isLoadedAds) {
                        if (serverconfig != null && !TextUtils.isEmpty(serverconfig)) {
                            firstLoadNativeAds();
                        }
                    }
                    finishGetConfig = true;
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Has the helper build its banner, then places the returned view in MainLayout's banner
     * container; a null view leaves the container as it was.
     */
    private void initBannerView() {
        MediationAdHelper.getInstance().initBannerView(MainActivity.this);
        View adviewobj = MediationAdHelper.getInstance().getAdView();
        if (adviewobj != null) {
            // The one banner view may still sit in a screen of the chess app (same process).
            if (adviewobj.getParent() instanceof ViewGroup) ((ViewGroup) adviewobj.getParent()).removeView(adviewobj);
            mainLayout.getLayoutBannerView().addView(adviewobj);
        }
    }

    /**
     * Must run after ResourceManager.initResource, because it copies the metrics initUI depends
     * on; it also starts initAds(true) on a pool thread.
     */
    private void initParams() {
        width = ResourceManager.getInstance().screenWidth;
        height = ResourceManager.getInstance().screenHeight;
        statusBarHeight = ResourceManager.getInstance().statusbarHeight;

        initAds(true);
    }

    /**
     * Replaces the whole content view with a ViewFlipper whose only child is MainLayout. For a
     * 1080 by 1920 screen with a 63-pixel status bar, the flipper is 1080 by 1857; mainLayout
     * stays null until this runs.
     */
    private void initUI() {
        vfContent = new ViewFlipper(this);
        RelativeLayout.LayoutParams parentLayoutParams = new RelativeLayout.LayoutParams(width, height - statusBarHeight);
        vfContent.setLayoutParams(parentLayoutParams);

        this.setContentView(vfContent);

        mainLayout = new MainLayout(this, this);
        vfContent.addView(mainLayout);
    }

    private void reloadAds() {
        if (!AppDataManager.getInstance().getIsPremiumUser()) {
            initAllAds();
        }
    }

    /**
     * Wraps the given adapter in a MoPubAdAdapter that inserts ads at server-supplied positions
     * and renders each one through the view_native_mopub layout. The adapter is then installed on
     * the list and starts loading with the MoPub native ad unit id from ServerConfig. The
     * ViewBinder maps the ad's image, title, text, call-to-action and privacy icon into that
     * layout.
     */
    public void addNativeMopub(Adapter adapter) {
        viewBinder = new ViewBinder.Builder(R.layout.view_native_mopub)
                .mainImageId(R.id.img_cover)
                .titleId(R.id.tv_title)
                .textId(R.id.tv_description)
                .callToActionId(R.id.tv_share)
                .privacyInformationIconImageId(R.id.img_adchoices)
                .build();

        MoPubNativeAdPositioning.MoPubServerPositioning adPositioning = MoPubNativeAdPositioning.serverPositioning();
        final MoPubStaticNativeAdRenderer moPubStaticNativeAdRenderer = new MoPubStaticNativeAdRenderer(viewBinder);

        mAdAdapter = new MoPubAdAdapter(this, adapter, adPositioning);
        mAdAdapter.registerAdRenderer(moPubStaticNativeAdRenderer);

        mainLayout.getListView().setAdapter(mAdAdapter);

        final EnumSet<RequestParameters.NativeAdAsset> desiredAssets = EnumSet.of(
                RequestParameters.NativeAdAsset.TITLE,
                RequestParameters.NativeAdAsset.TEXT,
                RequestParameters.NativeAdAsset.ICON_IMAGE,
                RequestParameters.NativeAdAsset.MAIN_IMAGE,
                RequestParameters.NativeAdAsset.CALL_TO_ACTION_TEXT);

        myRequestParameters = new RequestParameters.Builder()
                .desiredAssets(desiredAssets)
                .build();
        mAdAdapter.loadAds(ServerConfig.getInstance().getAdid_mopub_native(), myRequestParameters);
        // The listener is attached after loadAds, and both of its callbacks are empty, so load and
        // removal events cause no action here.
        mAdAdapter.setAdLoadedListener(new MoPubNativeAdLoadedListener() {
            @Override
            public void onAdLoaded(int i) {

            }

            @Override
            public void onAdRemoved(int i) {

            }
        });
    }

    /**
     * On a pool thread, parses the saved server config JSON into the ServerConfig singleton with
     * Gson, reinitialises resources and user data, and configures notifications; onPostExecute
     * only logs the elapsed milliseconds. NotificationsHelper.onStart runs only for non-premium
     * users when isCallWhenOpenApp is true, which initParams passes and onNetworkChange does not.
     */
    public void initAds(boolean isCallWhenOpenApp) {
        final String serverconfig = Utils.getSharedPreferences(this).getString("server_config", "");

        new AsyncTask<Void, Void, Void>() {
            // Set in the instance initializer when the task object is created on the calling
            // thread, so the logged duration includes time spent queued on the executor.
            long currentTime;

            boolean isNeedToLoadFirstAds = false;

            {
                currentTime = System.currentTimeMillis();
            }

            @Override
            protected Void doInBackground(Void... voids) {
                // An empty string, the default when nothing was saved, leaves the current
                // ServerConfig untouched.
                if (serverconfig != null && serverconfig.length() > 0) {
                    ServerConfig.setServerConfig(new Gson().fromJson(serverconfig, ServerConfig.class));
                }
                ResourceManager.getInstance().initResource(MainActivity.this);
                AppDataManager.getInstance().init(MainActivity.this, false);
                NotificationsHelper.getInstance().configure(MainActivity.this, true, MainActivity.this.getApplication().getPackageName());
                if (AppDataManager.getInstance() != null && !AppDataManager.getInstance().getIsPremiumUser() && isCallWhenOpenApp) {
                    NotificationsHelper.getInstance().onStart();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                Log.e(TAG, "=======> end of init ads: " + (System.currentTimeMillis() - currentTime));
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void loadNativeAdAdmob() {

    }

    @Override
    public void loadNativeAdFacebook() {

    }


    @Override
    public void loadNativeAdMopub() {

    }

    @Override
    public void loadNativeAdxcorp() {

    }


    /**
     * The banner listener callbacks only log, all under the tag onClickBannerAd.
     */
    @Override
    public void onAdClicked() {
        com.norrolin.ppclinkads.sample.android.utils.Log.i("onClickBannerAd", "onAdClicked");
    }

    @Override
    public void onAdFailedToLoad() {
        com.norrolin.ppclinkads.sample.android.utils.Log.i("onClickBannerAd", "onAdFailedToLoad");
    }

    @Override
    public void onAdLoaded() {
        com.norrolin.ppclinkads.sample.android.utils.Log.i("onClickBannerAd", "onAdLoaded");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The helper is notified after the activity's default back handling has run.
        MediationAdHelper.getInstance().onBackPressed();
    }

    @Override
    public void onBannerAdLoaded(View view) {

    }

    @Override
    public void onClickBannerAd() {
        com.norrolin.ppclinkads.sample.android.utils.Log.i("onClickBannerAd", "onClickBannerAd");
    }

    @Override
    public void onClickFacebookNativeAd() {
        com.norrolin.ppclinkads.sample.android.utils.Log.d("nativead", "nativeAd onAdClicked");
        // Only logs and shows a toast; the stored Facebook ad is not touched.
        Toast.makeText(MainActivity.this, "nativeAd Popup onAdClicked", Toast.LENGTH_SHORT).show();
    }

    /**
     * The three force-show handlers differ only in the first argument (0, 1 or 2) and pass true as
     * the second. onClickShowInterstitialConstaintServer passes type 0 with false instead.
     */
    @Override
    public void onClickForceShowInterstitialAll() {
        MediationAdHelper.getInstance().showInterstitialAd(0, true, false, null);
    }

    @Override
    public void onClickForceShowInterstitialImageOnly() {
        MediationAdHelper.getInstance().showInterstitialAd(1, true, false, null);
    }

    @Override
    public void onClickForceShowInterstitialVideoOnly() {
        MediationAdHelper.getInstance().showInterstitialAd(2, true, false, null);
    }

    @Override
    public void onClickMopubNativeAd() {

    }

    @Override
    public void onClickNativeAdvanceAdmob() {

    }

    @Override
    public void onClickNativeAdxcorp() {

    }

    @Override
    public void onClickNativeMopubAd() {
        // The connectivity result is discarded; onCreate calls this on the non-MoPub path.
        Utils.checkInternetConnection(this);
    }

    @Override
    public void onClickRemoveAds() {
        MediationAdHelper.getInstance().showNativeAds(false, false);
    }

    @Override
    public void onClickShowInterstitialConstaintServer() {
        MediationAdHelper.getInstance().showInterstitialAd(0, false, false, null);
    }

    @Override
    public void onCompleteClickFullAds(boolean b) {

    }

    /**
     * Step order matters. Android requires requestWindowFeature before initUI calls
     * setContentView, and ResourceManager and AppDataManager are initialised before initParams
     * reads the screen metrics. The list gets the MoPub wrapper only when the helper already
     * reports "mopub" as the current native network; otherwise it gets the plain menu adapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ResourceManager.getInstance().initResource(this);
        AppDataManager.getInstance().init(this, false);
        initParams();
        initUI();
        if (MediationAdHelper.getInstance().currentRunningNativeAd() != null && MediationAdHelper.getInstance().currentRunningNativeAd().equals("mopub")) {
            addNativeMopub(mainLayout.getMenuAdapter());
        } else {
            mainLayout.getListView().setAdapter(mainLayout.getMenuAdapter());
            onClickNativeMopubAd();
        }
    }

    /**
     * Destroys the MoPub adapter before the activity's own teardown, then shuts down both helpers
     * and ends the process with System.exit(0), so no singleton state carries into a later launch.
     */
    @Override
    protected void onDestroy() {
        if (mAdAdapter != null) {
            mAdAdapter.destroy();
        }
        super.onDestroy();
        NotificationsHelper.getInstance().onDestroy();
        MediationAdHelper.getInstance().onDestroy();
        System.exit(0);
    }

    /**
     * Re-attaches the helper's current banner view on the UI thread. It empties the banner
     * container, detaches the view from any previous parent (an Android View accepts only one
     * parent) and adds it back. onGetConfigSuccess and onNetworkChange use it to refresh the
     * banner.
     */
    @Override
    public void onGetBannerError() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mainLayout != null && mainLayout.getLayoutBannerView() != null) {
                    mainLayout.getLayoutBannerView().removeAllViews();
                    View adviewobj = MediationAdHelper.getInstance().getAdView();
                    if (adviewobj != null) {
                        if (adviewobj.getParent() instanceof ViewGroup) ((ViewGroup) adviewobj.getParent()).removeView(adviewobj);
                        mainLayout.getLayoutBannerView().addView(adviewobj);
                    }
                }
            }
        });
    }

    /**
     * Refreshes the banner, interstitial, interstitial-video and native network groups after a
     * config fetch. With isReload true it also reruns initAllAds for non-premium users and
     * re-attaches the banner.
     */
    @Override
    public void onGetConfigSuccess(boolean isReload) {
        MediationAdHelper.getInstance().updateBannerAdNetworkGroup();
        MediationAdHelper.getInstance().updateInterstitialAdNetworkGroup();
        MediationAdHelper.getInstance().updateInterstitialVideoAdNetworkGroup();
        MediationAdHelper.getInstance().updateNativeAdNetworkGroup();
        if (isReload) {
            reloadAds();
            onGetBannerError();
        }
    }

    @Override
    public void onLoadFailMopubNativeAd() {

    }

    @Override
    public void onLoadedFailNativeFacebook() {

    }

    @Override
    public void onLoadedMopubNativeAd(com.mopub.nativeads.NativeAd nativeAd) {

    }

    @Override
    public void onLoadedNativeAdFacebook(com.facebook.ads.NativeAd nativeAd, Ad ad) {
        nativeAD = nativeAd;
    }

    @Override
    public void onNativeAdvanceAdmobFail() {

    }

    @Override
    public void onNativeAdvanceAdmobLoaded() {

    }

    @Override
    public void onNativeAdxcorpFail() {

    }

    @Override
    public void onNativeAdxcorpLoaded() {

    }

    /**
     * Acts only when the connection returns; a disconnect is ignored. It drops the NativeAdHelper
     * singleton, calls NotificationsHelper.onDestroy and clears isLoadedAds. It then reruns
     * initAds(false), which reconfigures notifications without onStart, and re-attaches the
     * banner.
     */
    @Override
    public void onNetworkChange(boolean isConnected) {
        if (isConnected) {
            if (DebugConfig.isDebugMode) {
                Toast.makeText(MainActivity.this, "onNetworkChange: " + isConnected, Toast.LENGTH_SHORT).show();
            }
            if (NativeAdHelper.getInstance() != null) {
                NativeAdHelper.setInstance(null);
            }
            NotificationsHelper.getInstance().onDestroy();
            if (isLoadedAds) {
                isLoadedAds = false;
            }
            initAds(false);
            onGetBannerError();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MediationAdHelper.getInstance().onPause();
    }

    @Override
    protected void onResume() {
        // Replaces the asset-specific parameters with an empty set and reloads the MoPub adapter,
        // if one exists, before super.onResume.
        myRequestParameters = new RequestParameters.Builder().build();
        if (mAdAdapter != null) {
            mAdAdapter.loadAds(ServerConfig.getInstance().getAdid_mopub_native(), myRequestParameters);
        }
        super.onResume();
        MediationAdHelper.getInstance().onResume();
        NotificationsHelper.getInstance().onResume();
        if (NativeAdHelper.getInstance() != null) {
            // Resets the native ad error code to 0 on each resume, but only when a NativeAdHelper
            // instance exists, which onNetworkChange may have cleared.
            NativeAdHelper.getInstance().setErrorCodeNativead(0);
        }
    }

    @Override
    public void setupNativeAdmobAds(boolean b) {

    }

    /**
     * Replaces the native container's content with the helper's current Adxcorp view; a null view
     * or missing container leaves the previous content in place.
     */
    @Override
    public void setupNativeAdxcorpAds(boolean isLoadNewAds) {
        View view = NativeAdHelper.getInstance().getmCurrentAdViewAdxcorp();
        if (mainLayout != null && mainLayout.getLayoutRlNativeAdView() != null) {
            if (view != null) {
                mainLayout.getLayoutRlNativeAdView().removeAllViews();
                mainLayout.getLayoutRlNativeAdView().addView(view);
            }
        }
    }

    @Override
    public void setupNativeFBAds(boolean isLoadNewAds) {

    }

    /**
     * Builds a view for the helper's current MoPub native ad. It detaches the previous view,
     * clears the native container, and creates a new view with the container as parent. It fills
     * and registers that view only when the helper holds a MoPubNative, then gives it a white
     * background and hides its close button. Nothing changes when there is no current ad.
     */
    @Override
    public void setupNativeMopubAds(boolean isLoadNewAds) {
        if (NativeAdHelper.getInstance().getCurrentNativeAdMopub() != null) {
            com.mopub.nativeads.NativeAd nativeAd = NativeAdHelper.getInstance().getCurrentNativeAdMopub();
            // remove view nativead in last time.
            try {
                if (viewNativeAds != null) {
                    ViewGroup viewGroup = (ViewGroup) viewNativeAds.getParent();
                    if (viewGroup != null) {
                        viewGroup.removeView(viewNativeAds);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (mainLayout.getLayoutRlNativeAdView() != null) {
                mainLayout.getLayoutRlNativeAdView().removeAllViews();
                viewNativeAds = nativeAd.createAdView(MainActivity.this,  mainLayout.getLayoutRlNativeAdView());
                if (viewNativeAds != null) {
                    // Set data to custom native ads view
                    if (NativeAdHelper.getInstance().getMoPubNative() != null) {
                        nativeAd.renderAdView(viewNativeAds);
                        // prepare comes after renderAdView so that MoPub's impression and click
                        // tracking attach to the filled view.
                        nativeAd.prepare(viewNativeAds);
                        RelativeLayout relativeLayout = (RelativeLayout) viewNativeAds.findViewById(R.id.id_bgr_ads);
                        relativeLayout.setBackgroundResource(R.color.white);
                        View btnClose = viewNativeAds.findViewById(R.id.btn_close);
                        btnClose.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    @Override
    public void showInterstitialAds(Notification _notiObj, int interstitialType) {

    }

    @Override
    public void userJustClickTryNowWithBonusData(JSONObject jsonData) {

    }


}
