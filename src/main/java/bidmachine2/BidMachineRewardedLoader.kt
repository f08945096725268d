/*
 * Runs one BidMachine rewarded load as an RxJava Single. requestBid turns the optional price floor
 * into a price and an ad unit. loadAd builds the SDK ad and request, and a per-load listener emits
 * the AdResult. A failed load emits a Failure value rather than an error. A successful load wraps
 * the ad, its request and an impression record in a BidMachineRewardedAd, which then owns the SDK
 * ad.
 */
package bidmachine2

import adsutils.scaleDown
import adsutils.scaleUp
import ads.bidding.AdResult
import bidmachinelog.BidMachineLog
import com.lorrafen.ads.AdNetwork
import com.lorrafen.ads.controller.rewarded.RewardedController
import eventlog.RevenueRecord
import impression.AdImpression
import io.bidmachine.PriceFloorParams
import io.bidmachine.rewarded.RewardedAd
import io.bidmachine.rewarded.RewardedRequest
import io.bidmachine.rewarded.SimpleRewardedListener
import io.bidmachine.utils.BMError
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleEmitter
import ads.providers.PostBidProviderDi
import ads.rewarded.RewardedDalvaVelParams
import ads.rewarded.RewardedProviderBase

internal class BidMachineRewardedLoader(di: PostBidProviderDi<BidMachineRewardedProvider, RewardedDalvaVelParams>) :
    RewardedProviderBase<String, BidMachineRewardedProvider>(di.dalvaVelProvider, di.calendar) {

    private val sessionTracker = di.sessionTracker
    private val priceTracker = di.loggerDi

    /**
     * Nothing loads until the Single is subscribed, and each subscription starts its own ad load.
     */
    override fun requestBid(
        priceFloor: Pair<Double, String>?,
        params: RewardedDalvaVelParams,
        timeoutMillis: Long,
    ): Single<AdResult<RewardedController>> {
        // A missing floor gives price 0.0 and an empty ad unit; for example, (2.0, "u1") gives
        // price 2.0 and ad unit "u1".
        val price = priceFloor?.first ?: 0.0
        val adUnit = priceFloor?.second.orEmpty()
        BidMachineLog.logConfig("[BidMachineRewarded] process request with priceFloor $price")

        return Single.create { emitter ->
            loadAd(params, price, this, timeoutMillis, adUnit, emitter)
        }
    }

    /**
     * loader is passed explicitly because RewardedLoadListener is a nested, not inner, class and
     * cannot reach this instance's members otherwise.
     */
    private fun loadAd(
        params: RewardedDalvaVelParams,
        price: Double,
        loader: BidMachineRewardedLoader,
        timeoutMillis: Long,
        adUnit: String,
        emitter: SingleEmitter<AdResult<RewardedController>>,
    ) {
        val rewardedAd = RewardedAd(params.activity)
        // The floor goes through scaleUp before reaching the SDK; onAdLoaded applies scaleDown to
        // the auction price on the way back.
        val rewardedRequest: RewardedRequest = RewardedRequest.Builder()
            .setPriceFloorParams(PriceFloorParams().addPriceFloor(scaleUp(price)))
            .build()
        // The listener is attached before load is called, so no load callback arrives unobserved.
        rewardedAd.setListener(
            RewardedLoadListener(
                price,
                loader,
                params,
                timeoutMillis,
                adUnit,
                rewardedAd,
                rewardedRequest,
                emitter
            )
        )
        rewardedAd.load(rewardedRequest)
    }

    private class RewardedLoadListener(
        private val price: Double,
        private val loader: BidMachineRewardedLoader,
        private val params: RewardedDalvaVelParams,
        private val timeoutMillis: Long,
        private val adUnit: String,
        private val rewardedAd: RewardedAd,
        private val request: RewardedRequest,
        private val emitter: SingleEmitter<AdResult<RewardedController>>,
    ) : SimpleRewardedListener() {
        /**
         * The failure is sent as a success value so the Single does not end with an error; the ad
         * is then destroyed because nothing else holds it.
         */
        override fun onAdLoadFailed(ad: RewardedAd, error: BMError) {
            emitter.onSuccess(
                AdResult.Failure(
                    adNetwork = loader.adNetwork,
                    adUnit = adUnit,
                    error = error.message,
                ),
            )
            rewardedAd.destroy()
        }

        override fun onAdLoaded(ad: RewardedAd) {
            // If the subscriber is gone, no wrapper will take ownership of the ad, so it is
            // destroyed here instead of leaking.
            if (emitter.isDisposed) {
                rewardedAd.destroy()
                return
            }
            // When the SDK reports an auction result, revenue is its price through scaleDown;
            // otherwise it falls back to the requested floor, so with no result and a floor of 2.0
            // the revenue is 2.0.
            val scaledPrice = ad.auctionResult?.let {
                scaleDown(it.price)
            } ?: price
            val impression = AdImpression(
                adType = loader.adType,
                id = params.impressionId,
                revenue = scaledPrice,
                loadedAt = timeoutMillis,
                shownAt = loader.calendar.currentTimeMillis,
                network = AdNetwork.BIDMACHINE_DALVAVEL,
                networkPlacement = adUnit,
                creativeId = ad.auctionResult?.creativeId
            )
            // RevenueRecord pairs the impression with priceTracker and becomes the wrapper's
            // logger.
            val logger = RevenueRecord(impression, loader.priceTracker)
            // The same scaledPrice is both the bid value of the result and the impression revenue;
            // the request is handed on so the wrapper can report a mediation win or loss later.
            emitter.onSuccess(
                AdResult.Success(
                    loader.provider.adNetwork,
                    adUnit,
                    scaledPrice,
                    loader.priority,
                    BidMachineRewardedAd(
                        impression,
                        logger,
                        rewardedAd,
                        loader.sessionTracker,
                        request
                    ),
                ),
            )
        }
    }

}
