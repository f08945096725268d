/*
 * Creates AppLovin MAX interstitial controllers as a Single<AdResult>. createController returns an
 * immediate Failure when the SDK is not initialized or the config is disabled. Otherwise it builds
 * a MaxInterstitialAd, wires revenue reporting and load callbacks, lets the Amazon bidder attach
 * or request a bid, and starts loading. A successful load wraps the ad in ApplovinInterstitialAd,
 * with impression data timed from the request start. A load failure is emitted as a Failure value
 * rather than an error. A shared flag decides whether the emitter's cleanup destroys the ad.
 */
package interstitial3

import android.app.Activity
import ads.applovin.MaxMediationAd
import ads.applovin.buildWaterfallInfo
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
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import java.util.concurrent.atomic.AtomicBoolean
import app.reactive.toV3

internal class ApplovinInterstitialProvider(di: BiddingDependencies) : AdControllerFactory {

    private val sdk = di.maxWrapper
    private val impressionTracker = di.loggingDependencies
    private val clock = di.calendar
    private val bidder = di.amazonLoader

    private val config: MaxMediatorConfig
        get() = sdk.config.interMediatorConfig

    /**
     * Completes when the SDK's initialization stream completes; any values it emits are dropped.
     */
    override fun observeState(): Completable = sdk.onInitialized.toObservable<Unit>().toV3().ignoreElements()

    override val isInitialized: Boolean
        get() = sdk.isInitialized()

    override val isReady: Boolean
        get() = isInitialized && config.isEnabled

    override fun createController(
        activity: Activity,
        impressionId: ImpressionId
    ): Single<AdResult> {
        // This request time is shared by the revenue and load impression data; the load completion
        // time is read separately inside onAdLoaded.
        val startTime = clock.currentTimeMillis

        // A snapshot, so the enabled check, the ad unit id and the extra params all come from one
        // config object even if the getter would return a different one later.
        val config = this.config

        return when {
            !isInitialized -> Single.just(
                AdResult.Failure(error = "Provider not initialized.")
            )
            !config.isEnabled -> Single.just(
                AdResult.Failure(error = "Provider disabled.")
            )
            !isReady -> Single.just(
                AdResult.Failure(error = "Request Rate Limited.")
            )
            else -> Single.create { emitter ->
                // Cleared once the ad is handed over, so cancelling no longer destroys it
                val dispose = AtomicBoolean(true)

                val interstitial = MaxInterstitialAd(
                    config.adUnitId,
                    activity
                )

                // Revenue events use -1L as completeTime instead of a timestamp, unlike the load
                // impression, which records when loading finished.
                interstitial.setRevenueListener { ad ->
                    sdk.onAdRevenuePaid(
                        MaxMediationAd.factory.create(
                            maxAd = ad,
                            adType = AdType.INTERSTITIAL,
                            impressionId = impressionId,
                            requestTime = startTime,
                            completeTime = -1L,
                            providerCountry = sdk.countryCode
                        )
                    )
                }

                // Config extras are set before loadAd so they apply to this load request.
                config.extraParams.forEach {
                    interstitial.setExtraParameter(it.key, it.value)
                }

                interstitial.setListener(object : AdListenerAdapter() {

                    override fun onAdLoaded(ad: MaxAd) {
                        val impressionData = MaxMediationAd.factory.create(
                            maxAd = ad,
                            adType = AdType.INTERSTITIAL,
                            impressionId = impressionId,
                            requestTime = startTime,
                            completeTime = clock.currentTimeMillis,
                            providerCountry = sdk.countryCode
                        )
                        val result = AdResult.Success(
                            interstitial = ApplovinInterstitialAd(
                                impressionData = impressionData,
                                logger = InterstitialShowLogger(
                                    impressionData = impressionData,
                                    di = impressionTracker
                                ),
                                interstitial = interstitial
                            ),
                            adInfo = buildWaterfallInfo(
                                info = ad.waterfall,
                                impressionId = impressionId,
                                adType = AdType.INTERSTITIAL
                            )
                        )

                        // This must come before onSuccess: the create emitter runs its cancellable
                        // once it terminates. Clearing the flag keeps that cleanup from destroying
                        // the ad now owned by ApplovinInterstitialAd.
                        dispose.set(false)

                        emitter.onSuccess(result)
                    }

                    // The failure goes through onSuccess and leaves the flag true, so the
                    // emitter's cleanup destroys the unused ad.
                    override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
                        emitter.onSuccess(
                            AdResult.Failure(
                                error = error.message,
                                adInfo = buildWaterfallInfo(
                                    info = error.waterfall,
                                    impressionId = impressionId,
                                    adType = AdType.INTERSTITIAL
                                )
                            )
                        )
                    }
                })

                // Runs when the subscriber disposes before a result and again after either
                // callback terminates the emitter; it destroys the ad unless the ad was handed
                // over.
                emitter.setCancellable {
                    if (dispose.get()) interstitial.destroy()
                }

                // The bid is attached before loadAd, so a stored Amazon result is already in the
                // local extras for this load.
                bidder.attachBid(interstitial)
                interstitial.loadAd()
            }
        }
    }
}
