/*
 * Requests an InMobi banner bid for a price floor and a placement id, and emits a single AdResult
 * through an RxJava Single. requestBid returns an immediate Failure when the ad unit, the
 * container or its position is missing. Otherwise it returns a Single whose subscription runs
 * loadBanner. loadBanner builds the view, turns a load success into a Success wrapping an
 * InMobiBannerAd and a load failure into a Failure, and then starts the load. A shared
 * AtomicBoolean lets cancellation destroy the view only while no ad has been delivered.
 */
package ads.inmobi

import ads.bannerpostbid.BannerDalvaVelAdapterBase
import ads.bannerpostbid.BannerDalvaVelParams
import ads.bidding.AdResult
import ads.solrorel.DalvaVelConfig
import app.dependencies.AdDependencies
import app.ext.isTablet
import app.banner.analytics.BannerImpressionReporter
import banner4.BannerAd
import banner4.BannerContainer
import banner4.BannerPosition
import com.lorrafen.ads.AdNetwork
import com.inmobi.ads.AdMetaInfo
import com.inmobi.ads.InMobiAdRequestStatus
import com.inmobi.ads.InMobiBanner
import com.inmobi.ads.listeners.BannerAdEventListener
import impression.AdImpression
import inmobi2.InMobiDiWrapper
import java.util.concurrent.atomic.AtomicBoolean
import io.reactivex.rxjava3.core.Single as x_2
import io.reactivex.rxjava3.core.SingleEmitter as y_2
import kotlin.Pair as p_2

internal class InMobiBannerLoader(di: InMobiDiWrapper) :
    BannerDalvaVelAdapterBase<Long, InMobiAdapter>(di.inMobiBidProvider, di.calendar) {

    private val logger: AdDependencies = di.loggerDi


    @Suppress("LongMethod")
    override fun requestBid(
        adUnit: p_2<Double, Long>?,
        params: BannerDalvaVelParams,
        loadedAt: Long
    ): x_2<AdResult<BannerAd>> = adUnit?.let {
        // The pair carries the price floor first and the placement id second, so (1.5, 123L)
        // requests placement 123 with a floor of 1.5.
        val priceFloor = adUnit.first
        val placementId = adUnit.second

        DalvaVelConfig.logInfo(
            "[InMobiBanner] process request with priceFloor $priceFloor & placementId: $placementId"
        )

        val bannerContainer = container
        val postion = bannerContainer?.bannerPosition

        // Without a container or a position there is nowhere to attach the banner, so a Failure is
        // returned without contacting InMobi.
        if (bannerContainer == null || postion == null) {
            x_2.just(
                AdResult.Failure(
                    adNetwork,
                    placementId.toString(),
                    "Not registered."
                )
            )
        } else {
            // Single.create runs loadBanner once per subscription, so each subscriber gets its own
            // view and load.
            x_2.create { emitter ->
                loadBanner(
                    bannerContainer,
                    placementId,
                    this,
                    params,
                    priceFloor,
                    loadedAt,
                    postion,
                    emitter
                )
            }
        }
    } ?: run {
        // A null ad unit gives a Failure with an empty ad unit string.
        x_2.just(
            AdResult.Failure(
                adNetwork,
                "",
                "Unable to serve ad due to missing adUnit."
            )
        )
    }

    companion object {

        private fun loadBanner(
            bannerContainer: BannerContainer,
            placementId: Long,
            inMobiBannerLoader: InMobiBannerLoader,
            params: BannerDalvaVelParams,
            priceFloor: Double,
            loadedAt: Long,
            position: BannerPosition,
            emitter: y_2<AdResult<BannerAd>>
        ) {
            val context = bannerContainer.getContext()
            // Tablets request 728x90 and other devices 320x50, and auto refresh and animation are
            // turned off.
            val isTablet = isTablet(context)
            val inMobiBannerView = InMobiBanner(context, placementId).apply {
                setAnimationType(InMobiBanner.AnimationType.ANIMATION_OFF)
                setEnableAutoRefresh(false)
                setBannerSize(
                    if (isTablet) 728 else 320,
                    if (isTablet) 90 else 50
                )
            }

            // True means the view is still owned here and is destroyed on cancel. Success sets it
            // to false because the view then belongs to the returned InMobiBannerAd.
            val dispose: AtomicBoolean = AtomicBoolean(true)
            val listener = object : BannerAdEventListener() {
                override fun onAdLoadSucceeded(
                    ad: InMobiBanner,
                    adMetaInfo: AdMetaInfo
                ) {
                    // Revenue is recorded as the price floor, and shownAt is the clock time at
                    // load success.
                    val impressionData = AdImpression(
                        adType = inMobiBannerLoader.adType,
                        id = params.impressionId,
                        revenue = priceFloor,
                        loadedAt = loadedAt,
                        shownAt = inMobiBannerLoader.calendar.currentTimeMillis,
                        network = AdNetwork.INMOBI_DALVAVEL,
                        networkPlacement = placementId.toString(),
                        creativeId = adMetaInfo.creativeID
                    )

                    val logger = BannerImpressionReporter(
                        data = impressionData,
                        position = position,
                        placement = params.placement,
                        di = inMobiBannerLoader.logger
                    )

                    // Cleared before emitting, because RxJava disposes the emitter after onSuccess
                    // and runs the cancellable, which would otherwise destroy the view now held by
                    // the ad.
                    dispose.set(false)
                    emitter.onSuccess(
                        AdResult.Success(
                            adNetwork = inMobiBannerLoader.provider.adNetwork,
                            adUnit = placementId.toString(),
                            price = priceFloor,
                            priority = inMobiBannerLoader.priority,
                            ad = InMobiBannerAd(
                                inMobiBannerView,
                                impressionData,
                                logger,
                                bannerContainer
                            )
                        )
                    )
                }

                override fun onAdLoadFailed(
                    ad: InMobiBanner,
                    adRequestStatus: InMobiAdRequestStatus
                ) {
                    // A failure is delivered through onSuccess, so the Single never errors. The
                    // flag stays true, so the view is destroyed when the emitter disposes.
                    emitter.onSuccess(
                        AdResult.Failure(
                            adNetwork = inMobiBannerLoader.adNetwork,
                            adUnit = placementId.toString(),
                            error = adRequestStatus.message
                        )
                    )
                }
            }

            // Destroy the banner view if the request is disposed before the ad is delivered
            emitter.setCancellable { destroyIfDisposed(dispose, inMobiBannerView) }
            inMobiBannerView.setListener(listener)
            inMobiBannerView.load()
        }

        /**
         * Runs as the emitter's cancellable and destroys the view only while the flag is still
         * true.
         */
        private fun destroyIfDisposed(
            dispose: AtomicBoolean,
            inMobiBannerView: InMobiBanner
        ) {
            if (dispose.get()) {
                inMobiBannerView.destroy()
            }
        }
    }
}
