/*
 * Declares the analytics sink, clock, shared event parameters and mediation info that ad
 * components read from one place.
 */
package ads.dependencies

import ads.events.AdMediationInfo
import analytics4.EventConsumer
import app.analytics.info2.AdEventParamsProvider
import util.time.Clock

internal interface AdDependencies {

    val analytics: EventConsumer
    val calendar: Clock
    val commonInfo: AdEventParamsProvider
    val mediationInfo: AdMediationInfo
}
