/*
 * Handles one position of the interstitial waterfall once AdConfigCache delivers the ad list. A
 * missing list or an index outside it ends the chain with callback(false, null). Otherwise the
 * entry's ad_id and sdk pick the network, and an unrecognised sdk skips ahead by calling
 * fetchInterstitialAt with index + 1.
 */
package com.garvevo.adtechmobile.loader

import android.content.Context
import com.garvevo.adtechmobile.ADTInterstitial

internal class InterstitialWaterfallStep(
    private val loader: InterstitialLoader,
    private val index: Int,
    private val callback: (Boolean, Any?) -> Unit,
    private val context: Context,
    private val interstitial: ADTInterstitial
) : (Any?) -> Unit {

    override fun invoke(ads: Any?) {
        // Anything other than a List means failure; for a three-entry list, index 3 fails at the
        // next check, which is how the chain ends after the last source fails.
        val adList = ads as? List<*> ?: return fail()
        if (index >= adList.size) return fail()
        if (index < 0) return fail()

        // Set before the network load so its callback knows which entry to advance past.
        loader.retryCount = index
        // A non-map entry, or a missing or non-string ad_id or sdk, throws here rather than moving
        // on.
        val ad = adList[loader.retryCount] as Map<*, *>
        val adId = ad["ad_id"] as String
        val sdk = ad["sdk"] as String

        // An unknown sdk value moves on to the next entry.
        when (sdk) {
            "gad" -> loader.loadGadInterstitial(context, interstitial, adId, callback)
            "fb"  -> loader.loadFbInterstitial(context, interstitial, adId, callback)
            else -> loader.fetchInterstitialAt(context, interstitial, index + 1, callback)
        }
    }

    private fun fail() {
        callback(false, null)
    }
}
