package consent.analytics

import com.lorrafen.consent2.agreement.gdpr.analyticslist.AnalyticsConsentState
import com.lorrafen.consent2.agreement.gdpr.analyticslist.AnalyticsData
import consent.analytics4.AnalyticsListProvider
import consent.settings.ConsentRepository

/**
 * Manages ePrivacy consent and the analytics consent list.
 */
internal interface EPrivacyConsentManager : ConsentRepository<EPrivacyConsentState> {

    /**
     * Get [EPrivacyConsentStateInfo] for current repository.
     */
    fun getStateInfo(): EPrivacyConsentStateInfo

    /**
     * Accept all states.
     */
    fun acceptAll()

    /**
     * Get count of analytics entries, or 0 when the consent does not apply.
     */
    fun getAnalyticsCount(): Int

    /**
     * Saves the analytics list state and updates the consent state.
     */
    fun updateState(
        state: EPrivacyConsentState,
        analyticsListStateInfo: AnalyticsConsentState
    )

    /**
     * Get analytics list provider.
     */
    fun getAnalyticsListProvider(): AnalyticsListProvider

    /**
     * Get analytics consent state info for analytics list.
     */
    fun getAnalyticsListStateInfo(): AnalyticsConsentState

    /**
     * Check analytics consent.
     */
    fun isAnalyticsEnabled(analyticsData: AnalyticsData): Boolean

}
