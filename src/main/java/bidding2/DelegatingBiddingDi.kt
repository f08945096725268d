package bidding2

import ads.dependencies.AdDependencies
import ads.events.AdMediationInfo
import ads.manager2.AdsDependencyProvider
import analytics4.EventConsumer
import app.analytics.info2.EventParamsProvider
import app.session2.SessionTracker
import evratec.GoogleAdManagerRewardedProvider
import util.time.Clock

/**
 * Passes every shared dependency straight through to providerDi on each access, with no caching.
 * It also exposes the Google Ad Manager bid provider.
 */
class DelegatingBiddingDi(
    val googleAdManagerBidProvider: GoogleAdManagerRewardedProvider,
    private val providerDi: AdsDependencyProvider,
) : AdsDependencyProvider {

    override val clock: Clock
        get() = providerDi.clock

    override val eventParams: EventParamsProvider
        get() = providerDi.eventParams

    override val mediationInfo: AdMediationInfo
        get() = providerDi.mediationInfo

    override val loggerDi: AdDependencies
        get() = providerDi.loggerDi

    override val eventConsumer: EventConsumer
        get() = providerDi.eventConsumer

    override val sessionTracker: SessionTracker
        get() = providerDi.sessionTracker
}
