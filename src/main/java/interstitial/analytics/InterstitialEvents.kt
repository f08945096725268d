/*
 * Defines the callbacks the interstitial load flow uses to report requests, failures, caching,
 * limits and show counts. It also extends the ad event listener and attempt-logger contracts.
 */
package interstitial.analytics

import ads.attempt.AttemptLogger
import ads.events.AdEventListener
import impression.AdImpressionInfo
import impression.ImpressionId

interface InterstitialEvents : AdEventListener, AttemptLogger {
    fun reportFailed(impressionId: ImpressionId)
    fun reportRequest(impressionId: ImpressionId)
    fun reportNeeded(placement: String)
    fun reportCached(impressionData: AdImpressionInfo)
    fun reportLimited(placement: String, reason: String, delay: Long?)
    fun reportCount(count: Int)
    fun reportNeededFailed(placement: String, issue: String)
}
