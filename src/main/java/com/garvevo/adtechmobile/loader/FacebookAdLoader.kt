package com.garvevo.adtechmobile.loader

import android.content.Context
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdListener
import com.facebook.ads.AdSize
import com.facebook.ads.AdView
import com.facebook.ads.AudienceNetworkAds
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener
import com.garvevo.adtechmobile.ADTAdSize
import com.garvevo.adtechmobile.ADTBannerView
import com.garvevo.adtechmobile.ADTInterstitial

/**
 * Loads one waterfall entry through Facebook Audience Network. The callback gets (true, ad) once with
 * the loaded com.facebook.ads.InterstitialAd or AdView, or (false, null) on failure. Display, dismiss
 * and click go to the ADT object's adListener as opened, closed and clicked.
 */
class FacebookAdLoader(private val context: Context) {

    init {
        AudienceNetworkAds.initialize(context)
    }

    fun loadInterstitial(adId: String, interstitial: ADTInterstitial, callback: (Boolean, Any?) -> Unit) {
        val ad = InterstitialAd(context, adId)
        val result = OnceCallback(callback)
        ad.setAdListener(object : InterstitialAdListener {
            override fun onAdLoaded(loaded: Ad) {
                result.invoke(true, ad)
            }

            override fun onError(failed: Ad, adError: AdError) {
                if (!result.done) {
                    ad.destroy()
                }
                result.invoke(false, null)
            }

            override fun onInterstitialDisplayed(shown: Ad) {
                interstitial.adListener?.onAdOpened()
            }

            override fun onInterstitialDismissed(dismissed: Ad) {
                interstitial.adListener?.onAdClosed()
                // A Facebook interstitial is shown once; the next request loads a new one.
                ad.destroy()
            }

            override fun onAdClicked(clicked: Ad) {
                interstitial.adListener?.onAdClicked()
            }

            override fun onLoggingImpression(logged: Ad) {
            }
        })
        ad.loadAd()
    }

    fun loadBanner(adId: String, bannerView: ADTBannerView, callback: (Boolean, Any?) -> Unit) {
        val size = when (bannerView.adSize) {
            ADTAdSize.HEIGHT_90 -> AdSize.BANNER_HEIGHT_90
            ADTAdSize.HEIGHT_250 -> AdSize.RECTANGLE_HEIGHT_250
            else -> AdSize.BANNER_HEIGHT_50
        }
        val adView = AdView(context, adId, size)
        val result = OnceCallback(callback)
        adView.setAdListener(object : AdListener {
            override fun onAdLoaded(loaded: Ad) {
                result.invoke(true, adView)
            }

            override fun onError(failed: Ad, adError: AdError) {
                if (!result.done) {
                    adView.destroy()
                }
                result.invoke(false, null)
            }

            override fun onAdClicked(clicked: Ad) {
                bannerView.adListener?.onAdClicked()
            }

            override fun onLoggingImpression(logged: Ad) {
            }
        })
        adView.loadAd()
    }
}
