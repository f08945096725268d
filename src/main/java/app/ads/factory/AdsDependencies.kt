package app.ads.factory

import ads.events.AdMediationInfo
import analytics4.EventConsumer
import app.analytics.info2.AdEventParamsProvider
import app.dependencies2.Dependencies
import util.time.Clock

/**
 * What every ad provider DI object hands on; the per-network DI classes delegate each member to
 * the providerDi they wrap.
 */
internal interface AdsDependencies {
    val calendar: Clock
    val commonInfo: AdEventParamsProvider
    val mediationInfo: AdMediationInfo
    val loggingDependencies: Dependencies
    val analytics: EventConsumer
}
