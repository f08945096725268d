/*
 * Reports consent acceptances as analytics events. Each action builds an event under its own name,
 * fills the shared parameters from the consent info provider, then builds the event and sends it
 * to the consumer. The same provider and consumer are also passed to the link-tracking superclass.
 */
package consent.actions

import analytics.providers.EventParamsProvider
import analytics4.EventConsumer
import com.lorrafen.analytics.event.Event
import gdpr.GdprLinkTracker

internal class ConsentActionsImpl(
    private val consentInfoProvider: EventParamsProvider,
    private val analytics: EventConsumer
) : GdprLinkTracker(consentInfoProvider, analytics), ConsentActions {

    override fun acceptAdsConsent() {
        Event.Builder(CONSENT_ADS_CONSENT_ACCEPTED).apply {
            consentInfoProvider.populateEvent(this)
            // This parameter is added after the provider's parameters, so ads-consent events carry
            // this action marker as well as the shared ones.
            param("action", "accept")
        }
            .build()
            .send(analytics)
    }

    override fun acceptTerms() {
        Event.Builder(CONSENT_ACCEPT_TERMS).apply {
            consentInfoProvider.populateEvent(this)
        }
            .build()
            .send(analytics)
    }

    companion object{
        private const val CONSENT_ADS_CONSENT_ACCEPTED = "gdpr_ads_action"
        private const val CONSENT_ACCEPT_TERMS = "gdpr_terms_accepted"
    }
}
