/*
 * Sends two fixed-name analytics events without parameters: one when the ad module is disabled and
 * one when its initialization fails.
 */
package com.lorrafen.ads

import analytics4.EventConsumer
import com.lorrafen.analytics.event.Event

internal class AdModuleEvents(
    private val analytics: EventConsumer
) {

    fun logAdModuleDisabled() {
        Event.EventBuilder("ad_module_disabled")
            .build()
            .send(analytics)
    }

    fun logAdModuleInitFailed() {
        Event.EventBuilder("ad_module_init_failed")
            .build()
            .send(analytics)
    }
}
