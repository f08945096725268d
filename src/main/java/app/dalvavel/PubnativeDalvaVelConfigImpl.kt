package app.dalvavel

import ads.config2.AdNetworkAuctionConfig
import java.util.SortedMap

/**
 * Implementation of [PubnativeDalvaVelConfig].
 */
internal data class PubnativeDalvaVelConfigImpl(

    override val isEnabled: Boolean,

    override val auctionConfig: AdNetworkAuctionConfig,

    override val zoneIds: SortedMap<Double, String>
) : PubnativeDalvaVelConfig
