package consent.analytics4

import com.lorrafen.consent2.agreement.gdpr.analyticslist.AnalyticsData

/**
 * Filter analytics data with purposes
 */
internal fun List<AnalyticsData>.filterWithPurposes(): Set<AnalyticsData> = this
    .filter { config -> config.purposes.isNotEmpty() }
    .toSet()

/**
 * Filter analytics data with legitimate interest purposes
 */
internal fun List<AnalyticsData>.filterWithLegIntPurposes(): Set<AnalyticsData> = this
    .filter { config -> config.legIntPurposes.isNotEmpty() }
    .toSet()
