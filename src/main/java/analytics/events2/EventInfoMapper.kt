/*
 * Converts one CSV row into an EventConfig. Each provider column equal to "1" adds that provider's
 * id, always in the order Adjust, Facebook, Firebase, ETS. The gdpr, immediate and ml columns
 * become booleans by the same rule, and the adjust token is passed through unchanged.
 */
package analytics.events2

import analytics.events.EventConfig
import analytics.events.EventInfoImpl
import org.apache.commons.csv.CSVRecord

object EventInfoMapper {

    private fun isEnabled(value: String?): Boolean {
        // Only exactly "1" counts, so "true", " 1", "0" or null all give false.
        return "1" == value
    }

    fun parseRecord(record: CSVRecord): EventConfig {
        val gdpr = record.get(EventParam.GDPR.value)
        val adjustToken = record.get(EventParam.ADJUST_TOKEN.value)
        val adjust = record.get(EventParam.ADJUST.value)
        val facebook = record.get(EventParam.FACEBOOK.value)
        val firebase = record.get(EventParam.FIREBASE.value)
        val ets = record.get(EventParam.ETS.value)
        val immediate = record.get(EventParam.IMMEDIATE.value)
        // The ML column is optional; when absent it becomes "" and therefore false.
        val ml = if (record.isSet(EventParam.ML.value)) {
            record.get(EventParam.ML.value)
        } else ""

        val providers = linkedSetOf<String>()
        if (isEnabled(adjust)) providers.add(analytics4.AnalyticsSdk.ADJUST.id)
        if (isEnabled(facebook)) providers.add(analytics4.AnalyticsSdk.FACEBOOK.id)
        if (isEnabled(firebase)) providers.add(analytics4.AnalyticsSdk.FIREBASE.id)
        if (isEnabled(ets)) providers.add(analytics4.AnalyticsSdk.ETS.id)

        return EventInfoImpl(providers, adjustToken, isEnabled(gdpr), isEnabled(immediate), isEnabled(ml))
    }
}
