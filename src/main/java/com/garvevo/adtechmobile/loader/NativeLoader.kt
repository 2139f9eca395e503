/*
 * Native counterpart of InterstitialLoader with only a Google source. loadNative starts at entry 0
 * of the list from AdConfigCache.loadNatives, and each NativeWaterfallStep records its index in
 * retryCount. GadNativeCallback then either delivers the ad or calls fetchNativeAt with the next
 * index.
 */
package com.garvevo.adtechmobile.loader

import android.content.Context
import com.garvevo.adtechmobile.ADTNativeAd

class NativeLoader {
    private var gadLoader: GoogleAdLoader? = null
    private var context: Context? = null
    /**
     * Holds -1 until a step runs, then the index of the entry being loaded.
     */
    var retryCount: Int = -1

    fun loadNative(context: Context, nativeAd: ADTNativeAd, result: (Boolean, Any?) -> Unit) {
        this.context = context
        AdConfigCache.instance.loadNatives(context, NativeWaterfallStep(this, 0, result, context, nativeAd))
    }

    fun fetchNativeAt(context: Context, nativeAd: ADTNativeAd, index: Int, function: (Boolean, Any?) -> Unit) {
        AdConfigCache.instance.loadNatives(context, NativeWaterfallStep(this, index, function, context, nativeAd))
    }

    fun loadGadNative(context: Context, nativeAd: ADTNativeAd, adId: String, function: (Boolean, Any?) -> Unit) {
        // Created on first use and reused for every later entry.
        if(gadLoader == null) {
            gadLoader = GoogleAdLoader(context)
        }

        gadLoader?.loadNative(adId, nativeAd, GadNativeCallback(this, function, context, nativeAd))
    }

}
