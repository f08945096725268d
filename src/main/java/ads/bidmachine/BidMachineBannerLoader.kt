/*
 * Loads a BidMachine banner for a bidding round and reports the outcome as an AdResult through an
 * RxJava Single. requestBid checks for a registered container and position, and loadBanner creates
 * a hidden BannerView, sends a request with the scaled-up floor and attaches a BannerLoadListener.
 * The listener emits Failure on error. On load it builds impression data and a BidMachineBanner
 * and emits Success. A shared AtomicBoolean decides whether ending the Single destroys the view:
 * it starts true and is cleared once a loaded ad is handed off.
 */
package ads.bidmachine

import ads.bannerpostbid.BannerDalvaVelAdapterBase
import ads.bannerpostbid.BannerDalvaVelParams
import ads.bidding.AdResult
import ads.solrorel.DalvaVelConfig
import adsutils.scaleDown
import adsutils.scaleUp
import app.ext.isTablet
import app.ext.removeFromParent
import app.banner.analytics.BannerImpressionReporter
import banner4.BannerAd
import banner4.BannerContainer
import banner4.BannerPosition
import com.lorrafen.ads.AdNetwork
import impression.AdImpression
import io.bidmachine.PriceFloorParams
import io.bidmachine.banner.BannerRequest
import io.bidmachine.banner.BannerSize
import io.bidmachine.banner.BannerView
import io.bidmachine.banner.SimpleBannerListener
import io.bidmachine.utils.BMError
import java.util.concurrent.atomic.AtomicBoolean
import io.reactivex.rxjava3.core.Single as x_2
import io.reactivex.rxjava3.core.SingleEmitter as y_2
import dalvavel.provider.DalvaVelDiWrapper

internal class BidMachineBannerLoader(di: DalvaVelDiWrapper) :
    BannerDalvaVelAdapterBase<String, BidMachineAdapter>(di.dalvaVelProvider, di.calendar) {

    private val logger = di.loggerDi

    override fun requestBid(
        priceFloorAndUnit: Pair<Double, String>?,
        params: BannerDalvaVelParams,
        requestedAt: Long,
    ): x_2<AdResult<BannerAd>> {

        // Without a floor-and-unit pair the floor is 0.0 and the unit is empty.
        val priceFloor = priceFloorAndUnit?.first ?: 0.0
        val adUnit = priceFloorAndUnit?.second ?: ""

        DalvaVelConfig.logConfig("[BidMachineBanner] process request with priceFloor $priceFloor")

        // The container is read once into a local, so the null checks and the later load use the
        // same reference.
        val bannerContainer = container
        val bannerPosition = bannerContainer?.bannerPosition
        // With no container or position, no view is created and the Single succeeds at once with a
        // Failure value instead of erroring.
        if (bannerContainer == null || bannerPosition == null) {
            return x_2.just(
                AdResult.Failure(
                    adNetwork = adNetwork,
                    adUnit = adUnit,
                    error = "Not registered."
                )
            )
        }

        // Single.create defers the load until subscription, and each subscription starts its own
        // BannerView and request.
        return x_2.create<AdResult<BannerAd>> { emitter ->
            loadBanner(
                container = bannerContainer,
                priceFloor = priceFloor,
                loader = this,
                requestParams = params,
                requestedAt = requestedAt,
                adUnit = adUnit,
                position = bannerPosition,
                emitter = emitter
            )
        }
    }

    /**
     * Nested rather than inner, so it gets the loader and all request data through its
     * constructor.
     */
    private class BannerLoadListener(
        private val priceFloor: Double,
        private val loader: BidMachineBannerLoader,
        private val requestParams: BannerDalvaVelParams,
        private val requestedAt: Long,
        private val adUnit: String,
        private val position: BannerPosition,
        private val view: BannerView,
        private val request: BannerRequest,
        private val dispose: AtomicBoolean,
        private val emitter: y_2<AdResult<BannerAd>>
    ) : SimpleBannerListener() {

        /**
         * A load error becomes a Failure value carrying BidMachine's message. The flag stays true,
         * so the view is destroyed when the emitter finishes.
         */
        override fun onAdLoadFailed(ad: BannerView, error: BMError) {
            emitter.onSuccess(
                AdResult.Failure(
                    adNetwork = loader.adNetwork,
                    adUnit = adUnit,
                    error = error.message
                )
            )
        }

        override fun onAdLoaded(ad: BannerView) {
            // With an auction result, its price passed through scaleDown is used as both revenue
            // and bid price. Otherwise the requested floor is used, e.g. no result with floor 0.5
            // gives 0.5.
            val finalPriceFloor = ad.auctionResult?.run {
                scaleDown(price)
            } ?: priceFloor

            // loadedAt is the caller's request time, while shownAt is the loader clock's time when
            // this load callback runs.
            val adInfo = AdImpression(
                adType = loader.adType,
                id = requestParams.impressionId,
                revenue = finalPriceFloor,
                loadedAt = requestedAt,
                shownAt = loader.calendar.currentTimeMillis,
                network = AdNetwork.BIDMACHINE_DALVAVEL,
                networkPlacement = adUnit,
                creativeId = ad.auctionResult?.creativeId
            )
            
            val bannerLogger = BannerImpressionReporter(
                data = adInfo,
                position = position,
                placement = requestParams.placement,
                di = loader.logger
            )

            // The banner keeps the same request so it can later report a mediation win or loss.
            val bannerAd = BidMachineBanner(
                bmBannerView = view,
                impressionData = adInfo,
                logger = bannerLogger,
                request = request
            )

            // Cleared before onSuccess because finishing the emitter also runs its cancellable.
            // With the flag false, disposeBanner leaves the view alive for the returned
            // BidMachineBanner.
            dispose.set(false)
            emitter.onSuccess(
                AdResult.Success(
                    adNetwork = loader.provider.adNetwork,
                    adUnit = adUnit,
                    price = finalPriceFloor,
                    priority = loader.priority,
                    ad = bannerAd
                )
            )
        }
    }

    companion object {

        private fun loadBanner(
            container: BannerContainer,
            priceFloor: Double,
            loader: BidMachineBannerLoader,
            requestParams: BannerDalvaVelParams,
            requestedAt: Long,
            adUnit: String,
            position: BannerPosition,
            emitter: y_2<AdResult<BannerAd>>
        ) {
            // The view is attached hidden to the container before loading, and only
            // BidMachineBanner.show makes it visible.
            val bannerView = BannerView(container.getContext())
            container.addHiddenView(bannerView)

            // Tablets request 728x90 and every other device 320x50.
            val bannerSize: BannerSize =
                if (container.getContext().isTablet()) BannerSize.Size_728x90
                else BannerSize.Size_320x50
            
            // The floor goes to BidMachine through scaleUp, while the price it returns comes back
            // through scaleDown in onAdLoaded.
            val bannerRequest = BannerRequest.Builder()
                .setSize(bannerSize)
                .setPriceFloorParams(
                    PriceFloorParams().addPriceFloor(
                        scaleUp(
                            priceFloor
                        )
                    )
                )
                .build()

            // True means this load still owns the view and must destroy it if the Single ends
            // without a handed-off ad.
            val dispose = AtomicBoolean(true)

            val listener = BannerLoadListener(
                priceFloor = priceFloor,
                loader = loader,
                requestParams = requestParams,
                requestedAt = requestedAt,
                adUnit = adUnit,
                position = position,
                view = bannerView,
                request = bannerRequest,
                dispose = dispose,
                emitter = emitter
            )

            // The listener and the cancellable are both set before load, so every callback and any
            // early dispose are covered.
            bannerView.setListener(listener)

            emitter.setCancellable {
                disposeBanner(dispose, bannerView)
            }

            bannerView.load(bannerRequest)
        }

        /**
         * Acts only while the flag is true. Once a Success has handed the view to
         * BidMachineBanner, that class's destroy handles cleanup.
         */
        private fun disposeBanner(
            dispose: AtomicBoolean,
            bannerView: BannerView
        ) {
            if (dispose.get()) {
                bannerView.setListener(null)
                bannerView.destroy()
                bannerView.removeFromParent()
            }
        }
    }
}
