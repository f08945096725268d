/*
 * Pairs a PubnativeBidAdapter with an existing BannerDependencyProvider and implements that
 * interface by delegating each of its eight overridden properties. Code handed this object gets
 * the adapter plus the same clock, event parameters, mediation info, logger dependencies,
 * analytics, banner height calculator and ad-unit data.
 */
package ads.pubnative2

import analytics4.EventConsumer
import app.ads.adunit.CurrentAdUnitProvider
import app.analytics.info2.AdEventParamsProvider as EventParamsProvider
import app.banner.BannerHeightCalculator
import app.pubnative.PubnativeBidAdapter
import ads.events.AdMediationInfo
import ads.events.AdTypeEventData
import banner.di.BannerDependencyProvider
import app.dependencies.AdDependencies as BannerLoggerDependencies
import util.time.Clock

/**
 * pubnativeBidProvider is the only value stored here. Every overridden getter reads providerDi
 * again on each access rather than keeping a copy.
 */
internal class PubnativeProviderDi(
    public val pubnativeBidProvider: PubnativeBidAdapter,
    private val providerDi: BannerDependencyProvider
) : BannerDependencyProvider {
    override val calendar: Clock
        get() = providerDi.calendar
    override val commonInfo: EventParamsProvider
        get() = providerDi.commonInfo
    override val mediationInfo: AdMediationInfo
        get() = providerDi.mediationInfo
    override val loggerDi: BannerLoggerDependencies
        get() = providerDi.loggerDi
    override val analytics: EventConsumer
        get() = providerDi.analytics
    override val bannerSizeController: BannerHeightCalculator
        get() = providerDi.bannerSizeController
    override val adUnitController: CurrentAdUnitProvider
        get() = providerDi.adUnitController
    override val adUnitInfo: AdTypeEventData
        get() = providerDi.adUnitInfo
}
