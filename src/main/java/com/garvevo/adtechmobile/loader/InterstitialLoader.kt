/*
 * Runs a waterfall of interstitial ad sources. loadInterstitial starts at entry 0 of the list
 * AdConfigCache supplies. Each InterstitialWaterfallStep records its index in retryCount and
 * dispatches to a Google or Facebook load. That load's callback either delivers the ad or calls
 * fetchInterstitialAt with the following index. Network loaders are created once per
 * InterstitialLoader and reused across steps.
 */
package com.garvevo.adtechmobile.loader

import android.content.Context
import com.garvevo.adtechmobile.ADTInterstitial

class InterstitialLoader {
    private var gadLoader: GoogleAdLoader? = null
    private var fbLoader: FacebookAdLoader? = null
    private var context: Context? = null
    /**
     * Holds -1 until the first step runs; afterwards it is the index of the entry currently
     * loading, which the network callbacks add 1 to when moving on.
     */
    var retryCount: Int = -1

    fun loadInterstitial(context: Context, interstitialAd: ADTInterstitial, result: (Boolean, Any?) -> Unit) {
        this.context = context
        AdConfigCache.instance.loadInterstitials(context, InterstitialWaterfallStep(this, 0, result, context, interstitialAd))
    }

      fun fetchInterstitialAt(context: Context, interstitial: ADTInterstitial, index: Int, function: (Boolean, Any?) -> Unit) {
        // AdConfigCache.loadInterstitials is called again for every index, and the step reads the
        // list passed to it at that time.
        AdConfigCache.instance.loadInterstitials(context, InterstitialWaterfallStep(this, index, function, context, interstitial))
    }

    /* ====================================================
     L O A D   -   I N T E R S T I T I A L
     ==================================================== */
    fun loadGadInterstitial(context: Context, interstitial: ADTInterstitial, adId: String, function: (Boolean, Any?) -> Unit) {
        // Created lazily with the context of the first Google step and kept for later steps, even
        // if a later call passes a different context.
        if(gadLoader == null) {
            gadLoader = GoogleAdLoader(context)
        }

        gadLoader?.loadInterstitial(adId, interstitial, GadInterstitialCallback(this, function, context, interstitial))
    }

    fun loadFbInterstitial(context: Context, interstitial: ADTInterstitial, adId: String, function: (Boolean, Any?) -> Unit) {
        // Same lazy, once-only creation for the Facebook loader.
        if(fbLoader == null) {
            fbLoader = FacebookAdLoader(context)
        }

        fbLoader?.loadInterstitial(adId, interstitial, FbInterstitialCallback(this, function, context, interstitial))
    }
}
