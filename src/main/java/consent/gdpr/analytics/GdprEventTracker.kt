/*
 * Turns GDPR consent-screen callbacks into analytics events sent to the injected EventConsumer.
 * Each callback builds an Event under a fixed name, lets one or more EventParamsProvider instances
 * add their parameters to the builder, then builds and sends it. The accept, see-more and close
 * actions share one event name and differ only in the action parameter.
 */
package consent.gdpr.analytics

import analytics.providers.EventParamsProvider
import analytics4.EventConsumer
import com.lorrafen.analytics.event.Event

internal class GdprEventTracker(
    private val analytics: EventConsumer,
    private val consentInfoProvider: EventParamsProvider,
    private val regionSourceProvider: EventParamsProvider,
    private val latStateProvider: EventParamsProvider,
) : GdprEventListener {

    private fun logAction(action: String) {
        Event.EventBuilder("gdpr_eprivacy_action").apply {
            putParam("action", action)
            consentInfoProvider.populateEvent(this)
        }.build().send(analytics)
    }

    override fun acceptAll() {
        logAction("accept")
    }

    override fun seeMore() {
        logAction("see_more")
    }

    override fun onScreensClosed() {
        Event.EventBuilder("gdpr_screens_closed").apply {
            consentInfoProvider.populateEvent(this)
        }.build().send(analytics)
    }

    /**
     * This event carries only the LAT-state parameters and no consent info.
     */
    override fun onLatStateChanged() {
        Event.EventBuilder("gdpr_lat_state_changed").apply {
            latStateProvider.populateEvent(this)
        }.build().send(analytics)
    }

    /**
     * This is the only event that adds region-source parameters, after the consent info.
     */
    override fun onConsentAppliesChanged() {
        Event.EventBuilder("gdpr_applies_changed").apply {
            consentInfoProvider.populateEvent(this)
            regionSourceProvider.populateEvent(this)
        }.build().send(analytics)
    }

    override fun onEprivacyImpression() {
        Event.EventBuilder("gdpr_eprivacy_impression").apply {
            consentInfoProvider.populateEvent(this)
        }.build().send(analytics)
    }

    override fun onClose() {
        logAction("close")
    }
}
