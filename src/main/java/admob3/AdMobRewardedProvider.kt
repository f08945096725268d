/*
 * Loads AdMob rewarded ads as bids. requestBid turns an optional price-floor/ad-unit pair into a
 * Single that either resolves at once or starts RewardedAd.load. The SDK's load result reaches
 * RewardLoadCallback through a LoadCallbackProxy, and the callback always emits a value, never an
 * error. A failure becomes AdResult.Failure; a loaded ad is wrapped in AdMobRewarded with a
 * revenue record and emitted as AdResult.Success priced at the floor. Disposing the Single clears
 * the proxy, so a load that finishes later is ignored.
 */
package admob3

import ads.solrorel.DalvaVelConfig as DalvaVelLog
import ads.bidding.AdResult
import ads.dependencies.AdDependencies
import eventlog.RevenueRecord
import ads.rewarded.RewardedDalvaVelParams
import ads.rewarded.RewardedProviderBase
import ralnelia.RalneLiaDelegate
import app.session2.SessionTracker
import com.lorrafen.ads.AdNetwork
import com.lorrafen.ads.controller.rewarded.RewardedController
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import impression.AdImpression
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleEmitter
import privacy.AdMobExtras

internal class AdMobRewardedProvider(
    di: RalneLiaDelegate
) : RewardedProviderBase<String, AdMobRewardedAdapter>(
    provider = di.ralneLiaProvider,
    calendar = di.calendar
) {

    private val settings: AdDependencies = di.loggerDi
    private val sessionTracker: SessionTracker = di.sessionTracker

    override fun requestBid(
        priceFloorToAdUnit: Pair<Double, String>?,
        params: RewardedDalvaVelParams,
        startedAt: Long
    ): Single<AdResult<RewardedController>> =
        if (priceFloorToAdUnit == null) {
            // A missing pair yields a Failure value with an empty ad unit, not an error signal, so
            // callers handle it like any other lost bid.
            Single.just(
                AdResult.Failure(
                    adNetwork = adNetwork,
                    adUnit = "",
                    error = "Unable to serve ad due to missing adUnit."
                )
            )
        } else {
            // The first element is the floor and the second is the ad unit; for example, (0.8,
            // unitA) loads unitA and prices any success at 0.8.
            val (priceFloor, adUnitId) = priceFloorToAdUnit
            DalvaVelLog.logFine("[AdMobRewarded] process request with priceFloor $priceFloor & adUnit: $adUnitId")
            loadAd(params, adUnitId, priceFloor, startedAt)
        }

    private fun loadAd(
        params: RewardedDalvaVelParams,
        adUnitId: String,
        priceFloor: Double,
        startedAt: Long
    ): Single<AdResult<RewardedController>> =
        Single.create { emitter ->
            val callback = RewardLoadCallback(
                params = params,
                adUnitId = adUnitId,
                priceFloor = priceFloor,
                startedAt = startedAt,
                emitter = emitter
            )

            // The SDK is handed the proxy rather than the callback, so cancelling can detach the
            // emitter without the SDK's help.
            val callbackProxy = LoadCallbackProxy(callback)
            // On disposal, clearing the proxy's callback stops a late load result from calling
            // onSuccess on an emitter that no one is listening to.
            emitter.setCancellable { clearListener(callbackProxy) }

            // The request comes from a fresh builder passed through AdMobExtras.applyExtras, and
            // params.activity is the load context.
            RewardedAd.load(
                params.activity,
                adUnitId,
                AdMobExtras.applyExtras(AdRequest.Builder()).build(),
                callbackProxy
            )
        }

    private fun clearListener(proxyListener: LoadCallbackProxy) =
        proxyListener.setCallback(null)

    inner class RewardLoadCallback(
        private val params: RewardedDalvaVelParams,
        private val adUnitId: String,
        private val priceFloor: Double,
        private val startedAt: Long,
        private val emitter: SingleEmitter<AdResult<RewardedController>>,
    ) : RewardedAdLoadCallback() {

        // The SDK error message is carried inside a Failure that is emitted through onSuccess,
        // keeping the Single from erroring.
        override fun onAdFailedToLoad(result: LoadAdError) =
            emitter.onSuccess(
                AdResult.Failure(
                    adNetwork = adNetwork,
                    adUnit = adUnitId,
                    error = result.message
                )
            )

        override fun onAdLoaded(ad: RewardedAd) {
            // Revenue is the bid's price floor rather than anything reported by the ad; shownAt is
            // stamped with the clock's time at load completion.
            val impression = AdImpression(
                adType = adType,
                id = params.impressionId,
                revenue = priceFloor,
                loadedAt = startedAt,
                shownAt = calendar.currentTimeMillis,
                network = AdNetwork.ADMOB_DALVAVEL,
                networkPlacement = adUnitId,
                creativeId = ad.responseInfo.responseId,
            )
            // The revenue record is built from the same impression that the ad wrapper carries, so
            // both report identical values.
            val logger = RevenueRecord(impression, settings)

            // The SDK ad object is handed to the wrapper, which takes over its callbacks and its
            // release on destroy.
            val adImpl = AdMobRewarded(
                impressionData = impression,
                logger = logger,
                rewarded = ad,
                sessionTracker = sessionTracker
            )

            // The impression records ADMOB_DALVAVEL, while the result takes its network from the
            // adapter.
            emitter.onSuccess(
                AdResult.Success(
                    adNetwork = provider.adNetwork,
                    adUnit = adUnitId,
                    price = priceFloor,
                    priority = priority,
                    ad = adImpl
                )
            )
        }
    }
}
