/*
 * Gives the IronSource post-bid base its rewarded dalvavel config; adUnitSet and provider return
 * the same object, read from the wrapper's config on every access.
 */
package ads.ironsource4

import ads.ironsource3.IronSourceDalvaVelConfig
import ads.ironsource2.IronSourcePostBid
import ads.ironsource.IronSourceComponent
import ads.config2.DalvaVelConfig as PostBidConfig

internal class IronSourceDependencies(
    ironSourceWrapper: IronSourceComponent
) : IronSourcePostBid(ironSourceWrapper) {

    override val adUnitSet: PostBidConfig
        get() = provider

    override val provider: IronSourceDalvaVelConfig
        get() = wrapper.config.dalvaVelRewardedConfig
}
