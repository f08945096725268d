/*
 * Declares the banner request-cycle reports: a request and its failure, keyed by impression id,
 * then a load with impression and enrichment data.
 */
package app.banner.analytics

import ads.attempt.AttemptLogger
import ads.events.AdEventListener
import app.banner.BannerTypeEventEnricher
import impression.AdImpressionInfo
import impression.ImpressionId

interface BannerRequestEvents : AdEventListener, AttemptLogger {
    fun reportRequest(impressionId: ImpressionId)
    fun reportFailed(impressionId: ImpressionId)
    fun reportLoaded(impressionData: AdImpressionInfo, bannerInfo: BannerTypeEventEnricher)
}
