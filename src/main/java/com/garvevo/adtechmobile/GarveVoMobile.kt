/*
 * Process-wide holder for a Context set by initialize; getContext returns null until initialize
 * has been called.
 */
package com.garvevo.adtechmobile

import android.content.Context

object GarveVoMobile {
    private var context: Context? = null

    @JvmStatic
    fun initialize(context: Context) { this.context = context }

    fun getContext(): Context? { return context }
}
