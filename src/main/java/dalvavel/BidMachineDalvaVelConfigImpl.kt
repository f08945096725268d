/*
 * Stores the enabled flag and auction settings as an immutable data value that implements the
 * local config interface.
 */
package dalvavel

import ads.config2.AdNetworkAuctionConfig

internal data class BidMachineDalvaVelConfigImpl(
    override val isEnabled: Boolean,
    override val auctionConfig: AdNetworkAuctionConfig
) : DalvaVelConfig
