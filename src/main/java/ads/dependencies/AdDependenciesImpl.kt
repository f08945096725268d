package ads.dependencies

import ads.events.AdMediationInfo
import ads.settings2.SettingsReader
import analytics4.EventConsumer
import app.analytics.info2.CommonInfoProvider
import util.time.Clock

/**
 * settings is kept private and is not part of AdDependencies.
 */
class AdDependenciesImpl(
    private val settings: SettingsReader,
    override val calendar: Clock,
    override val analytics: EventConsumer,
    override val commonInfo: CommonInfoProvider,
    override val mediationInfo: AdMediationInfo,
) : AdDependencies
