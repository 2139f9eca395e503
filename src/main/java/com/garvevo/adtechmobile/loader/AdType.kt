package com.garvevo.adtechmobile.loader

/**
 * The ad formats the ad server keeps a waterfall for. AdJsonFactory.buildRequestJson names the format
 * in the request, and AdConfigCache keeps one cached waterfall per format.
 */
enum class AdType {
    BANNER,
    INTERSTITIAL,
    NATIVE
}
