/*
 * Final result handler for an interstitial load: on success with a non-null ad it stores the ad
 * and sets ready before calling onAdLoaded, so the listener can show immediately; any failure
 * clears both and reports no fill.
 */
package com.garvevo.adtechmobile

internal class InterstitialRequestCallback(private val interstitial: ADTInterstitial) : (Boolean, Any?) -> Unit {
    override fun invoke(success: Boolean, result: Any?) {
        if (success && result != null) {
            interstitial.ready = true
            interstitial.interstitialAd = result
            interstitial.adListener?.onAdLoaded()
        } else {
            interstitial.ready = false
            interstitial.interstitialAd = null
            interstitial.adListener?.onAdFailedToLoad(
                ADTAdError.NO_FILL_ERROR_CODE
            )
        }
    }
}
