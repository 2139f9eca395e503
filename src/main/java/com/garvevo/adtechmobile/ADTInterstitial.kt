/*
 * Wraps an interstitial ad whose object may come from Google's or Facebook's SDK. request clears
 * the ready flag and starts an InterstitialLoader, whose InterstitialRequestCallback later stores
 * the ad, sets ready and notifies adListener. show displays whichever SDK type was stored and then
 * clears ready, so each loaded ad shows once. Calling show without a ready ad reports an error to
 * the listener instead.
 */
package com.garvevo.adtechmobile

import android.content.Context
import com.garvevo.adtechmobile.loader.InterstitialLoader
import com.google.android.gms.ads.InterstitialAd

class ADTInterstitial(private val context: Context) {

    private val loader = InterstitialLoader()
    /**
     * Held as Any because its type depends on which network delivered the ad; show checks it with
     * is.
     */
    internal var interstitialAd: Any? = null
    internal var ready: Boolean = false

    val isReady: Boolean
        get() = ready

    var adListener: ADTAdListener? = null

    fun request() {
        // Cleared before loading, so isReady stays false while a new load is in flight and an
        // earlier ad cannot be shown meanwhile.
        ready = false

        loader.loadInterstitial(
            context,
            this,
            InterstitialRequestCallback(this)
        )
    }

    fun show() {
        val ad = interstitialAd
        if (ready && ad != null) {
            if (ad is InterstitialAd) {
                ad.show()
            } else if (ad is com.facebook.ads.InterstitialAd) {
                ad.show()
            }
            // Cleared after either branch, even if the stored object matched neither type, so
            // another request is needed before the next show.
            ready = false
            return
        }
        // Reached when show runs before a successful load or after the ad was already shown; the
        // error goes through onAdFailedToLoad.
        adListener?.onAdFailedToLoad(ADTAdError.SHOW_CALLED_BEFORE_LOAD_ERROR_CODE)
    }
}
