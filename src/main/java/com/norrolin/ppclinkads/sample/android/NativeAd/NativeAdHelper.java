/*
 * Loads native ads from three SDKs (Facebook Audience Network, MoPub and Google Mobile Ads)
 * through one shared instance obtained from getInstance. Each config method stores the activity,
 * sets that network's loading flag and clears its error and loaded flags, builds the request and
 * starts it. The SDK callbacks then set the flags to loaded or error, keep the delivered ad in a
 * field and notify the delegate given to that call. Callers can poll the flags through the getters
 * or wait for the delegate, then read the current ad (and for Facebook the inflated popup layout)
 * to render it. The status flags are static, so every reader sees one shared state.
 */
package com.norrolin.ppclinkads.sample.android.NativeAd;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.NativeErrorCode;
import com.mopub.nativeads.RequestParameters;
import com.mopub.nativeads.ViewBinder;
import com.norrolin.ppclinkads.sample.android.R;
import com.norrolin.ppclinkads.sample.android.delegate.INativeAd;
import com.norrolin.ppclinkads.sample.android.delegate.INativeAdMopub;
import com.norrolin.ppclinkads.sample.android.delegate.INativeAdvanceAdmobAd;
import com.norrolin.ppclinkads.sample.android.delegate.INativeAdxcorp;
import com.norrolin.ppclinkads.sample.android.utils.Log;
import com.norrolin.vdframework_android.data.ServerConfig;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

public class NativeAdHelper {

    /**
     * Created lazily by getInstance. setInstance can replace it or clear it to null, and after a
     * null the next getInstance builds a new object and resets every static status flag again.
     */
    private static NativeAdHelper instance = null;
    /**
     * The Facebook ad last handed to the delegate. It is kept apart from nativeAd so that
     * configureNativeFacebook does not destroy an ad that is still on screen while a newer one
     * loads.
     */
    private com.facebook.ads.NativeAd currentNativeAd = null;
    private Activity controller;
    private com.facebook.ads.NativeAd nativeAd;
    private LinearLayout adView;
    private INativeAd delegate;
    /**
     * Facebook load status. configureNativeFacebook sets loading and clears the rest; the listener
     * then sets either loaded, or error together with the SDK error code.
     */
    private static boolean loadingNativead;
    private static boolean errorNativead;
    private static boolean loadedNativeAd;
    private static int errorCodeNativead;
    /**
     * Static and only read or written through the accessors below. Nothing in this class creates
     * it.
     */
    private static AdChoicesView adChoicesView;
    private String LOG = "LichViet";

    //MoPub
    private MoPubNative mMoPubNative;
    /**
     * Null until configNativeAdMopub runs. While it is null, makeRequestMopubNative sends nothing.
     */
    private RequestParameters mRequestParametersMopubNative;
    private NativeAd mCurrentNativeAdMopub = null;
    /**
     * Built on the first MoPub configure and reused by every later one, and also exposed through
     * getViewBinder.
     */
    private ViewBinder viewBinder;
    private static boolean loadingNativeMopub;
    private static boolean errorNativeMopub;
    private static boolean loadedNativeMopub;

    //Admob
    private com.google.android.gms.ads.formats.NativeAd mCurrentNativeAdmob = null;
    private static boolean loadingNativeAdmob;
    private static boolean errorNativeAdmob;
    private static boolean loadedNativeAdmob;


    //Adxcorp
    private static INativeAdxcorp iNativeAdxcorp;
    private NativeAd mNativeAdxcorp;
    private View mCurrentAdViewAdxcorp;
    private static boolean loadedNativeAdxcorp;
    private static boolean errorNativeAdxcorp;
    private static boolean loadingNativeAdxcorp;




    /**
     * Resets the status flags only when it creates the instance. Later calls return the same
     * object and leave the flags as they are, so the flags keep their values across repeated
     * configure calls.
     */
    public static NativeAdHelper getInstance() {
        if (instance == null) {
            instance = new NativeAdHelper();
            loadingNativead = false;
            errorNativead = false;
            errorCodeNativead = 0;
            loadedNativeAd = false;

            //Mopub
            loadingNativeMopub = false;
            errorNativeMopub = false;
            loadedNativeMopub = false;

            //Admob
            loadingNativeAdmob = false;
            errorNativeAdmob = false;
            loadedNativeAdmob = false;


            //Adxcorp
            loadingNativeAdxcorp = false;
            errorNativeAdxcorp = false;
            loadedNativeAdxcorp = false;
        }
        return instance;
    }

    /**
     * These static accessors cover the Adxcorp and MoPub flags. The Adxcorp flags are changed only
     * here and by the reset in getInstance.
     */
    public static boolean isErrorNativeAdxcorp() {
        return errorNativeAdxcorp;
    }

    public static boolean isLoadedNativeAdxcorp() {
        return loadedNativeAdxcorp;
    }

    public static boolean isLoadedNativeMopub() {
        return loadedNativeMopub;
    }

    public static boolean isLoadingNativeAdxcorp() {
        return loadingNativeAdxcorp;
    }

    public static void setErrorNativeAdxcorp(boolean errorNativeAdxcorp) {
        NativeAdHelper.errorNativeAdxcorp = errorNativeAdxcorp;
    }

    public static void setErrorNativeMopub(boolean errorNativeMopub) {
        NativeAdHelper.errorNativeMopub = errorNativeMopub;
    }

    public static void setInstance(NativeAdHelper instance) {
        NativeAdHelper.instance = instance;
    }

    public static void setLoadedNativeAdxcorp(boolean loadedNativeAdxcorp) {
        NativeAdHelper.loadedNativeAdxcorp = loadedNativeAdxcorp;
    }

    public static void setLoadedNativeMopub(boolean loadedNativeMopub) {
        NativeAdHelper.loadedNativeMopub = loadedNativeMopub;
    }

    //region Facebook
    public void loadNativeAd() {
        // nativeAd is null until configureNativeFacebook has assigned it, so calling this first
        // throws a NullPointerException.
        nativeAd.loadAd();
    }

    /**
     * Returns at once when controller is null, leaving the delegate, the flags and any load in
     * progress unchanged.
     */
    public void configureNativeFacebook(Activity controller, INativeAd delegate) {
        if (controller == null) {
            return;
        }
        this.controller = controller;
        this.delegate = delegate;

        // Reset before the load starts, so pollers see loading rather than a previous result.
        // Example: after a failed load with code 1001, this call clears the error flag and sets
        // the code back to 0.
        loadedNativeAd = false;
        loadingNativead = true;
        errorNativead = false;
        errorCodeNativead = 0;

        // Inflated with no parent, so each call builds a new, unattached popup view that
        // getNativeAdView returns.
        LayoutInflater inflater = (LayoutInflater) controller.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        adView = (LinearLayout) inflater.inflate(R.layout.ad_unit_popup, null);

        // Instantiate a NativeAd object. The one still held as the current ad stays shown.
        if (nativeAd != null && nativeAd != currentNativeAd) {
            nativeAd.destroy();
        }
        // The listener below reads the nativeAd field at callback time rather than capturing this
        // object. That is what lets onAdLoaded tell whether it belongs to the newest request.
        nativeAd = new com.facebook.ads.NativeAd(this.controller, ServerConfig.getInstance().getAdid_facebook_native());

        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Stores the SDK error code for getErrorCodeNativead. Unlike onAdLoaded, there is
                // no identity check here.
                loadingNativead = false;
                errorNativead = true;
                loadedNativeAd = false;
                errorCodeNativead = adError.getErrorCode();
                if (NativeAdHelper.this.delegate != null) {
                    NativeAdHelper.this.delegate.onLoadedFailNativeFacebook();
                }
                Log.i("onAderror facebook: "+errorCodeNativead);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // The flags are set before the identity check. A callback from an ad that a later
                // configure call has replaced still marks loaded, but only the held ad becomes
                // current and reaches the delegate.
                loadingNativead = false;
                loadedNativeAd = true;
                // Only handle the ad that is currently held
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }

                Log.i("onAdLoaded facebook: "+nativeAd.getAdvertiserName());
                // Detaches any view registered earlier on this ad before handing it on, so the
                // delegate can register its own.
                nativeAd.unregisterView();
                // From here on, the next configure call spares this ad from destroy until
                // setCurrentNativeAd changes it.
                currentNativeAd = nativeAd;
                if (NativeAdHelper.this.delegate != null) {
                    NativeAdHelper.this.delegate.onLoadedNativeAdFacebook(nativeAd, ad);
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                if (NativeAdHelper.this.delegate != null) {
                    NativeAdHelper.this.delegate.onClickFacebookNativeAd();
                }

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        // These device hashes are registered with AdSettings as test devices, and the list is
        // rebuilt and added again on every call.
        List<String> listTestKit = new ArrayList<>();
        listTestKit.add("BE0C858C44052DF6FA5C36FB2EE8C1F1");
        listTestKit.add("B182171EB4750D7F2E47B0FAC15FC18D");
        listTestKit.add("D9737BCD9D93DBB770730BD7CD738BB7");

        AdSettings.addTestDevices(listTestKit);
        // The load starts last, after the listener is attached, so the callbacks have somewhere to
        // go.
        loadNativeAd();

    }

    /**
     * Changing or nulling this decides which ad the next configureNativeFacebook leaves
     * undestroyed.
     */
    public void setCurrentNativeAd(com.facebook.ads.NativeAd nativeAd) {
        this.currentNativeAd = nativeAd;
    }

    public com.facebook.ads.NativeAd getCurrentNativeAd() {
        return currentNativeAd;
    }

    public View getNativeAdView() {
        return adView;
    }

    public com.facebook.ads.NativeAd getNativeAd() {
        return nativeAd;
    }

    public boolean getLoadingNativeAd() {
        return this.loadingNativead;
    }

    public boolean getErrorNativead() {
        return this.errorNativead;
    }

    public int getErrorCodeNativead() {
        return this.errorCodeNativead;
    }

    public boolean getLoadedNativeAd() {
        return this.loadedNativeAd;
    }

    public void setLoadedNativeAd(boolean loadedNativeAd) {
        this.loadedNativeAd = loadedNativeAd;
    }

    public void setErrorCodeNativead(int errorCodeNativead) {
        this.errorCodeNativead = errorCodeNativead;
    }

    public void setErrorNativead(boolean errorNativead) {
        this.errorNativead = errorNativead;
    }

    public AdChoicesView getAdChoicesView() {
        return adChoicesView;
    }

    public void setAdChoicesView(AdChoicesView adChoicesView) {
        NativeAdHelper.adChoicesView = adChoicesView;
    }

    public void setCurrentNativeAdMopub(NativeAd currentNativeAdMopub) {
        this.mCurrentNativeAdMopub = currentNativeAdMopub;
    }

    public void setCurrentNativeAdmob(com.google.android.gms.ads.formats.NativeAd currentNativeAdmob) {
        this.mCurrentNativeAdmob = currentNativeAdmob;
    }

    //endregion

    public void configNativeAdMopub(Activity context, INativeAdMopub delegate) {
        // There is no null check on context here, unlike the Facebook path; it goes straight into
        // the MoPubNative constructor.
        this.controller = context;
        loadingNativeMopub = true;
        errorNativeMopub = false;
        loadedNativeMopub = false;

        // Maps the layout's view ids to title, text, main image, call-to-action and privacy icon
        // for the static renderer.
        if (viewBinder == null) {
            viewBinder = new ViewBinder.Builder(R.layout.view_native_mopub)
                    .mainImageId(R.id.img_cover)
                    .titleId(R.id.tv_title)
                    .textId(R.id.tv_description)
                    .callToActionId(R.id.tv_share)
                    .privacyInformationIconImageId(R.id.img_adchoices)
                    .build();
        }

        // Captures the delegate parameter rather than a field, so callbacks from this loader
        // always go to the delegate of this call.
        MoPubNative.MoPubNativeNetworkListener mMopubListener = new MoPubNative.MoPubNativeNetworkListener() {
            @Override
            public void onNativeLoad(final NativeAd nativeAd) {
                Log.i("onNativeMopubLoad");
                loadingNativeMopub = false;
                errorNativeMopub = false;
                loadedNativeMopub = true;
                // Keeps the loaded ad for getCurrentNativeAdMopub and forwards only its clicks;
                // impressions are ignored.
                mCurrentNativeAdMopub = nativeAd;
                mCurrentNativeAdMopub.setMoPubNativeEventListener(new NativeAd.MoPubNativeEventListener() {
                    @Override
                    public void onImpression(View view) {
                    }

                    @Override
                    public void onClick(View view) {
                        if (delegate != null) {
                            delegate.onClickMopubNativeAd();
                        }
                    }
                });

                if (delegate != null) {
                    delegate.onLoadedMopubNativeAd(nativeAd);
                }
            }

            @Override
            public void onNativeFail(final NativeErrorCode errorCode) {
                Log.i("onNativeFail: "+errorCode.toString());
                loadingNativeMopub = false;
                errorNativeMopub = true;
                loadedNativeMopub = false;
                if (delegate != null) {
                    delegate.onLoadFailMopubNativeAd();
                }
            }
        };

        // Destroys the loader from a previous call before replacing it, so only one MoPubNative is
        // held at a time.
        if (mMoPubNative != null) {
            mMoPubNative.destroy();
        }
        mMoPubNative = new MoPubNative(controller, ServerConfig.getInstance().getAdid_mopub_native(), mMopubListener);
        MoPubStaticNativeAdRenderer maMoPubStaticNativeAdRenderer = new MoPubStaticNativeAdRenderer(
                viewBinder);
        mMoPubNative.registerAdRenderer(maMoPubStaticNativeAdRenderer);

        // These assets are passed through RequestParameters on every makeRequestMopubNative call.
        EnumSet<RequestParameters.NativeAdAsset> desiredAssets = EnumSet.of(
                RequestParameters.NativeAdAsset.TITLE,
                RequestParameters.NativeAdAsset.TEXT,
                RequestParameters.NativeAdAsset.ICON_IMAGE,
                RequestParameters.NativeAdAsset.MAIN_IMAGE,
                RequestParameters.NativeAdAsset.CALL_TO_ACTION_TEXT
        );
        mRequestParametersMopubNative = new RequestParameters.Builder()
                .desiredAssets(desiredAssets)
                .build();
        // The parameters and the loader were both set just above, so this request is always sent.
        makeRequestMopubNative();

    }


    /**
     * Accepts either the app-install or the content format. The AdLoader is local and is not kept
     * in a field, and the previous ad is not destroyed before being replaced.
     */
    public void configNativeAdvanceAdmobView(final Activity context, INativeAdvanceAdmobAd delegate) {
        this.controller = context;

        loadingNativeAdmob = true;
        errorNativeAdmob = false;
        loadedNativeAdmob = false;

        // Video ads start with sound on.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(false)
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .setAdChoicesPlacement(3)
                .build();

        AdLoader adLoader = new AdLoader.Builder(context, ServerConfig.getInstance().getAdid_admob_native())
                .forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                    @Override
                    public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
                        Log.i("onAppInstallAdLoaded");
                        errorNativeAdmob = false;
                        loadingNativeAdmob = false;
                        loadedNativeAdmob = true;

                        if (mCurrentNativeAdmob != null) {
                            mCurrentNativeAdmob = null;
                        }
                        // Either format replaces the current ad. The delegate gets no ad argument
                        // and must read getCurrentNativeAdmob.
                        mCurrentNativeAdmob = nativeAppInstallAd;
                        if (delegate != null) {
                            delegate.onNativeAdvanceAdmobLoaded();
                        }
                    }
                })
                .forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                    @Override
                    public void onContentAdLoaded(NativeContentAd nativeContentAd) {
                        errorNativeAdmob = false;
                        loadingNativeAdmob = false;
                        loadedNativeAdmob = true;
                        if (mCurrentNativeAdmob != null) {
                            mCurrentNativeAdmob = null;
                        }
                        mCurrentNativeAdmob = nativeContentAd;
                        if (delegate != null) {
                            delegate.onNativeAdvanceAdmobLoaded();
                        }
                    }
                })
                .withAdListener(new AdListener() {

                    @Override
                    public void onAdLeftApplication() {
                        super.onAdLeftApplication();
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        Log.i("onAdFailedToLoad native admob");
                        errorNativeAdmob = true;
                        loadingNativeAdmob = false;
                        loadedNativeAdmob = false;
                        if (delegate != null) {
                            delegate.onNativeAdvanceAdmobFail();
                        }
                    }

                    @Override
                    public void onAdClicked() {
                        if (delegate != null) {
                            delegate.onClickNativeAdvanceAdmob();
                        }
                    }
                })
                .withNativeAdOptions(adOptions)
                .build();
        // Sends a default request with no extra targeting.
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    public NativeAd getCurrentNativeAdMopub() {
        return mCurrentNativeAdMopub;
    }

    public com.google.android.gms.ads.formats.NativeAd getCurrentNativeAdmob() {
        return mCurrentNativeAdmob;
    }

    public MoPubNative getMoPubNative() {
        return mMoPubNative;
    }

    public ViewBinder getViewBinder() {
        return viewBinder;
    }

    /**
     * Needs configNativeAdMopub first, which sets both the parameters and mMoPubNative. After that
     * it can be called again to fetch another ad with the same loader and listener.
     */
    public void makeRequestMopubNative() {
        if (mRequestParametersMopubNative != null) {
            mMoPubNative.makeRequest(mRequestParametersMopubNative);
        }
    }

    public boolean getLoadingNativeAdmob() {
        return loadingNativeAdmob;
    }

    public boolean getErrorNativeAdmob() {
        return errorNativeAdmob;
    }

    public boolean getLoadedNativeAdmob() {
        return loadedNativeAdmob;
    }

    public boolean getLoadingNativeMopub() {
        return loadingNativeMopub;
    }

    public boolean getErrorNativeAdMopub() {
        return errorNativeMopub;
    }

    public boolean getLoadedNativeMopub() {
        return loadedNativeMopub;
    }

    public void setErrorNativeAdmob(boolean errorNativeAdmob) {
        this.errorNativeAdmob = errorNativeAdmob;
    }

    public void setLoadedNativeAbmod(boolean loadedNativeAbmod) {
        this.loadedNativeAdmob = loadedNativeAbmod;
    }

    public void setLoadingNativeAdmob(boolean loadingNativeAdmob) {
        this.loadingNativeAdmob = loadingNativeAdmob;
    }


    public View getmCurrentAdViewAdxcorp() {
        return mCurrentAdViewAdxcorp;
    }

    public NativeAd getmNativeAdxcorp() {
        return mNativeAdxcorp;
    }

    public void setmNativeAdxcorp(NativeAd mNativeAdxcorp) {
        this.mNativeAdxcorp = mNativeAdxcorp;
    }

    /**
     * Releases only the Adxcorp ad and nulls it, so repeat calls do nothing. The Facebook, MoPub
     * and AdMob objects are left untouched.
     */
    public void onDestroy() {
        if (getmNativeAdxcorp() !=null) {
            getmNativeAdxcorp().destroy();
            setmNativeAdxcorp(null);
        }
    }

}
