package consent.analytics4

import consent.analytics.EPrivacyConsentState
import com.lorrafen.consent2.agreement.gdpr.analyticslist.AnalyticsConsentState
import com.lorrafen.consent2.agreement.gdpr.analyticslist.AnalyticsData
import app.consent.util.ReadOnlyBitSet as OnlineConsentPurposesInfo

/**
 * Support creation of various [AnalyticsConsentState].
 */
internal interface AnalyticsListStateFactory {

    /**
     * Create analytics list state with all positive consents for the given analytics list.
     */
    fun createAcceptedState(analyticsList: List<AnalyticsData>): AnalyticsConsentState

    /**
     * Create analytics list state with all negative consents for the given analytics list.
     */
    fun createRejectedState(analyticsList: List<AnalyticsData>): AnalyticsConsentState

    /**
     * Update [oldAnalyticsListStateInfo] state with consent purposes [oldPurposesInfo] and
     * [newAnalyticsList] list.
     *
     * [state] describes general consent state.
     */
    @Suppress("LongParameterList")
    fun updateState(
        state: EPrivacyConsentState,
        oldPurposesInfo: OnlineConsentPurposesInfo,
        oldAnalyticsListStateInfo: AnalyticsConsentState,
        newAnalyticsList: List<AnalyticsData>,
    ): AnalyticsConsentState
}
