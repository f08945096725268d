/*
 * Declares the rewarded analytics calls. In LoggerImpl, logLoadStarted must come before logLoaded,
 * because the cached event measures its time from that start.
 */
package ads.logging

import com.lorrafen.ads.AdType
import impression.AdImpressionInfo
import impression.ImpressionId
import mirevel.ControllerAttemptData
import waterfall.WaterfallInfo

/**
 * The rewarded controller's analytics: load cycle, show attempts, impressions and mediator results.
 */
internal interface Logger2 {
    fun logLoadStarted(impressionId: ImpressionId)
    fun logLoaded(impressionData: AdImpressionInfo)
    fun logPromoCreated(impressionData: AdImpressionInfo)
    fun logLoadFailed(impressionId: ImpressionId)
    fun logShowAttempt(placement: String)
    fun logShown(impressionData: AdImpressionInfo)
    /**
     * LoggerImpl sends milestone events from this count and ignores 0.
     */
    fun logImpressionCount(count: Int)
    fun logAttempt(data: ControllerAttemptData)
    fun logMediatorData(waterfallInfo: WaterfallInfo)
    /**
     * issue and impressionData are passed on as given, either may be null.
     */
    fun logMediatorResult(adType: AdType, startTime: Long, impressionId: ImpressionId, impressionData: AdImpressionInfo?, issue: String?)
}
