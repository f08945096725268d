/*
 * Value holder for InMobiDalvaVelConfig; equality and copy come from the data class over all three
 * values.
 */
package dalvavel.inmobi

import ads.config2.AdNetworkAuctionConfig
import java.util.SortedMap

internal data class InMobiDalvaVelConfigImpl(
    override val isEnabled: Boolean,
    override val auctionConfig: AdNetworkAuctionConfig,
    override val placementIds: SortedMap<Double, Long>,
) : InMobiDalvaVelConfig
