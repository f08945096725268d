/*
 * Groups the clock, event consumer, common parameters, mediation info and ad unit data that ad
 * code receives as one scoped dependency object.
 */
package app.dependencies

import ads.events.AdMediationInfo
import ads.events.AdTypeEventData
import analytics4.EventConsumer
import app.analytics.info2.AdEventParamsProvider
import util.time.Clock

/**
 * Interface of scoped dependencies.
 */
internal interface AdDependencies {

    val calendar: Clock

    val commonInfo: AdEventParamsProvider

    val mediationInfo: AdMediationInfo

    val analytics: EventConsumer

    val adUnitInfo: AdTypeEventData
}
