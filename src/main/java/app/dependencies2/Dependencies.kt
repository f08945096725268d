package app.dependencies2

import ads.events.AdMediationInfo
import analytics4.EventConsumer
import app.analytics.info2.AdEventParamsProvider
import util.time.Clock

/**
 * What the ad event loggers (InterstitialShowLogger, InterstitialEventLogger) read from their di.
 */
internal interface Dependencies {
    val calendar: Clock
    val analytics: EventConsumer
    val commonInfo: AdEventParamsProvider
    val mediationInfo: AdMediationInfo
}
