/*
 * Serves AppLovin MAX banner loads for the Mediator interface from a pool of views created ahead
 * of time and added to a BannerContainer. attach must run first: it stores the container, fills
 * the pool and marks the manager registered, and until then loadBanner answers "Not registered.".
 * loadBanner checks state, reserves a free view (replacing it if the ad unit changed), attaches
 * any Amazon bid and returns a Single of AdResult. On success the view is handed to MaxBannerAd,
 * which frees it on destroy. A failed or disposed load frees it at once. unregister destroys every
 * pooled view.
 */
package maxbanner

import ads.applovin.MaxMediationAd
import ads.applovin.buildWaterfallInfo
import ads.max.config.MaxBannerConfig
import ads.mediation.AdParams
import ads.mediation.AdResult
import ads.mediation.Mediator
import ads.provider.AdProviderModule
import android.app.Activity
import android.widget.FrameLayout
import app.ads.adunit.CurrentAdUnitProvider
import app.banner.BannerHeightCalculator
import app.banner.BannerTypeEventEnricher
import app.config3.AdUnit
import app.ext.findActivity
import app.ext.isTablet
import banner3.BannerNetwork as BannerLog
import banner4.BannerContainer
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.MaxError
import com.lorrafen.ads.AdProvider
import com.lorrafen.ads.AdType
import impression.ImpressionId
import java.util.concurrent.atomic.AtomicBoolean
import io.reactivex.rxjava3.core.Completable as b_2
import io.reactivex.rxjava3.core.Single as x_2
import app.banner.analytics.BannerImpressionReporter

internal class BannerMediatorManager(di: AdProviderModule) : Mediator {

    private val timeSource = di.calendar
    private val impressionTracker = di.maxWrapper
    private val analyticsTracker = di.loggerDi
    /**
     * The pool. A view is free while its inUseFlag is false, and views stay in the list while they
     * are handed out.
     */
    private val bannerViews = mutableListOf<PooledBannerView>()
    /**
     * Number of views fillPool creates. With zero or less the range is empty and no view is made,
     * so every load ends in "No Loader.".
     */
    private val bannerCount = di.threadCount
    private val adUnitProvider: BannerHeightCalculator = di.bannerSizeController
    private val amazonLoader = di.amazonLoader
    private val settings: CurrentAdUnitProvider = di.adUnitController

    /**
     * Set by attach and cleared by unregister. acquireBannerView and loadBanner fail without it.
     */
    private var bannerContainer: BannerContainer? = null

    private fun getConfig(): MaxBannerConfig {
        return impressionTracker.config.bannerMediatorConfig
    }

    override val isReady: Boolean get() = isInitialized && getConfig().isEnabled

    override fun observeState(): b_2 = b_2.fromPublisher(impressionTracker.onInitialized.toFlowable<Unit>())

    /**
     * A second attach while registered is ignored and keeps the first container. If there is no ad
     * unit yet, the pool stays empty but registration still succeeds; acquireBannerView then fills
     * the pool on the first load.
     */
    override fun attach(activity: Activity, bannerContainer: BannerContainer) {
        if (isLoaded()) {
            BannerLog.logWarning("MediatorManager already registered")
            return
        }
        this.bannerContainer = bannerContainer
        settings.getAdUnit()?.let { fillPool(activity, bannerContainer, it) }
        registered = true
    }

    /**
     * Every pooled view is removed from the container and destroyed, including views currently
     * held by a MaxBannerAd.
     */
    override fun unregister() {
        registered = false
        bannerViews.forEach { view ->
            bannerContainer?.removeView(view)
            view.setRequestListener(null)
            view.destroy()
        }
        bannerContainer = null
        bannerViews.clear()
    }

    /**
     * Returns a view reserved for the caller, or null when there is no container, no ad unit, no
     * activity behind the container's context, or no free view. Example: with two pooled views
     * both held by loaded ads, a third request gets null.
     */
    private fun acquireBannerView(): PooledBannerView? {
        val container = bannerContainer ?: return null

        val adUnit = settings.getAdUnit() ?: return null

        val activity = container.getContext().findActivity()
        if (activity == null) {
            return null
        }

        if (bannerViews.isEmpty()) {
            fillPool(activity, container, adUnit)
        }

        // getAndSet(true) tests and reserves in one step, so a view whose flag is already set is
        // skipped.
        var bannerView = bannerViews.firstOrNull { !it.inUseFlag.getAndSet(true) }
        if (bannerView == null) {
            return null
        }

        // A view built for an older ad unit is replaced in place: it is destroyed and removed from
        // the pool and the container, and a new view for the current unit is added already
        // reserved. Other stale views stay until they are picked.
        if (bannerView.adUnit != adUnit) {
            bannerViews.remove(bannerView)
            container.removeView(bannerView)
            bannerView.setRequestListener(null)
            bannerView.destroy()
            bannerView = createBannerView(activity, adUnit)
            bannerViews.add(bannerView)
            container.addHiddenView(bannerView)
            bannerView.inUseFlag.set(true)
            BannerLog.logFine("[MaxBannerMediatorManager] adUnits are not equal: new view created for $adUnit")
        } else {
            BannerLog.logFine("[MaxBannerMediatorManager] adUnit wasn't changed: using banner view from pool")
        }
        return bannerView
    }

    private fun fillPool(
        activity: Activity,
        container: BannerContainer,
        adUnit: AdUnit
    ) {
        // Views are added through addHiddenView; a loaded one is made visible later by
        // MaxBannerAd.show.
        for (i in 1..bannerCount) {
            val view = createBannerView(activity, adUnit)
            bannerViews.add(view)
            container.addHiddenView(view)
        }
    }

    fun createBannerView(activity: Activity, adUnit: AdUnit): PooledBannerView {
        // Tablets get the leaderboard format; other devices get the standard banner format plus
        // force_banner.
        val size = if (activity.isTablet) MaxAdFormat.LEADER else MaxAdFormat.BANNER
        return PooledBannerView(adUnit, size, activity).apply {
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
            setExtraParameter("allow_pause_auto_refresh_immediately", "true")
            setExtraParameter("disable_auto_retries", "true")
            setExtraParameter("disable_precache", "true")
            if (!activity.isTablet) {
                setExtraParameter("force_banner", "true")
            }
            // Config extra params are set after the fixed flags above.
            getConfig().extraParams.forEach { (key, value) ->
                setExtraParameter(key, value)
            }
            if (adUnitProvider.isAdaptiveEnabled(AdProvider.MEDIATOR)) {
                setExtraParameter("adaptive_banner", "true")
            }
            // Each ad request from this view resets the impression tracker.
            setRequestListener { impressionTracker.reset() }
            // With auto refresh stopped, new loads come from loadBanner's loadAd calls rather than
            // a timer.
            stopAutoRefresh()
        }
    }

    /**
     * Reports registration by attach, not whether an ad has loaded.
     */
    override fun isLoaded(): Boolean = registered

    override val isInitialized: Boolean get() = impressionTracker.isInitialized()

    /**
     * Load failures are returned as a Single that succeeds with an ErrorResult. The guards are
     * checked in order, and the first failing one sets the message. The start time is taken and
     * the pooled view is reserved when loadBanner is called, before any subscription.
     */
    override fun loadBanner(
        impressionId: ImpressionId,
        params: AdParams,
        bannerInfoProvider: BannerTypeEventEnricher
    ): x_2<AdResult> {
        val loadTimestamp = timeSource.currentTimeMillis
        val config = getConfig()
        return when {
            !isInitialized -> x_2.just(
                AdResult.ErrorResult(
                    error = "Not initialized."
                )
            )
            !config.isEnabled -> x_2.just(
                AdResult.ErrorResult(
                    error = "Disabled."
                )
            )
            !isReady -> x_2.just(
                AdResult.ErrorResult(
                    error = "Limited."
                )
            )
            !isLoaded() -> x_2.just(
                AdResult.ErrorResult(
                    error = "Not registered."
                )
            )
            bannerContainer == null -> {
                x_2.just(
                    AdResult.ErrorResult(
                        error = "Not registered."
                    )
                )
            }
            bannerContainer?.bannerPosition == null -> {
                x_2.just(
                    AdResult.ErrorResult(
                        error = "Not registered."
                    )
                )
            }
            else -> {
                val position = bannerContainer!!.bannerPosition // safe to non-null assertion; checking the validity above
                val bannerView = acquireBannerView()
                when (bannerView) {
                    null -> x_2.just<AdResult>(AdResult.ErrorResult(error = "No Loader."))
                    else -> {
                        x_2.create { e ->
                            // stays set until an ad is delivered; otherwise the view is released on dispose
                            val flag = AtomicBoolean(true)
                            // Each paid impression is reported to the tracker with this request's
                            // impression ID and start time.
                            bannerView.setRevenueListener { adValue ->
                                impressionTracker.onAdRevenuePaid(
                                    MaxMediationAd.factory.create(
                                        maxAd = adValue,
                                        adType = AdType.BANNER,
                                        impressionId = impressionId,
                                        requestTime = loadTimestamp,
                                        completeTime = -1,
                                        providerCountry = impressionTracker.countryCode
                                    ),
                                    bannerInfoProvider = bannerInfoProvider
                                )
                            }
                            // Both callbacks emit a success. A MAX load failure becomes an
                            // ErrorResult that carries its message and waterfall.
                            bannerView.setListener(object : MaxBannerAdListener() {
                                override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
                                    val errorMessage = error.message
                                    e.onSuccess(
                                        AdResult.ErrorResult(
                                            error = errorMessage,
                                            waterfallInfo = buildWaterfallInfo(
                                                info = error.waterfall,
                                                impressionId = impressionId,
                                                adType = AdType.BANNER
                                            )
                                        )
                                    )
                                }

                                override fun onAdLoaded(ad: MaxAd) {
                                    val mediationAd = MaxMediationAd.factory.create(
                                        maxAd = ad,
                                        adType = AdType.BANNER,
                                        impressionId = impressionId,
                                        requestTime = loadTimestamp,
                                        completeTime = timeSource.currentTimeMillis,
                                        providerCountry = impressionTracker.countryCode
                                    )

                                    // Constructing MaxBannerAd replaces this listener on the view
                                    // with one that only reports clicks.
                                    val bannerAd = MaxBannerAd(
                                        bannerView,
                                        mediationAd,
                                        BannerImpressionReporter(
                                            data = mediationAd,
                                            position = position,
                                            placement = params.placement,
                                            bannerInfo = bannerInfoProvider,
                                            di = analyticsTracker
                                        )
                                    )

                                    // This must be cleared before emitting, because onSuccess then
                                    // runs the cancellable below. Clearing it first keeps the view
                                    // reserved for the new ad.
                                    flag.set(false)

                                    e.onSuccess(
                                        AdResult.SuccessResult(
                                            banner = bannerAd,
                                            waterfallInfo = buildWaterfallInfo(
                                                info = ad.waterfall,
                                                impressionId = impressionId,
                                                adType = AdType.BANNER
                                            )
                                        )
                                    )
                                }
                            })
                            // In RxJava the cancellable also runs after onSuccess disposes the
                            // emitter. So a failed load, or a disposal before loading, returns the
                            // view to the pool, while after onAdLoaded the view stays reserved.
                            e.setCancellable {
                                if (flag.get()) {
                                    bannerView.setListener(null)
                                    bannerView.inUseFlag.set(false)
                                }
                            }
                            // Any stored Amazon bid is attached before the request so its extras
                            // go out with this load. Without one, attachBid starts a fetch that
                            // serves a later load.
                            amazonLoader.attachBid(bannerView)
                            bannerView.loadAd()
                        }
                    }
                }
            }
        }
    }

    /**
     * Set by attach and cleared by unregister; read through isLoaded.
     */
    private var registered = false
}
