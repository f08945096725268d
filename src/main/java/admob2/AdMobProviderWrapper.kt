package admob2

import admob.AdMobBidDi
import ads.events.AdMediationInfo
import ads.events.AdTypeEventData
import analytics4.EventConsumer
import app.ads.adunit.CurrentAdUnitProvider
import app.analytics.info2.EventParamsProvider
import app.banner.BannerHeightCalculator
import app.dependencies.AdDependencies
import banner.di.BannerDependencyProvider
import util.time.Clock

/**
 * Every BannerDependencyProvider call forwards unchanged to providerDi. The only addition is
 * ralneLiaProvider. A method added to that interface must be forwarded here too, unless it has
 * a default body, or this class will not compile.
 */
class AdMobProviderWrapper(
    val ralneLiaProvider: AdMobBidDi,
    private val providerDi: BannerDependencyProvider
) :
    BannerDependencyProvider {

    override fun getLoggerDi(): AdDependencies =
        providerDi.getLoggerDi()

    override fun getClock(): Clock =
        providerDi.getClock()

    override fun getEventParamsProvider(): EventParamsProvider =
        providerDi.getEventParamsProvider()

    override fun getAdMediationInfo(): AdMediationInfo =
        providerDi.getAdMediationInfo()

    override fun getEventConsumer(): EventConsumer =
        providerDi.getEventConsumer()

    override fun getAdUnitController(): CurrentAdUnitProvider =
        providerDi.getAdUnitController()

    override fun getBannerSizeController(): BannerHeightCalculator =
        providerDi.getBannerSizeController()

    override fun getAdTypeEventData(): AdTypeEventData =
        providerDi.getAdTypeEventData()
}
