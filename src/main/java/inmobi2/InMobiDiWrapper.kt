package inmobi2

import ads.events.AdMediationInfo
import ads.events.AdTypeEventData
import ads.inmobi.InMobiAdapter
import analytics4.EventConsumer
import app.ads.adunit.CurrentAdUnitProvider
import app.analytics.info2.EventParamsProvider
import app.banner.BannerHeightCalculator
import app.dependencies.AdDependencies
import banner.di.BannerDependencyProvider
import util.time.Clock

/**
 * Adds the InMobi adapter to an existing banner dependency provider. Every other member is read
 * from providerDi on each access rather than cached, so later changes there show through.
 */
internal class InMobiDiWrapper(
    val inMobiBidProvider: InMobiAdapter,
    private val providerDi: BannerDependencyProvider
) : BannerDependencyProvider {
    override val clock: Clock
        get() = providerDi.clock
    override val eventParams: EventParamsProvider
        get() = providerDi.eventParams
    override val mediationInfo: AdMediationInfo
        get() = providerDi.mediationInfo
    override val loggerDi: AdDependencies
        get() = providerDi.loggerDi
    override val eventConsumer: EventConsumer
        get() = providerDi.eventConsumer
    override val bannerSizeController: BannerHeightCalculator
        get() = providerDi.bannerSizeController
    override val adUnitController: CurrentAdUnitProvider
        get() = providerDi.adUnitController
    override val adTypeEventData: AdTypeEventData
        get() = providerDi.adTypeEventData
}
