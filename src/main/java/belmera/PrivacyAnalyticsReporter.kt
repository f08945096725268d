/*
 * Turns each privacy-screen callback into one analytics event and sends it to the event consumer.
 * Each event is built the same way: the consent info provider adds its common parameters, then the
 * action and usually a state string are added. Four callbacks share the event name
 * gdpr_ads_preferences_action and differ only in the action value. Partner choices use their own
 * event name. Link tracking comes from GdprLinkTracker.
 */
package belmera

import analytics.providers.EventParamsProvider
import analytics4.EventConsumer
import com.lorrafen.analytics.event.Event
import gdpr.GdprLinkTracker

/**
 * Reports GDPR ads preferences and partners events.
 */
internal class PrivacyAnalyticsReporter(
    private val consentInfoProvider: EventParamsProvider,
    private val analytics: EventConsumer
) : GdprLinkTracker(consentInfoProvider, analytics), PrivacyAnalyticsListener {

    /**
     * Maps the three-way flag to the state parameter: true gives all accepted, false gives all
     * rejected and null gives partial. The when covers every case, so it needs no else branch.
     */
    private fun Boolean?.stateName() = when (this) {
        true -> "all accepted"
        false -> "all rejected"
        null -> "partial"
    }

    override fun onAcceptAll(vendorsUndefined: Boolean?) {
        Event
            .EventBuilder("gdpr_ads_preferences_action")
            .run {
                consentInfoProvider.populateEvent(this)
                putString("action", "accept_all")
                putString("state", vendorsUndefined.stateName())
                build()
            }
            .send(analytics)
    }

    override fun onPartnersAction(agreed: Boolean, vendorsUndefined: Boolean?) {
        Event
            .EventBuilder("gdpr_ads_partners_action")
            .run {
                consentInfoProvider.populateEvent(this)
                // Only agreed decides between accept and reject. The state still comes from the
                // vendor flag, so agreed=true with a null flag reports accept with partial.
                putString("action", if (agreed) "accept" else "reject")
                putString("state", vendorsUndefined.stateName())
                build()
            }
            .send(analytics)
    }

    /**
     * The only callback that sends no state parameter.
     */
    override fun onLearnMore() {
        Event
            .EventBuilder("gdpr_ads_preferences_action")
            .run {
                consentInfoProvider.populateEvent(this)
                putString("action", "learn_more")
                build()
            }
            .send(analytics)
    }

    override fun onSaveAndExit(vendorsUndefined: Boolean?) {
        Event
            .EventBuilder("gdpr_ads_preferences_action")
            .run {
                consentInfoProvider.populateEvent(this)
                putString("action", "save_and_exit")
                putString("state", vendorsUndefined.stateName())
                build()
            }
            .send(analytics)
    }

    override fun onPreferencesAction(agreed: Boolean, vendorsUndefined: Boolean?) {
        Event
            .EventBuilder("gdpr_ads_preferences_action")
            .run {
                consentInfoProvider.populateEvent(this)
                putString("action", if (agreed) "accept" else "reject")
                putString("state", vendorsUndefined.stateName())
                build()
            }
            .send(analytics)
    }
}
