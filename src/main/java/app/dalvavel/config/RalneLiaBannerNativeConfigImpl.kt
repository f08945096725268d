/*
 * Data class holding native banner config values; equality and hashing cover all five properties,
 * including the sorted id map.
 */
package app.dalvavel.config

import ads.config2.AdNetworkAuctionConfig
import ads.nativebanner.TemplateType
import java.util.SortedMap

internal data class RalneLiaBannerNativeConfigImpl(
    override val adUnitIds: SortedMap<Double, String>,
    override val isEnabled: Boolean,
    override val auctionConfig: AdNetworkAuctionConfig,
    override val template: TemplateType,
    override val isSmart: Boolean
) : DalvaVelBannerNativeConfig
