/*
 * A layout view that hosts a banner ad; request passes the view's context and the view itself to a
 * BannerAdLoader created with the view.
 */
package com.garvevo.adtechmobile

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout
import com.garvevo.adtechmobile.loader.BannerAdLoader

class ADTBannerView : RelativeLayout {

    /**
     * One loader per view, kept for the view's lifetime, so repeated request calls reuse it.
     */
    private val loader = BannerAdLoader()

    var adListener: ADTAdListener? = null

    var adSize: ADTAdSize = ADTAdSize.HEIGHT_50

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int)
            : super(context, attrs, defStyleAttr, defStyleRes)

    fun request() {
        loader.load(context, this)
    }
}
