/*
 * Relays a Google interstitial result: success forwards the ad unchanged, and failure asks the
 * loader for the next waterfall entry using retryCount, which InterstitialWaterfallStep set before
 * this load began.
 */
package com.garvevo.adtechmobile.loader

import android.content.Context
import com.garvevo.adtechmobile.ADTInterstitial

internal class GadInterstitialCallback(
    private val loader: InterstitialLoader,
    private val callback: (Boolean, Any?) -> Unit,
    private val context: Context,
    private val interstitial: ADTInterstitial
) : (Boolean, Any?) -> Unit {

    override fun invoke(success: Boolean, result: Any?) {
        if (success && result != null) {
            callback(true, result)
        } else {
            // Try next in waterfall
            loader.fetchInterstitialAt(context, interstitial, loader.retryCount + 1, callback)
        }
    }
}
