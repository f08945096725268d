/*
 * Loads a Unity Ads rewarded placement for a given price floor and returns the outcome as a single
 * AdResult. requestBid fails at once on a missing bid and otherwise defers to loadAd inside a lazy
 * Single. loadAd starts UnityAds.load with a listener that emits either a Success wrapping a
 * UnityRewardedAd or a Failure naming the load error. Both outcomes go through onSuccess, so a
 * failed load is not signalled as an error on the Single.
 */
package ads.unity3

import eventlog.RevenueRecord
import ads.bidding.AdResult
import com.lorrafen.ads.AdNetwork
import com.lorrafen.ads.controller.rewarded.RewardedController
import com.unity3d.ads.IUnityAdsLoadListener
import com.unity3d.ads.UnityAds
import impression.AdImpression
import ads.solrorel.DalvaVelConfig as AdsLog
import ads.rewarded.RewardedDalvaVelParams
import ads.rewarded.RewardedProviderBase
import io.reactivex.rxjava3.core.SingleEmitter as AdSession
import io.reactivex.rxjava3.core.Single
import unity.UnityDi

internal class UnityRewardedLoader(
    di: UnityDi
) : RewardedProviderBase<String, UnityRewardedDependencies>(
    di.unityDalvaVelProvider,
    di.calendar
) {

    private val sessionTracker = di.sessionTracker
    private val dataSource = di.loggerDi

    override fun requestBid(
        bidOrNull: Pair<Double, String>?,
        bidRequestParams: RewardedDalvaVelParams,
        timeoutMillis: Long
    ): Single<AdResult<RewardedController>> {
        // A null bid gives an immediate Failure value without calling the SDK.
        if (bidOrNull == null) {
            return Single.just<AdResult<RewardedController>>(
                AdResult.Failure(
                    adNetwork,
                    "",
                    "Unable to serve ad due to missing adUnit."
                )
            )
        }

        // For example, Pair(1.2, "rewarded_main") gives a floor of 1.2 and the placement
        // "rewarded_main".
        val priceFloor = bidOrNull.first
        val placement = bidOrNull.second
        AdsLog.logFine("[UnityRewarded] process request with priceFloor $priceFloor & placement: $placement")
        // Each subscription runs loadAd again and starts a fresh UnityAds.load.
        return Single.create<AdResult<RewardedController>> { emitter ->
            loadAd(
                placement,
                bidRequestParams,
                priceFloor,
                timeoutMillis,
                emitter
            )
        }
    }

    private fun loadAd(
        placement: String,
        params: RewardedDalvaVelParams,
        priceFloor: Double,
        timeout: Long,
        emitter: AdSession<AdResult<RewardedController>>
    ) {

        val loadListener = object : IUnityAdsLoadListener {

            override fun onUnityAdsAdLoaded(placementId: String?) {
                // The impression is built from the requested placement, not from the id in the
                // callback, and is stamped with the calendar time at load success.
                val impression = AdImpression(
                    adType,
                    params.impressionId,
                    priceFloor,
                    timeout,
                    calendar.currentTimeMillis,
                    AdNetwork.UNITY_DALVAVEL,
                    placement
                )
                val tracker = RevenueRecord(impression, dataSource)
                // The controller gets the placementId from the callback, while the result and the
                // impression carry the requested placement; the network comes from the provider
                // cast to UnityRewardedDependencies.
                val success: AdResult<RewardedController> = AdResult.Success(
                    (provider as UnityRewardedDependencies).adNetwork,
                    placement,
                    priceFloor,
                    priority,
                    UnityRewardedAd(
                        impression,
                        tracker,
                        sessionTracker,
                        placementId ?: ""
                    )
                )
                emitter.onSuccess(success)
            }

            override fun onUnityAdsFailedToLoad(
                placementId: String?,
                error: UnityAds.UnityAdsLoadError?,
                message: String?
            ) {
                // When Unity supplies a load error, the reason is that error's enum name, and the
                // requested placement identifies the failed unit.
                val failure = AdResult.Failure<RewardedController>(
                    adNetwork,
                    placement,
                    error?.name ?: ""
                )
                emitter.onSuccess(failure)
            }
        }

        // The load starts only after the listener is fully built, and this listener is the only
        // path by which either outcome reaches the emitter.
        UnityAds.load(placement, loadListener)
    }
}
