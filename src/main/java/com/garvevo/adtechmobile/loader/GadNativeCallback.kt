/*
 * Relays a Google native load result: success passes the ad to the final callback, failure fetches
 * the entry after retryCount, and once the list runs out NativeWaterfallStep reports failure.
 */
package com.garvevo.adtechmobile.loader

import android.content.Context
import com.garvevo.adtechmobile.ADTNativeAd

internal class GadNativeCallback(
    private val loader: NativeLoader,
    private val callback: (Boolean, Any?) -> Unit,
    private val context: Context,
    private val nativeAd: ADTNativeAd
) : (Boolean, Any?) -> Unit {
    override fun invoke(success: Boolean, result: Any?) {
        if (success && result != null) {
            callback(true, result)
        } else {
            // Try next in waterfall
            loader.fetchNativeAt(context, nativeAd, loader.retryCount + 1, callback)
        }
    }
}
