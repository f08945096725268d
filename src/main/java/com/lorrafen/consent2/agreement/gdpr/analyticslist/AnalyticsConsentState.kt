/*
 * Holds consent per analytics entry in two maps, one for purposes and one for legInt, and derives
 * each entry's effective consent from them. Equality and hash use only the two maps, and copy
 * builds a new state from shallow copies of them. The companion offers three preset states whose
 * keys come from the ordered analytics list.
 */
package com.lorrafen.consent2.agreement.gdpr.analyticslist

import consent.analytics4.filterWithLegIntPurposes
import consent.analytics4.filterWithPurposes

class AnalyticsConsentState(
        val purposesConsent: Map<AnalyticsData, Boolean>,
        val legIntConsent: Map<AnalyticsData, Boolean>
) {

    /**
     * Computed once at construction, with a key for every enum value even if both maps lack it. An
     * entry with non-empty legIntPurposes is true if either map holds true for it, so legInt true
     * with purposes false gives true. Any other entry needs purposesConsent true, and a missing
     * key counts as false.
     */
    val effectiveConsent: Map<AnalyticsData, Boolean> = AnalyticsData.values().associateWith { analytics ->
        if (analytics.legIntPurposes.isNotEmpty()) {
            legIntConsent[analytics] == true || purposesConsent[analytics] == true
        } else {
            purposesConsent[analytics] ?: false
        }
    }

    fun copy() = copyWith(purposesConsent.toMap(), legIntConsent.toMap())

    fun copyWith(
        purposesConsent: Map<AnalyticsData, Boolean>,
        legIntConsent: Map<AnalyticsData, Boolean>
    ) = AnalyticsConsentState(purposesConsent, legIntConsent)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AnalyticsConsentState) return false
        if (purposesConsent != other.purposesConsent) return false
        if (legIntConsent != other.legIntConsent) return false
        return true
    }

    override fun hashCode(): Int {
        var result = purposesConsent.hashCode()
        result = 31 * result + legIntConsent.hashCode()
        return result
    }

    override fun toString(): String =
        "AnalyticsListStateInfo(purposesConsent=$purposesConsent, legIntConsent=$legIntConsent)"

    companion object {

        /**
         * Only entries with non-empty legIntPurposes that are keyed true in the legInt map end up
         * effective true, because every purposes value is false.
         */
        val legIntAllowed = AnalyticsConsentState(
            purposesConsent = AnalyticsData.analyticsList
                .filterWithPurposes()
                .associateWith { false },
            legIntConsent = AnalyticsData.analyticsList
                .filterWithLegIntPurposes()
                .associateWith { true }
        )

        val allDenied = AnalyticsConsentState(
            purposesConsent = AnalyticsData.analyticsList
                .filterWithPurposes()
                .associateWith { false },
            legIntConsent = AnalyticsData.analyticsList
                .filterWithLegIntPurposes()
                .associateWith { false }
        )

        val allAllowed = AnalyticsConsentState(
            purposesConsent = AnalyticsData.analyticsList
                .filterWithPurposes()
                .associateWith { true },
            legIntConsent = AnalyticsData.analyticsList
                .filterWithLegIntPurposes()
                .associateWith { true }
        )
    }
}
