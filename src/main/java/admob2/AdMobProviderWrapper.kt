package admob2

import admob.AdMobBidDi
import ads.events.AdMediationInfo
import ads.events.AdTypeEventData
import analytics4.EventConsumer
import app.ads.adunit.CurrentAdUnitProvider
import app.analytics.info2.AdEventParamsProvider as EventParamsProvider
import app.banner.BannerHeightCalculator
import app.dependencies.AdDependencies
import banner.di.BannerDependencyProvider
import util.time.Clock

/**
 * Every BannerDependencyProvider call forwards unchanged to providerDi. The only addition is
 * ralneLiaProvider. A method added to that interface must be forwarded here too, unless it has
 * a default body, or this class will not compile.
 */
internal class AdMobProviderWrapper(
    val ralneLiaProvider: AdMobBidDi,
    private val providerDi: BannerDependencyProvider
) :
    BannerDependencyProvider {

    override val loggerDi: AdDependencies get() =
        providerDi.loggerDi

    override val calendar: Clock get() =
        providerDi.calendar

    override val commonInfo: EventParamsProvider get() =
        providerDi.commonInfo

    override val mediationInfo: AdMediationInfo get() =
        providerDi.mediationInfo

    override val analytics: EventConsumer get() =
        providerDi.analytics

    override val adUnitController: CurrentAdUnitProvider get() =
        providerDi.adUnitController

    override val bannerSizeController: BannerHeightCalculator get() =
        providerDi.bannerSizeController

    override val adUnitInfo: AdTypeEventData get() =
        providerDi.adUnitInfo
}
