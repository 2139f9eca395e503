/*
 * Handles one position of the native waterfall: a missing list or out-of-range index fails the
 * whole load, sdk gad starts a Google native load, and any other sdk skips forward one entry. For
 * a list of gad, fb, gad where both Google loads fail, indexes 0, 1 and 2 are tried and index 3
 * reports failure.
 */
package com.garvevo.adtechmobile.loader

import android.content.Context
import com.garvevo.adtechmobile.ADTNativeAd

internal class NativeWaterfallStep(
    private val loader: NativeLoader,
    private val index: Int,
    private val callback: (Boolean, Any?) -> Unit,
    private val context: Context,
    private val nativeAd: ADTNativeAd
) : (Any?) -> Unit {

    override fun invoke(ads: Any?) {
        val adList = ads as? List<*> ?: return fail()
        if (index >= adList.size) return fail()
        if (index < 0) return fail()

        // Recorded before loading so GadNativeCallback can advance from this entry.
        loader.retryCount = index
        // A non-map entry, or a missing or non-string ad_id or sdk, throws here.
        val ad = adList[loader.retryCount] as Map<*, *>
        val adId = ad["ad_id"] as String
        val sdk = ad["sdk"] as String

        // "fb" (no native loader) and unknown sdk values move on to the next entry.
        when (sdk) {
            "gad" -> loader.loadGadNative(context, nativeAd, adId, callback)
            else -> loader.fetchNativeAt(context, nativeAd, index + 1, callback)
        }
    }

    private fun fail() {
        callback(false, null)
    }
}
