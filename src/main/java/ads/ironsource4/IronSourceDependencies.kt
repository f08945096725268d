package ads.ironsource4

import ads.ironsource3.IronSourceDalvaVelConfig
import ads.ironsource2.IronSourcePostBid
import ads.ironsource.IronSourceComponent
import networkconfig.PostBidConfig

internal class IronSourceDependencies(
    ironSourceWrapper: IronSourceComponent
) : IronSourcePostBid(ironSourceWrapper) {

    /**
     * Returns the same object as getProvider, read from the wrapper's config on each call.
     */
    override fun getDalvaVelConfig(): PostBidConfig {
        return getProvider()
    }

    override fun getProvider(): IronSourceDalvaVelConfig {
        return wrapper.config.dalvaVelConfig
    }
}
