/*
 * Loads AppLovin MAX rewarded ads and reports the outcome as a Single of AdResult. Availability
 * comes from the wrapped provider's initialization flag and the rewarded mediator config, and
 * loadAd returns a Failure straight away when either is off. Otherwise it creates a MaxRewardedAd,
 * attaches revenue and load listeners and extra parameters, applies the loader's bid and starts
 * loading. Both load outcomes arrive through onSuccess, so these listeners never make the Single
 * error. A shared flag decides whether disposal destroys the ad instance.
 */
package app.rewardedads

import android.app.Activity
import ads.applovin.MaxMediationAd
import ads.applovin.buildWaterfallInfo
import ads.di.AdProviderDi
import ads.loader.AdLoader2
import ads.loader.AdResult
import ads.max.config.MaxMediatorConfig
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxRewardedAd
import com.lorrafen.ads.AdType
import impression.ImpressionId
import java.util.concurrent.atomic.AtomicBoolean
import app.reactive.toV3
import eventlog.RevenueRecord
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single

internal class RewardedAdProvider(
        di : AdProviderDi
) : AdLoader2 {

    private val dateTime = di.calendar
    private val sessionTracker = di.sessionTracker
    private val provider = di.maxWrapper
    private val loggerDi = di.loggerDi
    private val loader = di.amazonLoader

    override val isInitialized: Boolean
        get() = provider.isInitialized()

    /**
     * True only when the provider is initialized and the rewarded config is enabled.
     */
    override val isReady: Boolean
        get() = isInitialized && config.isEnabled

    private val config: MaxMediatorConfig
        get() = provider.config.rewardedMediatorConfig

    /**
     * Completes once the provider's onInitialized stream completes, and ignores any values it
     * emits.
     */
    override fun observeState(): Completable = provider.onInitialized.toObservable<Unit>().toV3().ignoreElements()

    override fun loadAd(activity: Activity, impressionId: ImpressionId): Single<AdResult> {
        // Taken before the early checks so that both the revenue and load records share the same
        // request time.
        val startTime = dateTime.currentTimeMillis
        // Reads the config once so that every check and the ad setup below use the same snapshot.
        val config = config
        if (!isInitialized) {
            return Single.just(AdResult.Failure("Provider not initialized."))
        }

        if (!config.isEnabled) {
            return Single.just(AdResult.Failure("Provider disabled."))
        }

        if (!isReady) {
            return Single.just(AdResult.Failure("Request Rate Limited."))
        }

        return Single.create { emitter ->
            // the ad is destroyed on dispose unless it has loaded
            val shouldDestroy = AtomicBoolean(true)
            // The instance is obtained for this load and is either destroyed on disposal or handed
            // to the caller inside the success result.
            val maxRewarded = MaxRewardedAd.getInstance(config.adUnitId, activity)

            // Revenue events are created with completeTime -1 because this listener has no load
            // completion time of its own.
            maxRewarded.setRevenueListener { maxAd ->
                provider.onAdRevenuePaid(
                        MaxMediationAd.factory.create(
                                maxAd = maxAd,
                                adType = AdType.REWARDED,
                                impressionId = impressionId,
                                requestTime = startTime,
                                completeTime = -1L,
                                providerCountry = provider.countryCode
                        )
                )
            }

            config.extraParams.forEach {
                maxRewarded.setExtraParameter(it.key, it.value)
            }

            maxRewarded.setListener(object : RewardedAdListenerAdapter() {
                // A load failure is emitted as a successful Failure result that carries the
                // waterfall details. shouldDestroy stays true, so disposing the emitter afterwards
                // destroys the ad.
                override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
                    val errorMessage = error.message
                    emitter.onSuccess(
                            AdResult.Failure(errorMessage,
                                    buildWaterfallInfo(
                                            error.waterfall,
                                            impressionId,
                                            AdType.REWARDED
                                    ))
                    )
                }

                override fun onAdLoaded(ad: MaxAd) {
                    val endTime = dateTime.currentTimeMillis
                    val maxMediationAd = MaxMediationAd.factory.create(
                            maxAd = ad,
                            adType = AdType.REWARDED,
                            impressionId = impressionId,
                            requestTime = startTime,
                            completeTime = endTime,
                            providerCountry = provider.countryCode
                    )
                    val record = RevenueRecord(maxMediationAd, loggerDi)
                    // Wraps the loaded ad together with its revenue record and the session
                    // tracker, and passes the MaxRewardedAd on so the caller can show it.
                    val response = AppLovinRewardedAd(maxMediationAd, record, sessionTracker, maxRewarded)
                    val result = AdResult.Success(response,
                            buildWaterfallInfo(
                                    ad.waterfall,
                                    impressionId,
                                    AdType.REWARDED
                            )
                    )
                    // Must happen before onSuccess, because completing the emitter disposes it and
                    // runs the cancellable below. Without this step, that cancellable would
                    // destroy the ad just handed to the caller.
                    shouldDestroy.set(false)
                    emitter.onSuccess(result)
                }
            })

            // Registered before loading starts, so a subscriber that disposes early still has the
            // pending ad destroyed.
            emitter.setCancellable {
                if (shouldDestroy.get()) {
                    maxRewarded.destroy()
                }
            }
            // The bid is applied to this instance before loadAd, so the load request it starts
            // includes that bid.
            loader.applyBid(maxRewarded)
            maxRewarded.loadAd()
        }
    }
}
