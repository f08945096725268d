/*
 * Plain data holder for the ad manager settings: enable flag, CPM step to ad unit id mapping and
 * auction config.
 */
package ads.gampostbid

import ads.config2.AdNetworkAuctionConfig
import java.util.SortedMap

internal data class GoogleAdManagerDalvaVelConfigImpl(
    override val isEnabled: Boolean,
    override val adUnitIds: SortedMap<Double, String>,
    override val auctionConfig: AdNetworkAuctionConfig
) : GoogleAdManagerDalvaVelConfig
