package consent.analytics4

import com.f2prateek.rx.preferences2.Preference as Pref

/**
 * Provide access to analytics list data.
 */
internal interface AnalyticsSettings {

    /**
     * List version.
     */
    val analyticsListVersion: Pref<Int>
}
