/*
 * Value holder for the post-bid setup, with instance ids kept in a SortedMap ordered by their
 * Double keys.
 */
package ads.ironsource3

import ads.config2.AdNetworkAuctionConfig
import java.util.SortedMap

internal data class IronSourceDalvaVelConfigImpl(
    override val isEnabled: Boolean,
    override val instanceIds: SortedMap<Double, String>,
    override val auctionConfig: AdNetworkAuctionConfig
) : IronSourceDalvaVelConfig
