/*
 * Builds AnalyticsConsentState values in two ways: blanket accepted or rejected states, and states
 * recomputed from a general consent decision. Each state holds two maps. One covers destinations
 * with purposes and the other covers destinations with legitimate interest purposes, selected by
 * the filter extensions in AnalyticsDataFilterKt.
 */
package consent.analytics4

import consent.analytics.EPrivacyConsentState
import com.lorrafen.consent2.agreement.gdpr.analyticslist.AnalyticsConsentState
import com.lorrafen.consent2.agreement.gdpr.analyticslist.AnalyticsData
import app.consent.util.ReadOnlyBitSet as OnlineConsentPurposesInfo

internal object AnalyticsListStateFactoryImpl : AnalyticsListStateFactory {

    /**
     * Maps every given destination to the same boolean, so destinations filtered out by the
     * callers appear in neither map.
     */
    private fun createState(
        analyticsPurposes: Iterable<AnalyticsData>,
        analyticsLegIntPurposes: Iterable<AnalyticsData>,
        state: Boolean
    ): AnalyticsConsentState {
        val purposes = analyticsPurposes.associateWith { state }
        val legIntPurposes = analyticsLegIntPurposes.associateWith { state }
        return AnalyticsConsentState(purposes, legIntPurposes)
    }

    override fun createAcceptedState(
        analyticsList: List<AnalyticsData>
    ): AnalyticsConsentState {
        val analyticsPurposes = analyticsList.filterWithPurposes()
        val analyticsLegIntPurposes = analyticsList.filterWithLegIntPurposes()
        return createState(analyticsPurposes, analyticsLegIntPurposes, true)
    }

    override fun createRejectedState(
        analyticsList: List<AnalyticsData>
    ): AnalyticsConsentState {
        val analyticsPurposes = analyticsList.filterWithPurposes()
        val analyticsLegIntPurposes = analyticsList.filterWithLegIntPurposes()
        return createState(analyticsPurposes, analyticsLegIntPurposes, false)
    }

    override fun updateState(
        state: EPrivacyConsentState,
        oldPurposesInfo: OnlineConsentPurposesInfo,
        oldAnalyticsListStateInfo: AnalyticsConsentState,
        newAnalyticsList: List<AnalyticsData>
    ): AnalyticsConsentState {
        val oldPurposes = oldAnalyticsListStateInfo.purposesConsent
        val oldLegIntPurposes = oldAnalyticsListStateInfo.legIntConsent

        val newPurposes = newAnalyticsList.filterWithPurposes()
        val newLegIntPurposes = newAnalyticsList.filterWithLegIntPurposes()

        // Unlike createState, this gives every destination in newAnalyticsList an entry, set to
        // false when it has no purposes. The key set therefore always equals the new list.
        val purposesStates: Map<AnalyticsData, Boolean> = newAnalyticsList.associateWith { data ->
            if (data in newPurposes) { // Data config has purposes.
                when (state) {
                    EPrivacyConsentState.ACCEPTED -> true
                    // A destination stays granted only if its earlier state was true or absent and
                    // every one of its purpose ids is set in oldPurposesInfo. For example,
                    // purposes {1, 7} with bit 7 clear give false, and a destination missing from
                    // the old map defaults to true before the bit check.
                    EPrivacyConsentState.PARTIAL -> {
                        (oldPurposes[data] ?: true) &&
                                data.purposes.all { oldPurposesInfo.get(it) }
                    }

                    EPrivacyConsentState.REJECTED,
                    EPrivacyConsentState.UNKNOWN -> false
                }
            } else { // Data config has no purposes.
                false
            }
        }

        val legIntPurposesStates: Map<AnalyticsData, Boolean> = newAnalyticsList.associateWith { data ->
            if (data in newLegIntPurposes) { // Data config has legitimate interest purposes.
                when (state) {
                    EPrivacyConsentState.ACCEPTED -> true
                    // Same rule as for purposes, but it reads the earlier legIntConsent map and
                    // checks legIntPurposes against the same bit set.
                    EPrivacyConsentState.PARTIAL -> {
                        (oldLegIntPurposes[data] ?: true) &&
                                data.legIntPurposes.all { oldPurposesInfo.get(it) }
                    }

                    EPrivacyConsentState.REJECTED,
                    EPrivacyConsentState.UNKNOWN -> false
                }
            } else { // Data config has no legitimate interest purposes.
                false
            }
        }
        return AnalyticsConsentState(purposesStates, legIntPurposesStates)
    }
}
