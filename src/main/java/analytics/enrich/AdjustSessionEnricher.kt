/*
 * Adds Adjust time spent and session count to an event's params only while the latest consent
 * state grants Adjust.
 */
package analytics.enrich

import analytics4.AnalyticsSdk
import com.adjust.sdk.ActivityStateProvider
import com.adjust.sdk.ActivityStateProxy
import consent6.PrivacyConsentStore
import app.events.EtsEvent

internal class AdjustSessionEnricher(
    consentModulesApi: PrivacyConsentStore,
    private val adjustActivityStateProvider: ActivityStateProvider
) : EventEnricher {

    /**
     * Written by the consent callback and read by enrich, possibly on other threads; false until
     * the first emission, and a missing ADJUST entry also counts as false.
     */
    @Volatile
    private var adjustEnabled: Boolean = false

    init {
        consentModulesApi.getConsentStates().subscribe { state ->
            adjustEnabled = state[AnalyticsSdk.ADJUST] ?: false
        }
    }

    override fun enrich(event: EtsEvent) {
        if (adjustEnabled) {
            val adjustActivityState: ActivityStateProxy = adjustActivityStateProvider.getState()
            event.params.apply {
                putLong("time_spent", adjustActivityState.timeSpentSeconds)
                putInt("session_count", adjustActivityState.sessionCount)
            }
        }
    }
}
