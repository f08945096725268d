/*
 * Loads Google Ad Manager rewarded ads for the post-bid flow. requestBid either fails at once or
 * wraps RewardedAd.load in an Rx Single. A loaded ad is wrapped in GoogleAdManagerRewarded with
 * impression info and revenue logging, then emitted as a Success carrying its price and priority.
 * A load error is emitted as a Failure value instead of an Rx error. SDK callbacks that arrive
 * after the subscriber has disposed are ignored.
 */
package evratec

import eventlog.RevenueRecord as AdEventLoggerImpl
import ads.bidding.AdResult
import com.lorrafen.ads.AdNetwork
import com.lorrafen.ads.controller.rewarded.RewardedController
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import impression.AdImpression as AdImpressionInfoImpl
import ads.solrorel.DalvaVelConfig as DalvaVelLog
import io.reactivex.rxjava3.core.Single
import ads.rewarded.RewardedDalvaVelParams
import ads.rewarded.RewardedProviderBase
import bidding2.DelegatingBiddingDi

internal class GoogleAdManagerRewardedLoader(di: DelegatingBiddingDi) :
    RewardedProviderBase<String, GoogleAdManagerRewardedProvider>(
        di.googleAdManagerBidProvider,
        di.calendar
    ) {

    private val sessionTracker = di.sessionTracker
    private val statsTracker = di.loggerDi

    /**
     * The pair holds the price floor first and the ad unit id second, as unpacked below.
     */
    override fun requestBid(
        priceAndAdUnit: Pair<Double, String>?,
        params: RewardedDalvaVelParams,
        loadTime: Long
    ): Single<AdResult<RewardedController>> {
        // Without a price and ad unit there is nothing to request, so a Failure is returned
        // without calling the SDK.
        if (priceAndAdUnit == null) {
            return Single.just<AdResult<RewardedController>>(
                AdResult.Failure(
                    adNetwork,
                    "",
                    "Unable to serve ad due to missing adUnit."
                )
            )
        }
        val price = priceAndAdUnit.first
        val adUnitId = priceAndAdUnit.second
        DalvaVelLog.logInfo("[GoogleAdManagerRewarded] process request with priceFloor $price & adUnitId: $adUnitId")

        // The load starts only when the Single is subscribed, and each new subscription starts its
        // own load.
        return Single.create<AdResult<RewardedController>> { emitter ->
            RewardedAd.load(
                params.activity,
                adUnitId,
                provider.createRequest(),
                object : RewardedAdLoadCallback() {
                    override fun onAdLoaded(rewarded: RewardedAd) {
                        // Skips building a controller, which would install callbacks on the ad,
                        // when no one will receive it.
                        if (emitter.isDisposed) return

                        // Records both loadTime, passed in by the caller, and the current time
                        // when loading finished, plus the SDK response id.
                        val impressionInfo = AdImpressionInfoImpl(
                            adType,
                            params.impressionId,
                            price,
                            loadTime,
                            calendar.currentTimeMillis,
                            AdNetwork.GOOGLE_AD_MANAGER_DALVAVEL,
                            adUnitId,
                            rewarded.responseInfo.responseId
                        )
                        val rewardedController = GoogleAdManagerRewarded(
                            impressionInfo,
                            AdEventLoggerImpl(impressionInfo, statsTracker),
                            rewarded,
                            sessionTracker
                        )
                        emitter.onSuccess(
                            AdResult.Success(
                                provider.adNetwork,
                                adUnitId,
                                price,
                                priority,
                                rewardedController
                            )
                        )
                    }

                    override fun onAdFailedToLoad(error: LoadAdError) {
                        if (emitter.isDisposed) return;
                        // Emitted through onSuccess so that the Single still completes normally
                        // and the caller handles the failure as a value.
                        emitter.onSuccess(
                            AdResult.Failure(
                                adNetwork,
                                adUnitId,
                                error.message
                            )
                        )
                    }
                })
        }
    }
}
