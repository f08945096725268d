/*
 * Reports each analytics consent change as a "gdpr_consent_sent" event. Shared parameters come
 * from the params provider first, then one string holds the status of every entry in
 * AnalyticsData.analyticsList. The event is then built and sent to the event consumer.
 */
package app.consent4

import analytics.providers.EventParamsProvider
import analytics4.EventConsumer
import com.lorrafen.analytics.event.Event
import com.lorrafen.consent2.agreement.gdpr.analyticslist.AnalyticsConsentState
import com.lorrafen.consent2.agreement.gdpr.analyticslist.AnalyticsData
import consent.analytics4.analyticsStatus

internal class ConsentAnalyticsReporter(
    private val analytics: EventConsumer,
    private val consentInfoProvider: EventParamsProvider
) : ConsentAnalyticsListener {

    override fun onAnalyticsStateChanged(analyticsListStateInfo: AnalyticsConsentState) {
        Event.EventBuilder("gdpr_consent_sent").apply {
            consentInfoProvider.populateEvent(this)

            // Statuses are joined with no separator, so each character's position matches the list
            // order. For example, statuses printing "1" and "0" give "10".
            val states = AnalyticsData.analyticsList
                .joinToString("") {
                    it.analyticsStatus(analyticsListStateInfo).toString()
                }
            putString("consent_analytics_state", states)
        }.build().send(analytics)
    }
}
