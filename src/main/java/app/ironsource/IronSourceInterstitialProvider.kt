/*
 * Requests IronSource demand-only interstitial bids as lazy Singles that report load failures as
 * Failure values rather than errors. requestBid turns a price point into a load that first
 * registers a per-request listener in the shared registry and then asks the SDK to load the
 * instance. The listener converts the SDK's ready or failed callback into a Success carrying a
 * showable ad, or into a Failure. The nested listener reaches the provider's state through the
 * companion's extension accessors on its thiz reference.
 */
package app.ironsource

import ads.bidding.AdResult
import ads.interstitial.dalvavel.BaseInterstitialDalvaVel
import ads.interstitial.dalvavel.InterstitialDalvaVelParams
import ads.solrorel.DalvaVelConfig as DalvaVelLog
import app.dependencies2.Dependencies
import app.ironsource2.IronSourceDalvaVelDi
import com.lorrafen.ads.AdNetwork
import com.lorrafen.ads.controller.interstitial.Interstitial
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.logger.IronSourceError
import impression.AdImpression
import interstitial.analytics.InterstitialShowLogger
import ironsource.InstanceInterstitialListener
import ironsource.IronSourceDemandOnlyListeners
import java.util.concurrent.atomic.AtomicBoolean
import io.reactivex.rxjava3.core.SingleEmitter
import io.reactivex.rxjava3.core.Single

internal class IronSourceInterstitialProvider(di: IronSourceDalvaVelDi) : BaseInterstitialDalvaVel<String, IronSourceAdapter>(
    di.ironSourceBidProvider, di.calendar
) {

    private val analytics: Dependencies = di.loggingDependencies

    /**
     * A null price point fails at once with an empty ad unit; otherwise, e.g. (2.5, "inst1") loads
     * instance inst1 with a floor of 2.5. Nothing loads until the Single is subscribed, and each
     * subscription starts a fresh load.
     */
    override fun requestBid(
        pricePoint: Pair<Double, String>?,
        params: InterstitialDalvaVelParams,
        loadedAt: Long,
    ): Single<AdResult<Interstitial>> {
        return when {
            pricePoint == null -> Single.just<AdResult<Interstitial>>(
                AdResult.Failure(adNetwork, "", "Unable to serve ad due to missing adUnit.")
            )
            else -> {
                val (priceFloor, instanceId) = pricePoint
                DalvaVelLog.logFine("[IronSourceInterstitial] process request with priceFloor $priceFloor & instanceId: $instanceId")

                Single.create<AdResult<Interstitial>> { emitter ->
                    requestLoad(params, instanceId, this, priceFloor, loadedAt, emitter)
                }
            }
        }
    }

    companion object {

        private fun requestLoad(
            params: InterstitialDalvaVelParams,
            instanceId: String,
            dalvaVel: IronSourceInterstitialProvider,
            priceFloor: Double,
            loadedAt: Long,
            emitter: SingleEmitter<AdResult<Interstitial>>
        ) {
            val isLoading = AtomicBoolean(true)

            val listener = IronSourceLoadListener(instanceId, dalvaVel, params, priceFloor, loadedAt, isLoading, emitter)
            // Registered before the load starts so the callback has a receiver. The cancellable
            // set next removes it on disposal, and because RxJava disposes the emitter after
            // onSuccess, it is also removed after either load outcome.
            IronSourceDemandOnlyListeners.addInterstitialListener(listener)

            // Unsubscribe the load listener when the request is disposed
            emitter.setCancellable { listener.cancelLoadListener() }

            IronSource.loadISDemandOnlyInterstitial(params.activity, instanceId)
        }

        private fun IronSourceLoadListener.cancelLoadListener() {
            IronSourceDemandOnlyListeners.removeInterstitialListener(this)
        }

        /**
         * Throws ClassCastException if provider is not an IronSourceAdapter; these accessors let
         * the nested listener read provider members through thiz.
         */
        private fun IronSourceInterstitialProvider.getIronSourceWrapper() = provider as IronSourceAdapter

        private fun IronSourceInterstitialProvider.getAdContext() = adType

        private fun IronSourceInterstitialProvider.getCalendar() = calendar

        private fun IronSourceInterstitialProvider.getAnalytics() = analytics
    }

    /**
     * Handles one load request and emits its outcome once through emitter.
     */
    class IronSourceLoadListener(
        instanceId: String,
        private val thiz: IronSourceInterstitialProvider,
        private val params: InterstitialDalvaVelParams,
        private val priceFloor: Double,
        private val loadedAt: Long,
        private val isLoading: AtomicBoolean,
        private val emitter: SingleEmitter<AdResult<Interstitial>>
    ) : InstanceInterstitialListener(instanceId) {

        /**
         * Revenue and price are the request's floor, and shownAt takes the clock's time when the
         * ad becomes ready, not when it is shown.
         */
        override fun onInterstitialAdReady(instanceId: String) {
            val impressionData = AdImpression(
                adType = thiz.getAdContext(),
                id = params.impressionId,
                revenue = priceFloor,
                loadedAt = loadedAt,
                shownAt = thiz.getCalendar().currentTimeMillis,
                network = AdNetwork.IRONSOURCE_DALVAVEL,
                networkPlacement = instanceId
            )
            val showLogger = InterstitialShowLogger(impressionData, thiz.getAnalytics())

            // adNetwork comes from the adapter, while the impression is tagged
            // IRONSOURCE_DALVAVEL.
            val success: AdResult<Interstitial> = AdResult.Success(
                adNetwork = thiz.getIronSourceWrapper().adNetwork,
                adUnit = instanceId,
                price = priceFloor,
                priority = thiz.priority,
                ad = IronSourceDemandOnlyInterstitial(impressionData, showLogger, instanceId)
            )
            isLoading.set(false)
            emitter.onSuccess(success)
        }

        override fun onInterstitialAdLoadFailed(instanceId: String, error: IronSourceError) {
            // A load failure is emitted through onSuccess as a Failure value carrying the SDK
            // error code as text, so subscribers get no error for it.
            val failure: AdResult<Interstitial> = AdResult.Failure(thiz.adNetwork, instanceId, error.errorCode.toString())
            emitter.onSuccess(failure)
        }
    }
}
