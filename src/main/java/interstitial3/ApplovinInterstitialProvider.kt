package interstitial3

import android.app.Activity
import ads.applovin.MaxMediationAd
import ads.applovin.WaterfallInfoMapper
import ads.manager.AdControllerFactory
import ads.manager.AdResult
import ads.max.config.MaxMediatorConfig
import bidding3.BiddingDependencies
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxInterstitialAd
import com.lorrafen.ads.AdType
import impression.ImpressionId
import interstitial.analytics.InterstitialShowLogger
import lv.b_2
import lv.x_2
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Creates Applovin interstitials for each request.
 */
class ApplovinInterstitialProvider(di: BiddingDependencies) : AdControllerFactory {

    private val sdk = di.maxWrapper
    private val impressionTracker = di.metricsConfig
    private val clock = di.priceFloors
    private val bidder = di.amazonLoader

    private val config: MaxMediatorConfig
        get() = sdk.config.mediatorConfig

    override val onInitialized: b_2
        get() = sdk.onInitialized

    override val isInitialized: Boolean
        get() = sdk.isInitialized

    override val isReady: Boolean
        get() = isInitialized && config.isEnabled

    override fun createController(
        activity: Activity,
        impressionId: ImpressionId
    ): x_2<AdResult> {
        // Taken before any checks; both the revenue event and the load result report it as the
        // load start.
        val startTime = clock.currentTimeMillis

        // A snapshot, so one request uses the same config throughout even if the provider's config
        // changes.
        val config = this.config

        return when {
            !isInitialized -> x_2.v(
                AdResult.Failure(message = "Provider not initialized.")
            )
            !config.isEnabled -> x_2.v(
                AdResult.Failure(message = "Provider disabled.")
            )
            !isReady -> x_2.v(
                AdResult.Failure(message = "Request Rate Limited.")
            )
            else -> x_2.h { emitter ->
                // Cleared once the ad is handed over, so cancelling no longer destroys it
                val dispose = AtomicBoolean(true)

                val interstitial = MaxInterstitialAd(
                    config.adUnitId,
                    activity
                )

                interstitial.setRevenueListener { ad ->
                    sdk.onAdEvent(
                        MaxMediationAd.factory.createMediationAd(
                            ad = ad,
                            adType = AdType.INTERSTITIAL,
                            impressionId = impressionId,
                            loadStartTime = startTime,
                            loadEndTime = -1L,
                            countryCode = sdk.countryCode
                        )
                    )
                }

                // Server extra parameters are applied before any bid extras are attached.
                config.extraParams.forEach {
                    interstitial.setExtraParameter(it.key, it.value)
                }

                interstitial.setListener(object : AdListenerAdapter() {

                    override fun onAdLoaded(ad: MaxAd) {
                        val impressionData = MaxMediationAd.factory.createMediationAd(
                            ad = ad,
                            adType = AdType.INTERSTITIAL,
                            impressionId = impressionId,
                            loadStartTime = startTime,
                            loadEndTime = clock.currentTimeMillis,
                            countryCode = sdk.countryCode
                        )
                        val result = AdResult.Success(
                            adController = ApplovinInterstitialAd(
                                impressionData = impressionData,
                                logger = InterstitialShowLogger(
                                    impressionData = impressionData,
                                    impressionTracker = impressionTracker
                                ),
                                interstitial = interstitial
                            ),
                            waterfallInfo = WaterfallInfoMapper.buildWaterfallInfo(
                                waterfall = ad.waterfall,
                                impressionId = impressionId,
                                adType = AdType.INTERSTITIAL
                            )
                        )

                        // Must be set before emitting, because ApplovinInterstitialAd now owns the
                        // interstitial and destroys it itself.
                        dispose.set(false)

                        emitter.onSuccess(result)
                    }

                    override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
                        // Failures are still emitted as a result, carrying the waterfall. The
                        // dispose flag stays true, so the cleanup registered below still destroys
                        // this interstitial.
                        emitter.onSuccess(
                            AdResult.Failure(
                                message = error.message,
                                waterfallInfo = WaterfallInfoMapper.buildWaterfallInfo(
                                    waterfall = error.waterfall,
                                    impressionId = impressionId,
                                    adType = AdType.INTERSTITIAL
                                )
                            )
                        )
                    }
                })

                emitter.b {
                    if (dispose.get()) interstitial.destroy()
                }

                // Runs last, after the listeners are set up.
                bidder.attachBid(interstitial)
            }
        }
    }
}
