/*
 * Turns a price floor and an IronSource instance id into a load of a demand-only rewarded ad that
 * yields a single result. requestBid rejects a missing bid at once and otherwise wraps loadAd in a
 * lazy Single. loadAd registers a load listener and then starts the SDK load. The listener emits
 * either a success that carries an IronSourceDemandOnlyRewarded controller or a failure with the
 * SDK error code. Both outcomes go through onSuccess, so a failed load is not signalled as an
 * error on the Single.
 */
package ads.ironsource4

import eventlog.RevenueRecord
import ads.bidding.AdResult
import com.lorrafen.ads.AdNetwork
import com.lorrafen.ads.controller.rewarded.RewardedController
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.logger.IronSourceError
import impression.AdImpression
import ironsource.InstanceRewardedVideoListener
import ironsource.IronSourceDemandOnlyListeners
import ironsource2.IronSourceDi
import java.util.concurrent.atomic.AtomicBoolean
import ads.solrorel.DalvaVelConfig as AdsLog
import ads.rewarded.RewardedDalvaVelParams
import ads.rewarded.RewardedProviderBase
import io.reactivex.rxjava3.core.SingleEmitter as AdSession
import io.reactivex.rxjava3.core.Single

internal class IronSourceRewardedLoader(
    di: IronSourceDi
) : RewardedProviderBase<String, IronSourceDependencies>(
    di.ironSourceDalvaVelProvider,
    di.calendar
) {

    private val sessionTracker = di.sessionTracker
    private val dataSource = di.loggerDi

    override fun requestBid(
        bidOrNull: Pair<Double, String>?,
        bidRequestParams: RewardedDalvaVelParams,
        timeoutMillis: Long
    ): Single<AdResult<RewardedController>> {
        // A null bid gives an immediate Failure value instead of an error, and the SDK is never
        // touched.
        if (bidOrNull == null) {
            return Single.just<AdResult<RewardedController>>(
                AdResult.Failure(
                    adNetwork,
                    "",
                    "Unable to serve ad due to missing adUnit."
                )
            )
        }

        // For example, Pair(2.5, "inst1") gives a floor of 2.5 and the instance id "inst1".
        val priceFloor = bidOrNull.first
        val placement = bidOrNull.second
        AdsLog.logFine("[IronSourceRewarded] process request with priceFloor $priceFloor & instanceId: $placement")
        // Single.create is lazy: nothing loads until something subscribes, and each subscription
        // runs loadAd again and starts a new SDK load.
        return Single.create<AdResult<RewardedController>> { emitter ->
            loadAd(
                bidRequestParams,
                placement,
                priceFloor,
                timeoutMillis,
                emitter
            )
        }
    }

    private fun loadAd(
        params: RewardedDalvaVelParams,
        instanceId: String,
        priceFloor: Double,
        timeout: Long,
        emitter: AdSession<AdResult<RewardedController>>
    ) {

        val emitted = AtomicBoolean(true)

        val listener = object : InstanceRewardedVideoListener(instanceId) {

            override fun onRewardedVideoAdLoadSuccess(instanceId: String) {
                // The impression records the floor and timeout that were passed in, the calendar
                // time at load success, and the IronSource dalvavel network.
                val impression = AdImpression(
                    adType,
                    params.impressionId,
                    priceFloor,
                    timeout,
                    calendar.currentTimeMillis,
                    AdNetwork.IRONSOURCE_DALVAVEL,
                    instanceId
                )
                val tracker = RevenueRecord(impression, dataSource)
                // The success reads its network from the provider cast to IronSourceDependencies,
                // while failures use adNetwork; the controller and the revenue record share the
                // same impression.
                val success: AdResult<RewardedController> = AdResult.Success(
                    (provider as IronSourceDependencies).adNetwork,
                    instanceId,
                    priceFloor,
                    priority,
                    IronSourceDemandOnlyRewarded(
                        impression,
                        tracker,
                        sessionTracker,
                        instanceId
                    )
                )
                emitted.set(false)
                emitter.onSuccess(success)
            }

            override fun onRewardedVideoAdLoadFailed(instanceId: String, error: IronSourceError) {
                val failure = AdResult.Failure<RewardedController>(
                    adNetwork,
                    instanceId,
                    error.errorCode.toString()
                )
                // A load failure is emitted as a Failure value, with the SDK's numeric error code
                // turned into text as the reason.
                emitter.onSuccess(failure)
            }
        }

        IronSourceDemandOnlyListeners.addRewardedVideoListener(listener)

        // RxJava runs this cancellable when the subscriber disposes and also after the first
        // onSuccess, so the load listener is unregistered once a result is out; any later emission
        // is ignored.
        emitter.setCancellable { IronSourceDemandOnlyListeners.removeRewardedVideoListener(listener) }
        // The listener and the cancellable are set up before the load starts, so a callback fired
        // during this call still reaches the emitter.
        IronSource.loadISDemandOnlyRewardedVideo(params.activity, instanceId)
    }
}
