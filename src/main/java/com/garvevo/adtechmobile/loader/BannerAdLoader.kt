package com.garvevo.adtechmobile.loader

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.garvevo.adtechmobile.ADTAdError
import com.garvevo.adtechmobile.ADTBannerView

/**
 * Loads a banner into an ADTBannerView the same way InterstitialLoader loads an interstitial: the
 * cached banner waterfall is tried entry by entry, and the first banner that loads replaces the
 * view's content.
 */
class BannerAdLoader {
    private var gadLoader: GoogleAdLoader? = null
    private var fbLoader: FacebookAdLoader? = null
    /**
     * Index of the waterfall entry currently being tried. A failed entry retries at retryCount + 1.
     */
    var retryCount: Int = -1

    fun load(context: Context, bannerView: ADTBannerView) {
        AdConfigCache.instance.loadBanners(
            context,
            BannerWaterfallStep(this, 0, BannerRequestCallback(bannerView), context, bannerView)
        )
    }

    /**
     * Re-reads the cached list and tries entry index. Past the end, the caller receives (false, null).
     */
    fun fetchBannerAt(context: Context, bannerView: ADTBannerView, index: Int, function: (Boolean, Any?) -> Unit) {
        AdConfigCache.instance.loadBanners(context, BannerWaterfallStep(this, index, function, context, bannerView))
    }

    fun loadGadBanner(context: Context, bannerView: ADTBannerView, adId: String, function: (Boolean, Any?) -> Unit) {
        if (gadLoader == null) {
            gadLoader = GoogleAdLoader(context)
        }

        gadLoader?.loadBanner(adId, bannerView, BannerNextStepCallback(this, function, context, bannerView))
    }

    fun loadFbBanner(context: Context, bannerView: ADTBannerView, adId: String, function: (Boolean, Any?) -> Unit) {
        if (fbLoader == null) {
            fbLoader = FacebookAdLoader(context)
        }

        fbLoader?.loadBanner(adId, bannerView, BannerNextStepCallback(this, function, context, bannerView))
    }
}

internal class BannerWaterfallStep(
    private val loader: BannerAdLoader,
    private val index: Int,
    private val callback: (Boolean, Any?) -> Unit,
    private val context: Context,
    private val bannerView: ADTBannerView
) : (Any?) -> Unit {

    /**
     * A non-list config or an out-of-range index ends the waterfall with (false, null). An entry
     * with an sdk this loader has no banner for is skipped.
     */
    override fun invoke(ads: Any?) {
        val adList = ads as? List<*> ?: return callback(false, null)
        if (index < 0 || index >= adList.size) return callback(false, null)

        loader.retryCount = index
        val ad = adList[index] as? Map<*, *>
        val adId = ad?.get("ad_id") as? String
        val sdk = ad?.get("sdk") as? String

        when {
            adId == null -> loader.fetchBannerAt(context, bannerView, index + 1, callback)
            sdk == "gad" -> loader.loadGadBanner(context, bannerView, adId, callback)
            sdk == "fb" -> loader.loadFbBanner(context, bannerView, adId, callback)
            else -> loader.fetchBannerAt(context, bannerView, index + 1, callback)
        }
    }
}

internal class BannerNextStepCallback(
    private val loader: BannerAdLoader,
    private val callback: (Boolean, Any?) -> Unit,
    private val context: Context,
    private val bannerView: ADTBannerView
) : (Boolean, Any?) -> Unit {

    /**
     * A success goes straight to the caller. A failure moves to the next entry.
     */
    override fun invoke(success: Boolean, result: Any?) {
        if (success && result != null) {
            callback(true, result)
        } else {
            loader.fetchBannerAt(context, bannerView, loader.retryCount + 1, callback)
        }
    }
}

internal class BannerRequestCallback(private val bannerView: ADTBannerView) : (Boolean, Any?) -> Unit {

    /**
     * A loaded banner view replaces the old banner (which is destroyed) inside the ADTBannerView,
     * centred; then the listener hears onAdLoaded. Otherwise it hears NO_FILL.
     */
    override fun invoke(success: Boolean, result: Any?) {
        if (success && result is View) {
            for (i in 0 until bannerView.childCount) {
                destroySdkView(bannerView.getChildAt(i))
            }
            bannerView.removeAllViews()
            (result.parent as? ViewGroup)?.removeView(result)
            val params = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            params.addRule(RelativeLayout.CENTER_IN_PARENT)
            bannerView.addView(result, params)
            bannerView.adListener?.onAdLoaded()
        } else {
            bannerView.adListener?.onAdFailedToLoad(ADTAdError.NO_FILL_ERROR_CODE)
        }
    }

    private fun destroySdkView(view: View) {
        when (view) {
            is com.google.android.gms.ads.AdView -> view.destroy()
            is com.facebook.ads.AdView -> view.destroy()
        }
    }
}
