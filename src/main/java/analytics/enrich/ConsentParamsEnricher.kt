/*
 * Writes the numeric codes of the current consent info and consent dialog style into each event's
 * params as epc and epcs.
 */
package analytics.enrich

import consent6.PrivacyConsentStore
import app.events.EtsEvent

internal class ConsentParamsEnricher(private val consentModulesApi: PrivacyConsentStore) : EventEnricher {

    override fun enrich(event: EtsEvent) {
        event.params.apply {
            putInt("epc", consentModulesApi.consentInfo.code)
            putInt("epcs", consentModulesApi.dialogStyle.code)
        }
    }
}
