/*
 * Receives three kinds of ad report: each waterfall attempt, the end of mediation (where a null
 * impression means it failed), and each shown impression.
 */
package ads.events

import com.lorrafen.ads.AdType
import impression.AdImpressionInfo
import impression.ImpressionId
import waterfall.WaterfallInfo

interface AdEventListener {
    fun onWaterfallAttempt(waterfallInfo: WaterfallInfo)
    fun onMediationFinished(adType: AdType, time: Long, impressionId: ImpressionId, impressionData: AdImpressionInfo?, issue: String?)
    fun onImpression(impressionData: AdImpressionInfo)
}
