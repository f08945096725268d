/*
 * Forwards each of the six overridden dependency properties to the wrapped providerDi, reading
 * through on every access instead of copying values, so changes in the wrapped provider show up
 * here. It also exposes the given Google Ad Manager rewarded provider alongside those
 * dependencies.
 */
package bidding2

import ads.dependencies.AdDependencies
import ads.events.AdMediationInfo
import ads.manager2.AdsDependencyProvider
import analytics4.EventConsumer
import app.analytics.info2.AdEventParamsProvider as EventParamsProvider
import app.session2.SessionTracker
import evratec.GoogleAdManagerRewardedProvider
import util.time.Clock

internal class DelegatingBiddingDi(
    val googleAdManagerBidProvider: GoogleAdManagerRewardedProvider,
    private val providerDi: AdsDependencyProvider,
) : AdsDependencyProvider {

    override val calendar: Clock
        get() = providerDi.calendar

    override val commonInfo: EventParamsProvider
        get() = providerDi.commonInfo

    override val mediationInfo: AdMediationInfo
        get() = providerDi.mediationInfo

    override val loggerDi: AdDependencies
        get() = providerDi.loggerDi

    override val analytics: EventConsumer
        get() = providerDi.analytics

    override val sessionTracker: SessionTracker
        get() = providerDi.sessionTracker
}
