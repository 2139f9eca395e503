/*
 * Wraps the AdColony SDK to keep one interstitial video ready and show it on demand. configure
 * stores the activity, starts the SDK with the app and zone IDs from ServerConfig and issues the
 * first request. The helper is its own request listener, so onRequestFilled stores each filled ad
 * in adColonyVideoAd. The show methods display that ad only when it is present and not expired.
 * When an ad closes, onClosed notifies the close callback, records and checks the bonus through
 * MediationAdHelper, discards the shown ad and requests a new one, then fires the one-shot watched
 * listener.
 */
package com.norrolin.ppclinkads.sample.android.AdColony;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.norrolin.ppclinkads.sample.android.delegate.ICloseInterstitalAd;
import com.norrolin.ppclinkads.sample.android.delegate.OnWatchedAdsListener;
import com.norrolin.ppclinkads.sample.android.utils.MediationAdHelper;
import com.norrolin.vdframework_android.data.ServerConfig;
import com.norrolin.vdframework_android.utils.Utils;

/**
 * Extends the SDK listener so the same object can be passed to AdColony.requestInterstitial and
 * receive its fill and close events.
 */
public class AdColonyHelper extends AdColonyInterstitialListener {
    //region PROPERTIES
    ////////////////////////////////////////////////////////////////////////////////////////////////
    private String LOG = AdColonyHelper.class.getSimpleName();

    /**
     * Created lazily by getInstance on first use, so all callers share one helper and its state.
     */
    public static AdColonyHelper instance = null;
    private Activity controller;

    private AdColonyInterstitial adColonyVideoAd;
    private ICloseInterstitalAd iCloseInterstitalAd;
    private boolean bConfiguredSuccess = false;
    /**
     * One-shot: onClosed calls it after a close and then clears it, so it fires for at most one
     * closed ad per set.
     */
    OnWatchedAdsListener onWatchedAdsListener = null;
    //endregion

    //region METHODES
    ////////////////////////////////////////////////////////////////////////////////////////////////
    //region PRIVATE

    private void requestInterstitial(){
        // Passing this routes the result to onRequestFilled; the zone ID is read from ServerConfig
        // again on each call.
        AdColony.requestInterstitial(ServerConfig.getInstance().getAdid_adcolony_zoneid(), this);

    }

    //endregion

    //region PUBLIC

    public static AdColonyHelper getInstance(){
        if (instance == null){
            instance = new AdColonyHelper();
        }
        return instance;
    }

    /**
     * Use this API to initialize AdColony in your application. Add this API to the starting point within your project.
     * @param activity - Activity object from onCreate function
     */
    public void configure(Activity activity){
        this.controller = activity;
        // Without a connection nothing is configured or requested, and bConfiguredSuccess stays
        // false.
        if (!Utils.checkInternetConnection(this.controller)){
            return;
        }

        final String appID = ServerConfig.getInstance().getAdid_adcolony_appid();
        final String kZoneID  = ServerConfig.getInstance().getAdid_adcolony_zoneid();

        // The alert only informs; configuration continues with the same IDs afterwards.
        if (appID.length() == 0 || kZoneID.length() == 0){
            AlertDialog.Builder alert;
            alert = new AlertDialog.Builder(this.controller);
            alert.setTitle("NORROLIN ADS SDK");
            alert.setMessage("Bạn chưa thay key quảng cáo AdColony. Xin mời xem lấy key trên file google docs" +
                    " như đã hướng dẫn hoặc liên hệ admin để sinh key. Xin cám ơn!");
            alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {

                }
            });

            AlertDialog dialog = alert.create();
            dialog.show();
        }

        // When configure is called on the UI thread, runOnUiThread runs this at once, so the SDK
        // is configured before the request below is made.
        this.controller.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdColony.configure(controller,"version:1.0,store:google", appID, kZoneID);
            }
        });

        requestInterstitial();

        bConfiguredSuccess = true;
    }

    /**
     * Returns true if AdColonyInterstitial is available to be shown to the user.
     * @return available state
     */
    public boolean isInterstitialVideoReady(){
        // adColonyVideoAd is null before the first fill and again between a close and the next
        // fill.
        if (adColonyVideoAd == null || adColonyVideoAd.isExpired()){
            return false;
        }

        return true;
    }

    public void showVideoInterstitials(String zoneIDValue){
        // Each call requests a fresh ad whose fill later replaces adColonyVideoAd; the ad shown
        // here is the one already held.
        requestInterstitial();

        if (isInterstitialVideoReady()){
            adColonyVideoAd.show();
        }
    }

    public  void showVideoInterstitial(ICloseInterstitalAd iCloseInterstitalAd){
        // The callback is stored even when no ad is ready; onClosed calls whichever callback was
        // set last.
        this.iCloseInterstitalAd = iCloseInterstitalAd;
        if (isInterstitialVideoReady()){
            adColonyVideoAd.show();
        }
    }

    @Override
    public void onRequestFilled(AdColonyInterstitial ad) {
        // Keep the filled ad so it can be shown later
        adColonyVideoAd = ad;
    }

    @Override
    public void onClosed(AdColonyInterstitial ad) {
        super.onClosed(ad);

        if (iCloseInterstitalAd != null){
            iCloseInterstitalAd.onCloseInterstitialAd();
        }

        // A closed AdColony ad counts as qualifying: the bonus flag is saved as true before the
        // check runs.
        MediationAdHelper.getInstance().saveQualifiedBonus(true);
        MediationAdHelper.getInstance().checkQualifiedBunus();

        // The old ad is cancelled and a new one requested. adColonyVideoAd is cleared until
        // onRequestFilled sets the new one.
        if (adColonyVideoAd != null){
            adColonyVideoAd.cancel();
            adColonyVideoAd = null;
        }
        requestInterstitial();

        if (onWatchedAdsListener != null) {
            onWatchedAdsListener.onWatched();
            onWatchedAdsListener = null;
        }
    }

    public void setOnWatchedAdsListener(OnWatchedAdsListener onWatchedAdsListener1) {
        onWatchedAdsListener = onWatchedAdsListener1;
    }

    public void onPause(){

    }

    public void onResume(){
        if (this.controller == null){
            return;
        }
    }
    //endregion
    //endregion
}
