/*
 * Turns a destination's two stored consent flags into an integer status code. Only ETS combines
 * both maps, and other destinations read just the purposes flag. Any missing entry that is read
 * yields 9.
 */
package consent.analytics4

import com.lorrafen.consent2.agreement.gdpr.analyticslist.AnalyticsConsentState
import com.lorrafen.consent2.agreement.gdpr.analyticslist.AnalyticsData

/**
 * Consent status code of this analytics destination, derived from its purposes and
 * legitimate interest consent states.
 */
@Suppress("ComplexMethod")
internal fun AnalyticsData.analyticsStatus(
    analyticsListStateInfo: AnalyticsConsentState
): Int {
    val purposesConsentState = analyticsListStateInfo.purposesConsent[this]
    val legIntConsentState = analyticsListStateInfo.legIntConsent[this]
    return when (this) {
        AnalyticsData.ETS -> {
            when (purposesConsentState) {
                true -> {
                    // For ETS the code is 1 for purposes plus 2 for legitimate interest. For
                    // example, purposes false with legitimate interest true gives 2.
                    when (legIntConsentState) {
                        true -> 3
                        false -> 1
                        null -> 9
                    }
                }

                false -> {
                    when (legIntConsentState) {
                        true -> 2
                        false -> 0
                        null -> 9
                    }
                }

                null -> {
                    9
                }
            }
        }
        else -> {
            when (purposesConsentState) {
                true -> 1
                false -> 0
                null -> 9
            }
        }
    }
}
