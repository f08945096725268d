/*
 * Creates a rewarded-ad auction for one impression from the adapters held by AdapterHolder and the
 * current config. Because config is a var, each createRewardedAd call reads the timeout, minimum
 * price and pound settings at that moment, so replacing config affects only auctions created
 * afterward.
 */
package ads.rewarded

import android.app.Activity
import ads.bidding.AdapterFactory
import ads.bidding.AdapterHolder
import solrorel.DalvaVelEventListener
import ads.config4.DalvaVelConfig
import ads.load.AdLoader2
import ads.load.DalvaVelAuction
import com.lorrafen.ads.AdType
import com.lorrafen.ads.controller.rewarded.RewardedController
import impression.ImpressionId

internal class DefaultRewardedAdFactory(
    private val attemptTracker: DalvaVelEventListener,
    adapterFactory: AdapterFactory<RewardedProviderBase<*, *>>,
    override var config: DalvaVelConfig,
) : AdapterHolder<RewardedProviderBase<*, *>>(adapterFactory), RewardedAdFactory {

    override fun createRewardedAd(
        activity: Activity,
        impressionId: ImpressionId,
        price: Double?
    ): AdLoader2<RewardedController> {
        // The caller's price and config.minPrice go in separately as price and defaultPrice, and
        // the activity and impression id reach the adapters inside RewardedDalvaVelParams.
        return DalvaVelAuction(
            adType = AdType.REWARDED,
            impressionId = impressionId,
            dalvaVelAdapters = adapterFactory.adapters,
            timeoutMillis = config.auctionTimeoutMillis,
            price = price,
            defaultPrice = config.minPrice,
            poundConfig = config.poundConfig,
            params = RewardedDalvaVelParams(activity, impressionId),
            attemptTracker = attemptTracker
        )
    }
}
