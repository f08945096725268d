package consent.analytics

import com.lorrafen.consent2.agreement.gdpr.analyticslist.AnalyticsConsentState

data class EPrivacyConsentStateInfo(
    val analyticsListStateInfo: AnalyticsConsentState
) {

    /**
     * Copy whose list state is replaced by its copy() result.
     */
    fun withDefault(): EPrivacyConsentStateInfo {
        return copy(analyticsListStateInfo = analyticsListStateInfo.copy())
    }
}
