package com.garvevo.adtechmobile.loader

/**
 * Events reported to the ad server with AdJsonFactory.buildEventJson. The names are lower camel case
 * after "event_" because they are used as they are.
 */
@Suppress("EnumEntryName")
enum class AdEvent {
    event_click,
    event_failToLoad,
    event_request,
    event_load,
    event_show
}
