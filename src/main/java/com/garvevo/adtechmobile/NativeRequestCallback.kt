/*
 * Final result handler for a native load: a successful UnifiedNativeAd is stored on the
 * ADTNativeAd and passed to onAdLoaded, while failure or a null result reports no fill.
 */
package com.garvevo.adtechmobile

import com.google.android.gms.ads.formats.UnifiedNativeAd

internal class NativeRequestCallback(private val nativeAd: ADTNativeAd) : (Boolean, Any?) -> Unit {
    override fun invoke(success: Boolean, result: Any?) {
        if (success && result != null) {
            // A success whose result is not a UnifiedNativeAd falls to the empty branch, so the
            // listener hears nothing.
            when (result) {
                is UnifiedNativeAd -> {
                    nativeAd.gadNativeAd = result
                    nativeAd.adListener?.onAdLoaded(nativeAd)
                }
                else -> {}
            }
        } else {
            nativeAd.adListener?.onAdFailedToLoad(
                ADTAdError.NO_FILL_ERROR_CODE
            )
        }
    }
}
