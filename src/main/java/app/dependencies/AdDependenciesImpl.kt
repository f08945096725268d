package app.dependencies

import ads.events.AdMediationInfo
import ads.events.AdTypeEventData
import ads.settings2.SettingsReader
import analytics4.EventConsumer
import app.analytics.info2.AdEventParamsProvider
import util.time.Clock

/**
 * Implementation of scoped dependencies.
 */
internal class AdDependenciesImpl(
    private val settings: SettingsReader,
    override val calendar: Clock,
    override val analytics: EventConsumer,
    override val commonInfo: AdEventParamsProvider,
    override val mediationInfo: AdMediationInfo,
    override val adUnitInfo: AdTypeEventData,
) : AdDependencies
