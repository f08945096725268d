package ads.interstitial.dalvavel

import ads.bidding.AdapterFactory
import ads.bidding.AdapterHolder
import ads.config4.DalvaVelConfig
import ads.load.AdLoader2
import ads.load.DalvaVelAuction
import solrorel.DalvaVelEventListener
import android.app.Activity
import com.lorrafen.ads.AdType
import com.lorrafen.ads.controller.interstitial.Interstitial
import impression.ImpressionId

/**
 * config is a var, so a new DalvaVelConfig can be swapped in; each request reads the timeout,
 * minimum price and pound settings when it is made.
 */
internal class InterstitialDalvaVelController(
    private val attemptTracker: DalvaVelEventListener,
    adapterFactory: AdapterFactory<BaseInterstitialDalvaVel<*, *>>,
    override var config: DalvaVelConfig,
) : AdapterHolder<BaseInterstitialDalvaVel<*, *>>(adapterFactory), InterstitialDalvaVelSource {

    /**
     * Request new interstitial using
     * internal auction logic for selecting best ad provider.
     *
     * Returns a loader that runs the post-bid auction.
     */
    override fun requestInterstitial(
        activity: Activity,
        impressionId: ImpressionId,
        cpm: Double?
    ): AdLoader2<Interstitial> {
        // A fresh auction is built on every call, so config changes affect only later requests.
        // The same impressionId goes to the auction and to its params.
        return DalvaVelAuction(
            adType = AdType.INTERSTITIAL,
            impressionId = impressionId,
            dalvaVelAdapters = adapterFactory.adapters,
            timeoutMillis = config.auctionTimeoutMillis,
            price = cpm,
            defaultPrice = config.minPrice,
            poundConfig = config.poundConfig,
            params = InterstitialDalvaVelParams(
                activity = activity,
                impressionId = impressionId
            ),
            attemptTracker = attemptTracker
        )
    }
}
