/*
 * Requests a HyBid interstitial for a price floor and zone, and reports the outcome as a single
 * AdResult. A proxy listener is created before the ad so that load callbacks are handled here. On
 * success the same ad and proxy pass to HyBidInterstitial, which installs its own listener. A
 * dispose flag decides whether cancelling the Single destroys the ad.
 */
package pubnative2

import ads.bidding.AdResult
import ads.interstitial.dalvavel.BaseInterstitialDalvaVel
import ads.interstitial.dalvavel.InterstitialDalvaVelParams
import ads.solrorel.DalvaVelConfig as PostBidLog
import ads.pubnative3.PubnativeDependencies
import com.lorrafen.ads.AdNetwork
import com.lorrafen.ads.controller.interstitial.Interstitial
import impression.AdImpression
import interstitial.analytics.InterstitialShowLogger
import io.reactivex.rxjava3.core.Single
import java.util.concurrent.atomic.AtomicBoolean
import net.pubnative.lite.sdk.interstitial.HyBidInterstitialAd

internal class VerveInterstitialSource(di: PubnativeDependencies) : BaseInterstitialDalvaVel<String, PubnativeNetworkAdapter>(
    provider = di.pubnativeBidProvider,
    calendar = di.calendar
) {

    private val metrics = di.loggingDependencies
    /**
     * This is the placement name from the bid provider. Inside requestBid the destructured zoneId
     * shadows it, so the ad constructor reads it through this.zoneId.
     */
    private val zoneId = di.pubnativeBidProvider.placementName

    /**
     * If there is no price pair, this returns an immediate Failure with an empty ad unit instead
     * of loading anything.
     */
    override fun requestBid(
        price: Pair<Double, String>?,
        params: InterstitialDalvaVelParams,
        requestTime: Long
    ): Single<AdResult<Interstitial>> = price?.let { (adPrice, zoneId) ->
        PostBidLog.logInfo("[VerveInterstitial] process request with priceFloor $adPrice & zoneId: $zoneId")
        Single.create<AdResult<Interstitial>> { emitter ->
            val dispose = AtomicBoolean(true)
            val listenerProxy = ListenerProxy()
            val interstitial = HyBidInterstitialAd(params.activity, this.zoneId, zoneId, listenerProxy).apply {
                setMediation(false)
            }
            listenerProxy.setListener(object : InterstitialListenerAdapter() {

                // A load failure is emitted as a successful Failure result rather than a Single
                // error, and a null throwable gives an empty message.
                override fun onInterstitialLoadFailed(throwable: Throwable?) {
                    val result = AdResult.Failure<Interstitial>(
                        adNetwork = adNetwork,
                        adUnit = zoneId,
                        error = throwable?.message.orEmpty()
                    )
                    emitter.onSuccess(result)
                }

                override fun onInterstitialLoaded() {
                    val impression = AdImpression(
                        adType = adType,
                        id = params.impressionId,
                        revenue = adPrice,
                        loadedAt = requestTime,
                        shownAt = calendar.currentTimeMillis,
                        network = AdNetwork.PUBNATIVE_DALVAVEL,
                        networkPlacement = zoneId
                    )
                    val logger = InterstitialShowLogger(impression, metrics)
                    val result = AdResult.Success<Interstitial>(
                        adNetwork = adNetwork,
                        adUnit = zoneId,
                        price = adPrice,
                        priority = priority,
                        ad = HyBidInterstitial(impression, logger, interstitial, listenerProxy)
                    )
                    // Cleared before emitting, because onSuccess disposes the emitter and runs the
                    // cancellable, which must then keep the delivered ad alive.
                    dispose.set(false)
                    emitter.onSuccess(result)
                }
            })

            emitter.setCancellable {
                if (dispose.get()) {
                    listenerProxy.setListener(null)
                    interstitial.destroy()
                }
            }

            // Loading starts only after the listener and cancellation hook are in place, so no
            // callback is missed.
            interstitial.load()
        }
    } ?: Single.just(
        AdResult.Failure(
            adNetwork = adNetwork,
            adUnit = "",
            error = "Unable to serve ad due to missing adUnit."
        )
    )
}
