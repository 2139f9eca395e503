/*
 * Base activity for the app's screens. On create it records itself as the static current instance
 * and starts a background task that restores the saved server config and sets up the resource,
 * app-data and notification helpers, then flags completion in CommonUtils. Ad mediation is set up
 * later through initAllAds, which reloadAds calls after a config fetch succeeds, and is skipped
 * for premium users. It also provides shared UI helpers: a loading dialog, toasts, keyboard hiding
 * on outside taps, a vibration, and top snackbars for invitations that can be queued so only one
 * shows at a time. Most ad and notification callbacks are left empty here, so subclasses can
 * override them.
 */
package com.synerex.activity.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.androidadvance.topsnackbar.TSnackbar;
import com.facebook.ads.Ad;
import com.google.gson.Gson;
import com.synerex.app.base.activity.CommonBaseActivity;
import com.synerex.app.common.type.SnackbarType;
import com.synerex.constant.FriendType;
import com.synerex.constant.RespondRequestType;
import com.synerex.data.SnackbarItem;
import com.synerex.services.APIServices;
import com.synerex.util.AdsUtils;
import com.synerex.util.CommonUtils;
import com.synerex.util.LanguageController;
import com.synerex.util.MyLogger;
import com.synerex.util.customview.CusDialogLoading;
import com.mopub.nativeads.NativeAd;
import com.norrolin.ppclinkads.sample.android.delegate.IListenerBannerAds;
import com.norrolin.ppclinkads.sample.android.delegate.IMain;
import com.norrolin.ppclinkads.sample.android.delegate.IMediationAdHelper;
import com.norrolin.ppclinkads.sample.android.delegate.INativeAd;
import com.norrolin.ppclinkads.sample.android.delegate.INativeAdMopub;
import com.norrolin.ppclinkads.sample.android.delegate.INativeAdvanceAdmobAd;
import com.norrolin.ppclinkads.sample.android.delegate.INativeAdxcorp;
import com.norrolin.ppclinkads.sample.android.utils.MediationAdHelper;
import com.norrolin.ppclinkads.sample.android.utils.ResourceManager;
import com.norrolin.vdframework_android.data.ServerConfig;
import com.norrolin.vdframework_android.delegate.INotificationsHelper;
import com.norrolin.vdframework_android.notification.Notification;
import com.norrolin.vdframework_android.notification.NotificationsHelper;
import com.norrolin.vdframework_android.utils.AppDataManager;
import com.norrolin.vdframework_android.utils.Utils;
import com.somestudio.ccmonline.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements the ad and notification delegate interfaces so that each activity can be passed
 * directly as the listener to MediationAdHelper and NotificationsHelper.
 */
public class BaseAppActivity extends CommonBaseActivity implements View.OnClickListener, IMain,
        IMediationAdHelper, INotificationsHelper, INativeAd, INativeAdMopub, IListenerBannerAds, INativeAdxcorp, INativeAdvanceAdmobAd
{

    public Activity mActivity;
    public Context mContext;
    private String TAG = getClass().getSimpleName();
    private boolean isCusDialog = true;
    public ProgressDialog dialog;
    public CusDialogLoading cusDialogLoading;
    /**
     * Set to true only by firstLoadNativeAds, once the premium and connectivity checks pass and
     * before a network is asked for an ad.
     */
    public boolean isLoadedAds;
    /**
     * Holds the most recently created activity of this type, because onCreate overwrites it each
     * time. It is not cleared in onDestroy, so it can still point to a finished activity.
     */
    public static BaseAppActivity instance;
    /**
     * Queue of invitation snackbars added with isAddMore set. Only the head of the list is on
     * screen, and dismissing it shows the next one.
     */
    public List<TSnackbar> snackBarList = new ArrayList<>();

    /**
     * Returns whichever activity ran onCreate last. It returns null until one has.
     */
    public static BaseAppActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        (BaseAppActivity.this).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        // mActivity and mContext both point to this activity. The dialog and API helpers below use
        // them as their context.
        mActivity = BaseAppActivity.this;
        mContext = BaseAppActivity.this;
        instance = BaseAppActivity.this;
        // Passes false, so the notification helper is configured but not started early. Subclasses
        // can call initAppInBackground(true) themselves to start it too.
        initAppInBackground(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses a custom loading dialog that is still showing, so its window does not outlive
        // the activity and trigger a leaked-window error.
        if(cusDialogLoading != null && cusDialogLoading.isShowing())
            cusDialogLoading.dismiss();
    }

    @Override
    public void onNetworkChange(boolean isConnected) {
    }

    /**
     * Registers a receiver of the pushes that the app's own messaging service broadcasts: no other app may
     * send to it (not exported from Android 13, before it through the signature permission that the
     * manifest declares).
     */
    protected void registerPushReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
    }

    /**
     * Asks the mediation helper for a native ad from its current network, chosen by comparing the
     * network name string. A premium user or a missing connection stops it before anything is
     * requested. A null network name does nothing.
     */
    private void firstLoadNativeAds() {
        if (AppDataManager.getInstance().getIsPremiumUser() || !Utils.checkInternetConnection(this)) {
            return;
        }

        isLoadedAds = true;
        if (MediationAdHelper.getInstance().currentRunningNativeAd() != null) {
            if (MediationAdHelper.getInstance().currentRunningNativeAd().equals("mopub")) {
                if (Utils.checkInternetConnection(this)) {
                    MediationAdHelper.getInstance().getNativeAdMopub(this);
                }
            } else if (MediationAdHelper.getInstance().currentRunningNativeAd().equals("facebook")) {
                if (Utils.checkInternetConnection(this)) {
                    MediationAdHelper.getInstance().getNativeAdFacebook(this);
                }
            } else if (MediationAdHelper.getInstance().currentRunningNativeAd().equals("admob")) {
                if (Utils.checkInternetConnection(this)) {
                    MediationAdHelper.getInstance().getNativeAdmobAdView(this);
                }
            }  else if (MediationAdHelper.getInstance().currentRunningNativeAd().equals("adxcorp")) {
                Utils.checkInternetConnection(this);
            } else {
                MediationAdHelper.getInstance().updateCurrentRunningNativeAd(false);
                if (MediationAdHelper.getInstance().getCurrentNativeAdNetworkIndex() == 0) {
                    return;
                }
                firstLoadNativeAds();
            }
        }
    }

    /**
     * Reads the saved config string on the calling thread, then does the heavy setup on the
     * thread-pool executor. Because of that, callers must not rely on ServerConfig or
     * AppDataManager being ready until CommonUtils.initAdsDone turns true.
     */
    protected void initAppInBackground(final boolean startNotificationsEarlier) {
        SharedPreferences sharedPreferences = Utils.getSharedPreferences(this);
        final String serverConfig = sharedPreferences.getString("server_config", "");
        new AsyncTask<Void, Void, Void>() {
            {
                System.currentTimeMillis();
            }

            @Override
            protected Void doInBackground(Void... params) {
                // An empty string, which is also the default when the "server_config" key was
                // never saved, skips parsing. In that case the static ServerConfig keeps whatever
                // it held before.
                if (serverConfig != null && serverConfig.length() > 0) {
                    Gson gson = new Gson();
                    ServerConfig serverConfigObj = gson.fromJson(serverConfig, ServerConfig.class);
                    ServerConfig.setServerConfig(serverConfigObj);
                }
                ResourceManager.getInstance().initResource(BaseAppActivity.this);
                // AppDataManager must be initialised before the premium check below reads
                // getIsPremiumUser from it.
                AppDataManager.getInstance().init(BaseAppActivity.this, false);
                NotificationsHelper.getInstance().configure(BaseAppActivity.this, true, getApplication().getPackageName());
                if (AppDataManager.getInstance() != null) {
                    // Notifications start early only when the caller asked for it and the user is
                    // not premium. For example, initAppInBackground(true) for a premium user
                    // configures the helper but does not call onStart.
                    if (!AppDataManager.getInstance().getIsPremiumUser() && startNotificationsEarlier) {
                        NotificationsHelper.getInstance().onStart();
                    }
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // Runs on the UI thread after all the background setup above has finished, so
                // other code can poll this flag to know initialisation is complete.
                CommonUtils.initAdsDone = true;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Configures both the standard and the reward ad mediation for non-premium users.
     * finishGetConfig is set to true in every case, including for premium users, where no ads are
     * configured.
     */
    public void initAllAds() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // On the UI thread: configuring builds the ad objects and may show a dialog.
                if (!AppDataManager.getInstance().getIsPremiumUser()) {
                    MediationAdHelper.getInstance().configure(BaseAppActivity.this);
                    MediationAdHelper.getInstance().configureReward(BaseAppActivity.this);
                }
                CommonUtils.finishGetConfig = true;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onLoadedNativeAdFacebook(final com.facebook.ads.NativeAd ad, Ad adInfo) {

    }

    @Override
    public void setupNativeFBAds(boolean isDefaultLoadAds) {
    }

    @Override
    public void setupNativeMopubAds(boolean isDefaultLoadAds) {
    }

    @Override
    public void setupNativeAdmobAds(boolean isDefaultLoadAds) {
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
    public void onLoadedMopubNativeAd(NativeAd nativeAd) {
    }

    @Override
    public void onLoadFailMopubNativeAd() {

    }

    @Override
    public void onLoadedFailNativeFacebook() {
    }

    @Override
    public void onClickForceShowInterstitialImageOnly() {

    }

    @Override
    public void onClickForceShowInterstitialVideoOnly() {

    }

    @Override
    public void onClickForceShowInterstitialAll() {

    }

    @Override
    public void onClickBannerAd() {

    }

    @Override
    public void onClickRemoveAds() {

    }

    @Override
    public void onClickFacebookNativeAd() {

    }

    @Override
    public void onClickMopubNativeAd() {

    }

    @Override
    public void onGetBannerError() {

    }

    @Override
    public void userJustClickTryNowWithBonusData(JSONObject data) {

    }

    @Override
    public void onClickNativeAdvanceAdmob() {

    }

    @Override
    public void showInterstitialAds(Notification notification, int activityRunningType) {

    }

    @Override
    public void onClickShowInterstitialConstaintServer() {

    }

    @Override
    public void onGetConfigSuccess(boolean ignoreReloadAds) {
        // Refreshes the banner, interstitial, interstitial-video and native network groups from
        // the newly fetched config before any reload, so a reload works from the updated groups.
        MediationAdHelper.getInstance().updateBannerAdNetworkGroup();
        MediationAdHelper.getInstance().updateInterstitialAdNetworkGroup();
        MediationAdHelper.getInstance().updateInterstitialVideoAdNetworkGroup();
        MediationAdHelper.getInstance().updateNativeAdNetworkGroup();

        // Ads are rebuilt only when the flag passed in is true. When it is false, the groups are
        // updated but nothing is reconfigured.
        if (ignoreReloadAds) {
            reloadAds();
        }
    }

    /**
     * Goes through initAllAds, which repeats the premium check itself, so ad setup is skipped
     * twice over for premium users.
     */
    public void reloadAds() {
        if (!AppDataManager.getInstance().getIsPremiumUser()) {
            initAllAds();
        }
    }

    @Override
    public void onAdFailedToLoad() {

    }

    @Override
    public void onAdLoaded() {

    }

    @Override
    public void onAdClicked() {

    }

    public void showMsg(String msg) {
        // A null or empty message is ignored instead of showing an empty toast.
        if ((null == msg) || (0 == msg.length())) {
            return;
        }
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Posts to the UI thread, so it can be called from background callbacks. The context must be
     * an Activity, because it is cast to one to check isFinishing.
     */
    public void showLoading(Context context, boolean isCancelable) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isCusDialog) {
                    // No dialog is shown for a finishing activity. BadTokenException covers the
                    // case where its window is already gone; it is logged and the dialog is
                    // skipped.
                    if (!((Activity) context).isFinishing()) {
                        try {
                            cusDialogLoading = CusDialogLoading.show(context, "", isCancelable);
                        } catch (WindowManager.BadTokenException e) {
                            MyLogger.e(TAG, e.toString());
                        }

                    }
                } else {

                    // A progress dialog that is already showing is reused, and only its message is
                    // reset, so repeated calls never stack dialogs.
                    if (dialog != null && dialog.isShowing()) {
                        dialog.setMessage("Loading...");
                        return;
                    }

                    // This branch uses mContext rather than the context argument, and the dialog
                    // cannot be cancelled, whatever isCancelable says.
                    dialog = new ProgressDialog(mContext, R.style.AppCompatAlertDialogStyle);

                    dialog.setMessage("Loading...");
                    dialog.setCancelable(false);
                    try {
                        dialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Also posts to the UI thread, and closes the same kind of dialog that showLoading opens,
     * chosen by the same isCusDialog flag. Calling it when nothing is showing does nothing.
     */
    public void dismissLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isCusDialog) {
                    if (cusDialogLoading != null && cusDialogLoading.isShowing()) {
                        cusDialogLoading.dismiss();
                    }
                } else {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The action-bar home button closes this activity instead of navigating up.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    @Override
    public void onBackPressedSupport() {
        super.onBackPressedSupport();
        // The full-screen ad is requested after the default back handling has already run.
        AdsUtils.showAdsFull();
    }

    @Override
    public void onCompleteClickFullAds(boolean isLoaded) {
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only the initial touch-down is checked. Moves and lifts are passed straight through.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (v instanceof EditText) {
                Rect outRect = new Rect();
                v.getGlobalVisibleRect(outRect);
                // Compares raw screen coordinates with the focused field's visible rectangle on
                // screen. For example, a field spanning y 100 to 200 and a tap at y 500 means
                // focus is cleared and the keyboard hidden. The event is still dispatched
                // afterwards.
                if (!outRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                    v.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
    }

    public void installVibrator() {
        Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrate for 500 milliseconds
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android 8.0 onward, a one-shot VibrationEffect at the default strength is used.
            // Older versions fall back to the duration-only vibrate call.
            v.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            v.vibrate(500);
        }
    }


    private ArrayList<String> getKeyDefault() {
        ArrayList<String> rs = new ArrayList<String>();

        rs.add("");
        rs.add("");
        rs.add("<ADMOB_AD_UNIT_ID_1>");
        rs.add("<ADMOB_AD_UNIT_ID_2>");
        rs.add("");
        rs.add("");
        rs.add("");
        rs.add("");
        rs.add("");
        rs.add("");
        rs.add("");
        rs.add("");
        rs.add("");
        rs.add("");
        rs.add("");
        rs.add("");
        rs.add("");
        rs.add("");
        rs.add("");
        rs.add("");
        rs.add("");

        rs.add("<ADMOB_AD_UNIT_ID_3>");

        return rs;
    }

    @Override
    public void onClickNativeAdxcorp() {
    }

    @Override
    public void setupNativeAdxcorpAds(boolean isDefaultLoadAds) {
    }

    @Override
    public void onNativeAdxcorpLoaded() {

    }

    @Override
    public void onNativeAdxcorpFail() {
    }

    @Override
    public void onClickNativeMopubAd() {

    }

    @Override
    public void loadNativeAdxcorp() {

    }

    @Override
    public void onNativeAdvanceAdmobLoaded() {

    }

    @Override
    public void onNativeAdvanceAdmobFail() {

    }

    @Override
    public void onBannerAdLoaded(View adView) {

    }

    /**
     * Builds a top snackbar from the item's type, and ignores types other than the two handled
     * here. With isAddMore false, it is shown at once and never enters the queue. With isAddMore
     * true, it is queued and shown only when it is the only entry. A null item or a missing root
     * view returns without showing anything.
     */
    public void snackBarShow(final SnackbarItem snackbarItem, boolean isAddMore) throws IOException {
        TSnackbar snackbar;
        final View viewRoot = getRootView();
        if (snackbarItem == null || viewRoot == null)
            return;
        if (snackbarItem.getType() == SnackbarType.INVITE_PLAY.getId()) {
            snackbar = TSnackbar.make(viewRoot, "", TSnackbar.LENGTH_LONG);
            // The default snackbar view is made full width and transparent. The invitation layout
            // is then inserted at index 0, so it sits under the snackbar's own text and action
            // views.
            snackbar.getView().getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            View snackbarView = snackbar.getView();
            snackbarView.setBackgroundColor(Color.TRANSPARENT);

            LayoutInflater inflater = LayoutInflater.from(this);
            View snackView = inflater.inflate(R.layout.layout_invite_to_play, null);

            TSnackbar.SnackbarLayout layout = (TSnackbar.SnackbarLayout) snackbarView;
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) layout.getLayoutParams();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // Top gravity with zero margins and padding pins the invitation to the very top edge
            // of the screen.
            lp.gravity = Gravity.TOP;
            lp.setMargins(0, 0, 0, 0);
            layout.setPadding(0, 0, 0, 0);
            layout.setLayoutParams(lp);
            layout.addView(snackView, 0);

            com.synerex.util.Utils.showAvatar(this, (ImageView) snackbarView.findViewById(R.id.imgAvatar), snackbarItem.getAvatar());
            final TextView tvTitle = (TextView) snackbarView.findViewById(R.id.tvTitle);
            final TextView tvDesc = (TextView) snackbarView.findViewById(R.id.tvDesc);
            final Button btnReject = (Button) snackbarView.findViewById(R.id.btn_reject);
            final TSnackbar snackbarFinal = snackbar;

            btnReject.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Dismisses first, so that for a queued snackbar the onDismissed callback can
                    // move on to the next one, and then sends the refusal for this request id.
                    snackbarFinal.dismiss();
                    APIServices.chessRespondRequest(mContext, snackbarItem.getRequestId(), RespondRequestType.Refuse.getCode());
                }
            });

            final Button btnAccept = (Button) snackbarView.findViewById(R.id.btn_play);
            btnAccept.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    snackbarFinal.dismiss();
                    APIServices.chessRespondRequest(mContext, snackbarItem.getRequestId(), RespondRequestType.Agree.getCode());
                }
            });
            // The texts are set through runOnUiThread, so they are applied right away on the UI
            // thread, or posted to it if this method runs elsewhere.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tvTitle.setText(LanguageController.getValue("_T_INVITATION"));
                    tvDesc.setText(snackbarItem.getName() + " " + LanguageController.getValue("_T_INVITE_PLAY_CHESS"));
                    btnReject.setText(LanguageController.getValue("_T_INVITE_REJECT"));
                    btnAccept.setText(LanguageController.getValue("_T_INVITE_PLAY"));
                }
            });
            if (!isAddMore) {
                snackbar.show();
                return;
            }

            // The callback runs on every kind of dismissal, including a button tap or the long
            // timeout. It removes the finished snackbar from the head of the queue and shows the
            // new head.
            snackbar.setCallback(new TSnackbar.Callback() {
                @Override
                public void onDismissed(TSnackbar snackbar, int event) {
                    super.onDismissed(snackbar, event);
                    snackBarList.remove(snackbar);
                    if (snackBarList.size() > 0) {
                        snackBarList.get(0).show();
                    }
                }

                @Override
                public void onShown(TSnackbar snackbar) {
                    super.onShown(snackbar);
                }
            });
            snackBarList.add(snackbar);
            // Only the first queued snackbar is shown here. For example, with three invitations
            // arriving together the list grows to 1, 2 and 3, and only the first appears.
            // Dismissing it leaves a list of 2, and the second is then shown by the callback.
            if (snackBarList.size() != 1)
                return;
            snackBarList.get(0).show();

        } else if (snackbarItem.getType() == SnackbarType.INVITE_FRIEND.getId()) {
            snackbar = TSnackbar.make(viewRoot, "", TSnackbar.LENGTH_LONG);
            snackbar.getView().getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            View snackbarView = snackbar.getView();
            snackbarView.setBackgroundColor(Color.TRANSPARENT);

            LayoutInflater inflater = LayoutInflater.from(this);
            View snackView = inflater.inflate(R.layout.layout_invite_to_play, null);

            TSnackbar.SnackbarLayout layout = (TSnackbar.SnackbarLayout) snackbarView;
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) layout.getLayoutParams();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.TOP;
            lp.setMargins(0, 0, 0, 0);
            layout.setPadding(0, 0, 0, 0);
            layout.setLayoutParams(lp);
            layout.addView(snackView, 0);

            com.synerex.util.Utils.showAvatar(this, (ImageView) snackbarView.findViewById(R.id.imgAvatar), snackbarItem.getAvatar());
            final TextView tvTitle = (TextView) snackbarView.findViewById(R.id.tvTitle);
            final TextView tvDesc = (TextView) snackbarView.findViewById(R.id.tvDesc);
            final Button btnReject = (Button) snackbarView.findViewById(R.id.btn_reject);
            final TSnackbar snackbarFinal = snackbar;

            btnReject.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    snackbarFinal.dismiss();
                    APIServices.friendRespondRequest(mContext, snackbarItem.getRequestId(), snackbarItem.getSenderName(), FriendType.Refuse.getCode());
                }
            });

            final Button btnAccept = (Button) snackbarView.findViewById(R.id.btn_play);
            btnAccept.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    snackbarFinal.dismiss();
                    // Agree and Refuse send the same request id and sender name, and differ only
                    // in the FriendType code.
                    APIServices.friendRespondRequest(mContext, snackbarItem.getRequestId(), snackbarItem.getSenderName(), FriendType.Agree.getCode());
                }
            });
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tvTitle.setText(LanguageController.getValue("_T_ABOUT_PRODUCT"));
                    tvDesc.setText(snackbarItem.getDescription());
                    btnReject.setText(LanguageController.getValue("_T_INVITE_REJECT"));
                    btnAccept.setText(LanguageController.getValue("_T_COMMON_BTN_DONE"));
                }
            });
            if (!isAddMore) {
                snackbar.show();
                return;
            }

            snackbar.setCallback(new TSnackbar.Callback() {
                @Override
                public void onDismissed(TSnackbar snackbar, int event) {
                    super.onDismissed(snackbar, event);
                    snackBarList.remove(snackbar);
                    if (snackBarList.size() > 0) {
                        snackBarList.get(0).show();
                    }
                }

                @Override
                public void onShown(TSnackbar snackbar) {
                    super.onShown(snackbar);
                }
            });
            snackBarList.add(snackbar);
            if (snackBarList.size() != 1)
                return;
            snackBarList.get(0).show();
        }
    }

    /**
     * Returns the view that TSnackbar.make attaches to. snackBarShow returns without showing
     * anything if this is null.
     */
    private View getRootView() {
        /*
        * Uses the first child of the decor view for the snackbar,
        * falling back to the decor view itself
        */
        ViewGroup contentContainer = (ViewGroup) getWindow().getDecorView().getRootView();
        // A decor view with no children makes getChildAt return null, which triggers the fallback
        // below.
        View parentView = (contentContainer != null) ? contentContainer.getChildAt(0) : null;
        if (parentView == null)
            parentView = getWindow().getDecorView().getRootView();
        return parentView;
    }
}
