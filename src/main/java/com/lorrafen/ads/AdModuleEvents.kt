package com.lorrafen.ads

import analytics.AnalyticsTracker
import com.lorrafen.analytics.event.Event

/**
 * Sends parameterless events for the ad module's disabled and failed outcomes.
 */
internal class AdModuleEvents(
    private val analytics: AnalyticsTracker
) {

    fun logAdModuleDisabled() {
        Event.Builder("ad_module_disabled")
            .build()
            .send(analytics)
    }

    fun logAdModuleInitFailed() {
        Event.Builder("ad_module_init_failed")
            .build()
            .send(analytics)
    }
}
