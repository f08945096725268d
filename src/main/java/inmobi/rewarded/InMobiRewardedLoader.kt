/*
 * Loads InMobi rewarded ads for a bid request and wraps them as RewardedController results.
 * requestBid takes a price and placement pair and returns a Single. When subscribed, the Single
 * builds an InMobiInterstitial and loads it. The load callbacks turn into AdResult.Failure or
 * AdResult.Success, and both are emitted through onSuccess, so load failures never reach
 * downstream as Rx errors.
 */
package inmobi.rewarded

import eventlog.RevenueRecord
import ads.bidding.AdResult
import ads.dependencies.AdDependencies
import ads.solrorel.DalvaVelConfig
import ads.rewarded.RewardedDalvaVelParams
import ads.rewarded.RewardedProviderBase
import app.session2.SessionTracker
import com.lorrafen.ads.AdNetwork
import com.lorrafen.ads.controller.rewarded.RewardedController
import com.inmobi.ads.AdMetaInfo
import com.inmobi.ads.InMobiAdRequestStatus
import com.inmobi.ads.InMobiInterstitial
import com.inmobi.ads.listeners.InterstitialAdEventListener
import impression.AdImpression
import inmobi3.InMobiBidDelegate
import io.reactivex.rxjava3.core.Single as x_2
import io.reactivex.rxjava3.core.SingleEmitter as y_2

internal class InMobiRewardedLoader(
    di: InMobiBidDelegate
): RewardedProviderBase<Long, InMobiRewardedFactory>(di.inMobiBidProvider, di.calendar) {

    private val sessionTracker: SessionTracker = di.sessionTracker

    private val config: AdDependencies = di.loggerDi

    override fun requestBid(priceFloor: Pair<Double, Long>?, params: RewardedDalvaVelParams, requestedAt: Long): x_2<AdResult<RewardedController>> {
        // A missing price floor ends the request at once with a Failure whose adUnit is empty, and
        // no InMobi request is made.
        if (priceFloor == null) {
            return x_2.just( AdResult.Failure(
                adNetwork = adNetwork,
                adUnit = "",
                error = "Unable to serve ad due to missing adUnit.",
            ))
        }

        // The pair holds the price first and the placement id second; for example (0.5, 123L)
        // gives revenue 0.5 and adUnit "123".
        val price = priceFloor.first
        val pbid = priceFloor.second
        DalvaVelConfig.logFine("[InMobiRewarded] process request with priceFloor $price & placementId: $pbid")

        // loadAd runs on each subscription, so subscribing twice creates and loads two separate
        // interstitials.
        return x_2.create { emitter ->
            loadAd(params, pbid, price, requestedAt, emitter)
        }
    }

    private fun loadAd(
        params: RewardedDalvaVelParams,
        placementId: Long,
        price: Double,
        requestedAt: Long,
        emitter: y_2<AdResult<RewardedController>>
    ) {
        // The listener is passed in the constructor, so load results reach this emitter and not
        // the InMobiRewardedAd listener, which is set only after a successful load.
        InMobiInterstitial(params.activity, placementId, object : InterstitialAdEventListener() {
            override fun onAdLoadFailed(ad: InMobiInterstitial, status: InMobiAdRequestStatus) {
                // Callbacks that arrive while emitter.isDisposed is true are dropped and emit nothing.
                if (emitter.isDisposed) {
                    return
                }
                // A load failure is wrapped as a value that carries InMobi's status message.
                val result = AdResult.Failure<RewardedController>(
                    adNetwork = adNetwork,
                    adUnit = placementId.toString(),
                    error = status.message,
                )
                emitter.onSuccess(result)
            }

            override fun onAdLoadSucceeded(ad: InMobiInterstitial, adMetaInfo: AdMetaInfo) {
                if (emitter.isDisposed) {
                    return
                }
                // The impression records the requested price as revenue, requestedAt as its load
                // time and the current clock time as shownAt, and this record is shared by the ad
                // and its RevenueRecord.
                val impressionData  = AdImpression(
                    adType = adType,
                    id = params.impressionId,
                    revenue = price,
                    loadedAt = requestedAt,
                    shownAt = calendar.currentTimeMillis,
                    network = AdNetwork.INMOBI_DALVAVEL,
                    networkPlacement = placementId.toString(),
                    creativeId = adMetaInfo.creativeID,
                )

                // The loaded InMobiInterstitial is handed to InMobiRewardedAd, which replaces its
                // listener with one for show events.
                val result: AdResult<RewardedController> = AdResult.Success(
                    adNetwork = adNetwork,
                    adUnit = placementId.toString(),
                    price = price,
                    priority = priority,
                    ad = InMobiRewardedAd(
                        impressionData = impressionData,
                        logger = RevenueRecord(impressionData, config),
                        rewarded = ad,
                        sessionTracker = sessionTracker
                    )
                )
                emitter.onSuccess(result)
            }
        }).load()
    }
}
