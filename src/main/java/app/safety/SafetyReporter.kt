/*
 * Declares the two calls the tracker uses to send reports: one builds a crash event from stored
 * snapshots, the other builds an ANR event.
 */
package app.safety

import ads.events.AdImpressionInfo
import safety.SafetyInfo
import crash.CrashMemoryData
import anr.AnrReport

internal interface SafetyReporter {

    fun reportCrash(
        safetyInfo: SafetyInfo?,
        crashMemoryData: CrashMemoryData?,
        bannerEventInfo: AdImpressionInfo?,
        interstitialEventInfo: AdImpressionInfo?,
        rewardedEventInfo: AdImpressionInfo?,
        state: Int
    )

    fun reportAnr(anrInfo: AnrReport, safetyInfo: SafetyInfo?, showStackTrace: Boolean)
}
