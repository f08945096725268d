/*
 * Sends one analytics event for each consent-screen impression. Every method follows the same
 * steps: build an Event with a fixed name, let the consent info provider add its parameters, then
 * build the event and send it to the EventConsumer. The methods differ only in the event name.
 */
package consent.navigation

import analytics.providers.EventParamsProvider
import analytics4.EventConsumer
import com.lorrafen.analytics.event.Event

internal class ImpressionLoggerImpl(
    private val consentInfoProvider: EventParamsProvider,
    private val analytics: EventConsumer,
) : ImpressionLogger {

    /**
     * Consent info is the only payload here; no action, region or LAT parameters are added.
     */
    override fun logTermsOptionsImpression() {
        Event.EventBuilder("gdpr_terms_options_impression").apply {
            consentInfoProvider.populateEvent(this)
        }.build().send(analytics)
    }

    override fun logTermsImpression() {
        Event.EventBuilder("gdpr_terms_impression").apply {
            consentInfoProvider.populateEvent(this)
        }.build().send(analytics)
    }

    override fun logAdsImpression() {
        Event.EventBuilder("gdpr_ads_impression").apply {
            consentInfoProvider.populateEvent(this)
        }.build().send(analytics)
    }

    override fun logAdsLearnMoreImpression() {
        Event.EventBuilder("gdpr_ads_learnmore_impression").apply {
            consentInfoProvider.populateEvent(this)
        }.build().send(analytics)
    }

    override fun logAdsPreferencesImpression() {
        Event.EventBuilder("gdpr_ads_preferences_impression").apply {
            consentInfoProvider.populateEvent(this)
        }.build().send(analytics)
    }

    override fun logAdsPartnersImpression() {
        Event.EventBuilder("gdpr_ads_partners_impression").apply {
            consentInfoProvider.populateEvent(this)
        }.build().send(analytics)
    }
}
