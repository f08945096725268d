/*
 * Lists the consent-managed analytics SDKs with their title and description string resources,
 * purpose and legIntPurposes id sets, and an optional privacy policy link. analyticsList sorts the
 * entries by the private order field, which here follows declaration order. @Keep stops code
 * shrinking from removing or renaming the enum and VERSION.
 */
package com.lorrafen.consent2.agreement.gdpr.analyticslist

import androidx.annotation.Keep
import androidx.annotation.StringRes
import analytics4.AnalyticsSdk
import consent.analytics4.legIntPurposeIds
import consent.analytics4.purposeIds
import consent6.ConsentStrings

@Keep
enum class AnalyticsData(
        val analytics: AnalyticsSdk,
        @StringRes val titleResId: Int,
        @StringRes val descriptionResId: Int,
        val purposes: Set<Int>,
        val legIntPurposes: Set<Int>,
        val privacyPolicyUrl: String?,
        private val order: Int
) {
    ADJUST(
            AnalyticsSdk.ADJUST,
            ConsentStrings.adjust_title,
            ConsentStrings.adjust_description,
            purposeIds,
            emptySet(),
            "https://www.adjust.com/terms/privacy-policy/",
            0
    ),
    FIREBASE(
            AnalyticsSdk.FIREBASE,
            ConsentStrings.firebase_title,
            ConsentStrings.firebase_description,
            purposeIds,
            emptySet(),
            "https://policies.google.com/privacy",
            1
    ),
    FACEBOOK(
            AnalyticsSdk.FACEBOOK,
            ConsentStrings.facebook_title,
            ConsentStrings.facebook_description,
            purposeIds,
            emptySet(),
            "https://www.facebook.com/privacy/policy/?entry_point=data_policy_redirect&entry=0",
            2
    ),
    /**
     * The last entry reuses legIntPurposeIds for both sets and has no policy link.
     * AnalyticsConsentState takes the legIntPurposes branch for it whenever that set is non-empty.
     */
    ETS(
            AnalyticsSdk.ETS,
            ConsentStrings.ets_title,
            ConsentStrings.ets_description,
            legIntPurposeIds,
            legIntPurposeIds,
            null,
            3
    );

    companion object {
        @Keep
        const val VERSION = 0

        val analyticsList = values().toList().sortedBy(AnalyticsData::order)
    }
}
