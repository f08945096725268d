/*
 * Combines the session tracker and a logging dependency set into one AdsDependencyProvider. The
 * clock, common info, mediation info and analytics are read through from loggerDi.
 */
package ads.manager2

import ads.dependencies.AdDependencies
import ads.events.AdMediationInfo
import analytics4.EventConsumer
import app.analytics.info2.AdEventParamsProvider
import app.lifecycle.ApplicationTracker as LifecycleTracker
import app.session2.SessionTracker
import lifecycle.activity.ActivityProvider
import network.ConnectionManager
import util.time.Clock

internal class AdsDependencyProviderImpl(
    private val connectionManager: ConnectionManager,
    private val activityTracker: ActivityProvider,
    override val sessionTracker: SessionTracker,
    private val applicationTracker: LifecycleTracker,
    override val loggerDi: AdDependencies,
) : AdsDependencyProvider, AdDependencies {
    /**
     * Each getter reads loggerDi on every access instead of storing the value, so these members
     * always match what loggerDi currently returns.
     */
    override val calendar: Clock get() = loggerDi.calendar
    override val commonInfo: AdEventParamsProvider get() = loggerDi.commonInfo
    override val mediationInfo: AdMediationInfo get() = loggerDi.mediationInfo
    override val analytics: EventConsumer get() = loggerDi.analytics
}
