/*
 * Requests Unity interstitial bids as lazy Singles that report load failures as Failure values
 * rather than errors. Each subscription calls UnityAds.load with a fresh listener that turns the
 * loaded or failed callback into an AdResult. No listener is registered or removed, and disposing
 * the Single does not cancel the SDK load. A late callback then reaches an already disposed
 * emitter, which drops it.
 */
package app.unity2

import ads.bidding.AdResult
import ads.interstitial.dalvavel.BaseInterstitialDalvaVel
import ads.interstitial.dalvavel.InterstitialDalvaVelParams
import ads.solrorel.DalvaVelConfig as DalvaVelLog
import app.dependencies2.Dependencies
import app.unity3.UnityDalvaVelDi
import com.lorrafen.ads.AdNetwork
import com.lorrafen.ads.controller.interstitial.Interstitial
import com.unity3d.ads.IUnityAdsLoadListener
import com.unity3d.ads.UnityAds
import impression.AdImpression
import interstitial.analytics.InterstitialShowLogger
import io.reactivex.rxjava3.core.SingleEmitter
import io.reactivex.rxjava3.core.Single

internal class UnityInterstitialProvider(di: UnityDalvaVelDi) : BaseInterstitialDalvaVel<String, UnityAdapter>(
    di.unityDalvaVelProvider, di.calendar
) {

    private val analytics: Dependencies = di.loggingDependencies

    /**
     * A null price point fails at once with an empty ad unit; otherwise, e.g. (1.2, "video") loads
     * placement video with a floor of 1.2, starting only when subscribed.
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
                val (priceFloor, placement) = pricePoint
                DalvaVelLog.logFine("[UnityInterstitial] process request with priceFloor $priceFloor & placement: $placement")

                Single.create<AdResult<Interstitial>> { emitter ->
                    requestLoad(placement, this, params, priceFloor, loadedAt, emitter)
                }
            }
        }
    }

    companion object {

        private fun requestLoad(
            placement: String,
            dalvaVel: UnityInterstitialProvider,
            params: InterstitialDalvaVelParams,
            priceFloor: Double,
            loadedAt: Long,
            emitter: SingleEmitter<AdResult<Interstitial>>
        ) {
            val listener = UnityLoadListener(dalvaVel, params, priceFloor, loadedAt, placement, emitter)
            UnityAds.load(placement, listener)
        }

        /**
         * Throws ClassCastException if provider is not a UnityAdapter; these accessors let the
         * nested listener read provider members through thiz.
         */
        private fun UnityInterstitialProvider.getUnityWrapper() = provider as UnityAdapter

        private fun UnityInterstitialProvider.getAdContext() = adType

        private fun UnityInterstitialProvider.getCalendar() = calendar

        private fun UnityInterstitialProvider.getAnalytics() = analytics
    }

    /**
     * Handles one load request and emits its outcome once through emitter.
     */
    class UnityLoadListener(
        private val thiz: UnityInterstitialProvider,
        private val params: InterstitialDalvaVelParams,
        private val priceFloor: Double,
        private val loadedAt: Long,
        private val placement: String,
        private val emitter: SingleEmitter<AdResult<Interstitial>>,
    ) : IUnityAdsLoadListener {

        /**
         * adUnit and the impression use the requested placement, while the ad is shown with the
         * callback's placementId, or an empty string when that is null. Revenue and price are the
         * floor, and shownAt is stamped when loading completes.
         */
        override fun onUnityAdsAdLoaded(placementId: String?) {
            val impressionData = AdImpression(
                adType = thiz.getAdContext(),
                id = params.impressionId,
                revenue = priceFloor,
                loadedAt = loadedAt,
                shownAt = thiz.getCalendar().currentTimeMillis,
                network = AdNetwork.UNITY_DALVAVEL,
                networkPlacement = placement
            )
            val showLogger = InterstitialShowLogger(impressionData, thiz.getAnalytics())

            val success: AdResult<Interstitial> = AdResult.Success(
                adNetwork = thiz.getUnityWrapper().adNetwork,
                adUnit = placement,
                price = priceFloor,
                priority = thiz.priority,
                ad = UnityInterstitialAd(impressionData, showLogger, placementId ?: "")
            )
            emitter.onSuccess(success)
        }

        override fun onUnityAdsFailedToLoad(
            placementId: String?,
            error: UnityAds.UnityAdsLoadError?,
            message: String?,
        ) {
            // A null error yields an empty reason string.
            val failure: AdResult<Interstitial> = AdResult.Failure(thiz.adNetwork, placement, (error?.name).orEmpty())
            emitter.onSuccess(failure)
        }
    }
}
