package com.garvevo.adtechmobile.loader

import android.content.Context
import com.garvevo.adtechmobile.ADTAdSize
import com.garvevo.adtechmobile.ADTBannerView
import com.garvevo.adtechmobile.ADTInterstitial
import com.garvevo.adtechmobile.ADTNativeAd
import com.garvevo.adtechmobile.ADTRequestConfiguration
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.formats.UnifiedNativeAd

/**
 * Loads one waterfall entry through Google Mobile Ads. The callback gets (true, ad) once with the
 * loaded SDK object (InterstitialAd, UnifiedNativeAd or AdView), or (false, null) on failure. The
 * SDK's later callbacks (opened, closed, clicked, left application) go to the ADT object's adListener.
 */
class GoogleAdLoader(private val context: Context) {

    fun loadInterstitial(adId: String, interstitial: ADTInterstitial, callback: (Boolean, Any?) -> Unit) {
        val ad = InterstitialAd(context)
        ad.setAdUnitId(adId)
        val result = OnceCallback(callback)
        ad.setAdListener(object : AdListener() {
            override fun onAdLoaded() {
                result.invoke(true, ad)
            }

            override fun onAdFailedToLoad(errorCode: Int) {
                result.invoke(false, null)
            }

            override fun onAdOpened() {
                interstitial.adListener?.onAdOpened()
            }

            override fun onAdClosed() {
                interstitial.adListener?.onAdClosed()
            }

            override fun onAdClicked() {
                interstitial.adListener?.onAdClicked()
            }

            override fun onAdLeftApplication() {
                interstitial.adListener?.onAdLeftApplication()
            }
        })
        ad.loadAd(buildRequest())
    }

    fun loadNative(adId: String, nativeAd: ADTNativeAd, callback: (Boolean, Any?) -> Unit) {
        val result = OnceCallback(callback)
        val adLoader = AdLoader.Builder(context, adId)
            .forUnifiedNativeAd(object : UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {
                override fun onUnifiedNativeAdLoaded(unifiedNativeAd: UnifiedNativeAd) {
                    result.invoke(true, unifiedNativeAd)
                }
            })
            .withAdListener(object : AdListener() {
                override fun onAdFailedToLoad(errorCode: Int) {
                    result.invoke(false, null)
                }

                override fun onAdOpened() {
                    nativeAd.adListener?.onAdOpened()
                }

                override fun onAdClosed() {
                    nativeAd.adListener?.onAdClosed()
                }

                override fun onAdClicked() {
                    nativeAd.adListener?.onAdClicked()
                }

                override fun onAdLeftApplication() {
                    nativeAd.adListener?.onAdLeftApplication()
                }
            })
            .build()
        adLoader.loadAd(buildRequest())
    }

    fun loadBanner(adId: String, bannerView: ADTBannerView, callback: (Boolean, Any?) -> Unit) {
        val adView = AdView(context)
        adView.setAdUnitId(adId)
        adView.setAdSize(
            when (bannerView.adSize) {
                ADTAdSize.HEIGHT_90 -> AdSize.LEADERBOARD
                ADTAdSize.HEIGHT_250 -> AdSize.MEDIUM_RECTANGLE
                else -> AdSize.BANNER
            }
        )
        val result = OnceCallback(callback)
        adView.setAdListener(object : AdListener() {
            override fun onAdLoaded() {
                result.invoke(true, adView)
            }

            override fun onAdFailedToLoad(errorCode: Int) {
                if (!result.done) {
                    adView.destroy()
                }
                result.invoke(false, null)
            }

            override fun onAdOpened() {
                bannerView.adListener?.onAdOpened()
            }

            override fun onAdClosed() {
                bannerView.adListener?.onAdClosed()
            }

            override fun onAdClicked() {
                bannerView.adListener?.onAdClicked()
            }

            override fun onAdLeftApplication() {
                bannerView.adListener?.onAdLeftApplication()
            }
        })
        adView.loadAd(buildRequest())
    }

    private fun buildRequest(): AdRequest {
        val builder = AdRequest.Builder()
        for (device in ADTRequestConfiguration.testDeviceIdentifiers.filterIsInstance<String>()) {
            builder.addTestDevice(device)
        }
        return builder.build()
    }
}

/**
 * Passes on only the first result of a load, so a later SDK callback (a refresh, a late failure)
 * cannot move the waterfall again.
 */
internal class OnceCallback(private val callback: (Boolean, Any?) -> Unit) : (Boolean, Any?) -> Unit {
    var done = false
        private set

    override fun invoke(success: Boolean, result: Any?) {
        if (done) return
        done = true
        callback(success, result)
    }
}
