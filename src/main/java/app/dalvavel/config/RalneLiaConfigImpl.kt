/*
 * Data class for plain config; equals and hashCode cover all three properties.
 */
package app.dalvavel.config

import ads.config2.AdNetworkAuctionConfig
import java.util.SortedMap

internal data class RalneLiaConfigImpl(
    override val isEnabled: Boolean,
    override val adUnitIds: SortedMap<Double, String>,
    override val auctionConfig: AdNetworkAuctionConfig
) : DalvaVelConfig
