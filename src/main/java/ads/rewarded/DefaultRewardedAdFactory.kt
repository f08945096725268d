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
    adapterFactory: AdapterFactory<Any>,
    override var config: DalvaVelConfig,
) : AdapterHolder<Any>(adapterFactory), RewardedAdFactory {

    /**
     * Builds a new auction on every call. Config values are read at this moment, so replacing
     * config affects only auctions created later.
     */
    override fun createRewardedAd(
        activity: Activity,
        impressionId: ImpressionId,
        price: Double?
    ): AdLoader2<RewardedController> {
        // The price becomes the auction floor, while minPrice comes from config.
        return DalvaVelAuction(
            adType = AdType.REWARDED,
            impressionId = impressionId,
            adapters = adapterFactory.adapters,
            timeout = config.auctionTimeoutMillis,
            floorPrice = price,
            minPrice = config.minPrice,
            uoConfig = config.poundConfig,
            dalvaVelParams = RewardedDalvaVelParams(activity, impressionId),
            attemptTracker = attemptTracker
        )
    }
}
