/*
 * Pairs an InMobiDalvaVelAdapter with an existing AdsDependencies and implements that interface by
 * forwarding each overridden property to it. Holders of this object therefore get the adapter plus
 * the same clock, event parameters, mediation info, logging dependencies and analytics. Each
 * getter reads through on every access.
 */
package ads.inmobi2

import app.ads.factory.AdsDependencies
import app.analytics.info2.AdEventParamsProvider as EventParamsProvider
import app.dependencies2.Dependencies
import ads.events.AdMediationInfo
import analytics4.EventConsumer
import app.inmobi2.InMobiDalvaVelAdapter
import util.time.Clock

internal class InMobiProviderDi(
    public val inMobiBidProvider: InMobiDalvaVelAdapter,
    private val providerDi: AdsDependencies
) : AdsDependencies {
    override val calendar: Clock
        get() = providerDi.calendar
    override val commonInfo: EventParamsProvider
        get() = providerDi.commonInfo
    override val mediationInfo: AdMediationInfo
        get() = providerDi.mediationInfo
    override val loggingDependencies: Dependencies
        get() = providerDi.loggingDependencies
    override val analytics: EventConsumer
        get() = providerDi.analytics
}
