/*
 * Bundles the MAX mediation adapter and the Amazon interstitial bidder with an existing
 * AdsDependencies. The two new objects are stored here, while every AdsDependencies member is
 * delegated to the wrapped provider dependencies.
 */
package bidding3

import ads.applovin.MediationAdapter
import ads.events.AdMediationInfo
import analytics4.EventConsumer
import app.ads.factory.AdsDependencies
import app.analytics.info2.AdEventParamsProvider as EventParamsProvider
import app.dependencies2.Dependencies
import interstitial3.AmazonInterstitialBidder
import util.time.Clock

internal class BiddingDependencies(
    maxWrapper: MediationAdapter,
    amazonLoader: AmazonInterstitialBidder,
    providerDi: AdsDependencies
) : AdsDependencies {

    val amazonLoader: AmazonInterstitialBidder = amazonLoader
    val maxWrapper: MediationAdapter = maxWrapper
    private val providerConfig: AdsDependencies = providerDi

    /**
     * Delegating to a property reference reads providerConfig's property on each access, so
     * changes there are seen here instead of a value copied at construction.
     */
    override val calendar: Clock by providerConfig::calendar
    override val commonInfo: EventParamsProvider by providerConfig::commonInfo
    override val mediationInfo: AdMediationInfo by providerConfig::mediationInfo
    override val loggingDependencies: Dependencies by providerConfig::loggingDependencies
    override val analytics: EventConsumer by providerConfig::analytics
}
