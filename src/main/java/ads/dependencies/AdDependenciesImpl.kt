/*
 * Holds the ad dependencies as constructor properties; the settings reader is kept private and is
 * not exposed through the interface.
 */
package ads.dependencies

import ads.events.AdMediationInfo
import ads.settings2.SettingsReader
import analytics4.EventConsumer
import app.analytics.info2.AdEventParamsProvider
import util.time.Clock

internal class AdDependenciesImpl(
    private val settings: SettingsReader,
    override val calendar: Clock,
    override val analytics: EventConsumer,
    override val commonInfo: AdEventParamsProvider,
    override val mediationInfo: AdMediationInfo,
) : AdDependencies
