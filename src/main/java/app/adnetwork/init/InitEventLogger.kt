/*
 * Sends one "ad_adnetwork_init" analytics event per initialization attempt, with its network,
 * start, duration, type code and outcome, but only for the networks in supportedNetworks.
 */
package app.adnetwork.init

import analytics4.EventConsumer
import com.lorrafen.ads.AdNetwork
import com.lorrafen.analytics.event.Event

class InitEventLogger(
    private val analytics: EventConsumer
) {
    private val supportedNetworks = setOf(
        AdNetwork.UNITY,
        AdNetwork.APPLOVIN,
    )

    fun logInitEvent(
        adNetwork: AdNetwork,
        start: Long,
        delta: Long,
        success: Boolean,
        initType: InitType,
        issue: String?,
    ) {
        // Any other network returns without sending anything.
        if (adNetwork !in supportedNetworks) return
        Event.EventBuilder("ad_adnetwork_init").apply {
            param("networkName", adNetwork.value)
            param("start", start)
            param("delta", delta)
            param("type", initType.code)
            param("success", if (success) 1 else 0)
            // The issue is attached only to failed attempts.
            if (!success) { param("issue", issue) }
        }.build().send(analytics)
    }
}
