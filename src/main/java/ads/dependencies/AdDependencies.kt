package ads.dependencies

import ads.events.AdMediationInfo
import analytics4.EventConsumer
import app.analytics.info2.CommonInfoProvider
import util.time.Clock

/**
 * Shared services ad components use for events, time and common info.
 */
interface AdDependencies {

    val analytics: EventConsumer
    val calendar: Clock
    val commonInfo: CommonInfoProvider
    val mediationInfo: AdMediationInfo
}
