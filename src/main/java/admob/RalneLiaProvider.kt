/*
 * Requests a post-bid AdMob banner for one price floor and ad unit, and reports the outcome as a
 * Single of AdResult. requestBid checks its input and the registered container, then loadAd builds
 * a hidden AdView in that container and starts the load. DalvaVelLoadListener turns the SDK
 * callback into either a Success carrying an AdMobBannerAd or a Failure. Both outcomes are
 * delivered through onSuccess, and the listener never calls onError.
 */
package admob

import android.view.ViewGroup
import com.lorrafen.ads.AdNetwork
import com.lorrafen.ads.AdProvider
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import app.banner.analytics.BannerImpressionReporter
import ads.applovin.BannerSizeProvider
import ads.bannerpostbid.BannerDalvaVelAdapterBase
import ads.bannerpostbid.BannerDalvaVelParams
import ads.bidding.AdResult
import ads.solrorel.DalvaVelConfig
import admob2.AdMobProviderWrapper
import app.dependencies.AdDependencies
import banner4.BannerAd
import banner4.BannerContainer
import banner4.BannerPosition
import impression.AdImpression
import io.reactivex.rxjava3.core.Single as x_2
import io.reactivex.rxjava3.core.SingleEmitter as y_2
import privacy.AdMobExtras
import app.ext.removeFromParent
import java.util.concurrent.atomic.AtomicBoolean

internal class RalneLiaProvider(di: AdMobProviderWrapper) :
    BannerDalvaVelAdapterBase<String, AdMobBidDi>(di.ralneLiaProvider, di.calendar) {

    private val adSizeProvider: BannerSizeProvider = di.bannerSizeController
    private val cache: AdDependencies = di.loggerDi

    override fun requestBid(
        demandSource: Pair<Double, String>?,
        postParams: BannerDalvaVelParams,
        timeoutMillis: Long
    ): x_2<AdResult<BannerAd>> {
        // With no floor and ad unit pair there is nothing to request, so a Failure is returned at
        // once.
        if (demandSource == null) {
            return x_2.just(AdResult.Failure(adNetwork, "", "Unable to serve ad due to missing adUnit."))
        }

        // The pair is (floor, unit); for example, (1.5, "unitA") loads unitA and later reports 1.5
        // as the price.
        val (priceFloor, adUnitId) = demandSource
        DalvaVelConfig.logInfo("[AdMobBanner] process request with priceFloor $priceFloor & adUnit: $adUnitId")

        // The container is read once into a local, so the null check and the later use see the
        // same value.
        val container = container
        val position = container?.bannerPosition

        // Both a container and its banner position are required; without them the Failure still
        // names the ad unit.
        if (container == null || position == null) {
            return x_2.just(AdResult.Failure(adNetwork, adUnitId, "Not registered."))
        }

        // Nothing loads until subscription, and each subscription creates its own AdView and load.
        return x_2.create { emitter ->
            container.loadAd(adUnitId, postParams, priceFloor, timeoutMillis, position, emitter)
        }
    }

    private fun BannerContainer.loadAd(
        adUnitId: String,
        postParams: BannerDalvaVelParams,
        priceFloor: Double,
        timeoutMillis: Long,
        position: BannerPosition,
        emitter: y_2<AdResult<BannerAd>>
    ) {
        // The view uses the container's context and is added hidden, so it can load unseen until
        // AdMobBannerAd.show makes it visible.
        val adView = AdView(getContext())

        val adSize = adSizeProvider.getAdSize(adView.context, AdProvider.DALVAVEL)
        adView.adSize = adSize
        // Blocking descendant focus keeps the banner's inner views from taking focus.
        adView.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
        addHiddenView(adView)

        adView.adUnitId = adUnitId

        // The flag starts true, meaning this load still owns the view. The listener sets it to
        // false only when the view is handed to AdMobBannerAd.
        val isDisposed = AtomicBoolean(true)
        adView.adListener = DalvaVelLoadListener(
            provider = this@RalneLiaProvider,
            postParams = postParams,
            adView = adView,
            priceFloor = priceFloor,
            timeoutMillis = timeoutMillis,
            adUnitId = adUnitId,
            position = position,
            isDisposed = isDisposed,
            emitter = emitter
        )

        // RxJava runs this on dispose and also after onSuccess. While the flag is still true
        // (after a failure, a timeout or a cancellation), the view is destroyed and detached.
        // After a success, the view is left for the banner ad.
        emitter.setCancellable {
            if (isDisposed.get()) {
                adView.destroy()
                adView.removeFromParent()
            }
        }

        // Builds the request with the privacy extras and loads it.
        adView.loadAd(AdMobExtras.applyExtras(AdRequest.Builder()).build())
    }

    /**
     * Bridges one load's SDK callbacks to its emitter and carries the request values needed to
     * build the impression.
     */
    private class DalvaVelLoadListener(
        private val provider: RalneLiaProvider,
        private val postParams: BannerDalvaVelParams,
        private val adView: AdView,
        private val priceFloor: Double,
        private val timeoutMillis: Long,
        private val adUnitId: String,
        private val position: BannerPosition,
        private val isDisposed: AtomicBoolean,
        private val emitter: y_2<AdResult<BannerAd>>,
    ) : AdListener() {

        override fun onAdLoaded() {
            val adType = provider.adType
            val impressionId = postParams.impressionId
            val loadTimestamp = provider.calendar.currentTimeMillis
            val adNetwork = AdNetwork.ADMOB_DALVAVEL
            // The response id is null when the view has no response info.
            val responseId = adView.responseInfo?.responseId

            val impressionInfo = AdImpression(
                adType,
                impressionId,
                priceFloor,
                timeoutMillis,
                loadTimestamp,
                adNetwork,
                adUnitId,
                responseId
            )

            val logger = BannerImpressionReporter(
                impressionInfo,
                position,
                postParams.placement,
                di = provider.cache
            )

            // This must come before onSuccess, because onSuccess runs the cancellable, which would
            // otherwise destroy the view being returned.
            isDisposed.set(false)
            emitter.onSuccess(
                AdResult.Success(
                    adNetwork = provider.provider.adNetwork,
                    adUnit = adUnitId,
                    price = priceFloor,
                    priority = provider.priority,
                    ad = AdMobBannerAd(adView, impressionInfo, logger)
                )
            )
        }

        override fun onAdFailedToLoad(loadAdError: LoadAdError) {
            // A load error becomes a Failure value rather than onError. The flag is still true
            // here, so the cancellable then removes the view.
            emitter.onSuccess(AdResult.Failure(provider.adNetwork, adUnitId, loadAdError.message))
        }
    }
}
