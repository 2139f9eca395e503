/*
 * Holds a native ad loaded through NativeLoader; NativeRequestCallback stores the Google
 * UnifiedNativeAd in gadNativeAd and then calls adListener, after which headline reads through to
 * it.
 */
package com.garvevo.adtechmobile

import android.content.Context
import android.media.Image
import com.garvevo.adtechmobile.loader.NativeLoader
import com.google.android.gms.ads.formats.UnifiedNativeAd

class ADTNativeAd(private val context: Context) {

    private val loader = NativeLoader()
    internal var gadNativeAd: UnifiedNativeAd? = null
    var adListener: ADTAdListener? = null

    /**
     * Null until a load succeeds, since gadNativeAd stays null before then.
     */
    val headline: String?
        get() = gadNativeAd?.headline
    /**
     * Unlike headline, these return null, or 0.0 for starRating, whatever has been loaded.
     */
    val advertiser: String? get() = null
    val body: String? get() = null
    val callToAction: String? get() = null
    val store: String? get() = null
    val price: String? get() = null
    val images: List<Any>? get() = null
    val icon: Image? get() = null
    val starRating: Double get() = 0.0

    /**
     * No state is reset here, so a previous gadNativeAd remains until a new load succeeds.
     */
    fun request() {
        loader.loadNative(
            context,
            this,
            NativeRequestCallback(this)
        )
    }
}
