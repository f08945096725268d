package consent.analytics4

import yn.Pref

/**
 * Provide access to analytics list data.
 */
internal interface AnalyticsSettings {

    /**
     * List version.
     */
    val analyticsListVersion: Pref<Int>
}
