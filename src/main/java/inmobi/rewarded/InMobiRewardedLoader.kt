package inmobi.rewarded

import adlogger.RevenueRecord
import ads.bidding.AdResult
import ads.loader.AdLoaderConfig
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
import inmobi.rewarded.di.InMobiRewardedDi
import lv.x_2
import lv.y_2

internal class InMobiRewardedLoader(
    di: InMobiRewardedDi
): RewardedProviderBase(di.controller, di.timeProvider) {

    private val sessionTracker: SessionTracker = di.sessionTracker

    private val config: AdLoaderConfig = di.adLoaderConfig

    /**
     * priceFloor pairs the floor price with the InMobi placement id. For example, (1.5, 123L)
     * requests placement 123 at price 1.5.
     */
    override fun request(priceFloor: Pair<Double, Long>?, params: RewardedDalvaVelParams, requestedAt: Long): x_2<AdResult<RewardedController>> {
        // Without a floor there is no placement id, so the result is a Failure with an empty ad
        // unit and no load is attempted.
        if (priceFloor == null) {
            return x_2.v( AdResult.Failure(
                network = adNetwork,
                adUnitId = "",
                message = "Unable to serve ad due to missing adUnit.",
            ))
        }

        val price = priceFloor.first
        val pbid = priceFloor.second
        DalvaVelConfig.debug("[InMobiRewarded] process request with priceFloor $price & placementId: $pbid")

        return x_2.h { emitter ->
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
        // Success and failure both report the placement id as the ad unit id.
        InMobiInterstitial(params.activity, placementId, object : InterstitialAdEventListener() {
            override fun onAdLoadFailed(ad: InMobiInterstitial, status: InMobiAdRequestStatus) {
                // Callbacks that arrive while emitter.f() is true are dropped and emit nothing.
                if (emitter.f()) {
                    return
                }
                val result = AdResult.Failure(
                    network = adNetwork,
                    adUnitId = placementId.toString(),
                    message = status.message,
                )
                // A load failure is delivered through onSuccess as a Failure value, so callers
                // handle both outcomes on one path.
                emitter.onSuccess(result)
            }

            override fun onAdLoadSucceeded(ad: InMobiInterstitial, adMetaInfo: AdMetaInfo) {
                if (emitter.f()) {
                    return
                }
                // price is the requested floor, not a value from the SDK. shownAt records the time
                // the load succeeded.
                val impressionData  = AdImpression(
                    adType = adType,
                    impressionId = params.impressionId,
                    price = price,
                    requestedAt = requestedAt,
                    shownAt = timeProvider.getCurrentTimeMillis(),
                    network = AdNetwork.INMOBI_DALVAVEL,
                    networkPlacement = placementId.toString(),
                    creativeId = adMetaInfo.creativeID,
                )

                // The loaded InMobiInterstitial moves into InMobiRewardedAd, which attaches its
                // own listener for display, click, reward and dismiss callbacks.
                val result = AdResult.Success(
                    network = adNetwork,
                    adUnitId = placementId.toString(),
                    priceFloor = price,
                    priority = priority,
                    item = InMobiRewardedAd(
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
