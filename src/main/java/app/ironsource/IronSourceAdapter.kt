/*
 * Adapts the IronSource component for post-bid use, serving its dalvaVelInterstitialConfig as both
 * provider and ad unit set; both getters reread wrapper.config on each access.
 */
package app.ironsource

import ads.config2.DalvaVelConfig
import ads.ironsource.IronSourceComponent
import ads.ironsource2.IronSourcePostBid
import ads.ironsource3.IronSourceDalvaVelConfig

internal class IronSourceAdapter(
    ironSourceWrapper: IronSourceComponent
) : IronSourcePostBid(ironSourceWrapper) {

    override val adUnitSet: DalvaVelConfig get() = provider

    override val provider: IronSourceDalvaVelConfig get() = wrapper.config.dalvaVelInterstitialConfig
}
