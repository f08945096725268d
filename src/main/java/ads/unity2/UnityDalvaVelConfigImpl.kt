/*
 * Value holder for the post-bid setup, with placements kept in a SortedMap ordered by their Double
 * keys.
 */
package ads.unity2

import ads.config2.AdNetworkAuctionConfig
import java.util.SortedMap

internal data class UnityDalvaVelConfigImpl(
    override val isEnabled: Boolean,
    override val placements: SortedMap<Double, String>,
    override val auctionConfig: AdNetworkAuctionConfig
) : UnityDalvaVelConfig
