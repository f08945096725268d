/*
 * Adapts a BannerDependencyProvider for InMobi banners by forwarding every provider property to
 * the wrapped providerDi, while also carrying the InMobi adapter as a public value.
 */
package inmobi2

import ads.events.AdMediationInfo
import ads.events.AdTypeEventData
import ads.inmobi.InMobiAdapter
import analytics4.EventConsumer
import app.ads.adunit.CurrentAdUnitProvider
import app.analytics.info2.AdEventParamsProvider as EventParamsProvider
import app.banner.BannerHeightCalculator
import app.dependencies.AdDependencies
import banner.di.BannerDependencyProvider
import util.time.Clock

internal class InMobiDiWrapper(
    val inMobiBidProvider: InMobiAdapter,
    private val providerDi: BannerDependencyProvider
) : BannerDependencyProvider {
    /**
     * Each property is a getter, so every read goes to providerDi at that moment and nothing is
     * cached here; a new provider property must be forwarded the same way.
     */
    override val calendar: Clock
        get() = providerDi.calendar
    override val commonInfo: EventParamsProvider
        get() = providerDi.commonInfo
    override val mediationInfo: AdMediationInfo
        get() = providerDi.mediationInfo
    override val loggerDi: AdDependencies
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
