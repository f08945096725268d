/*
 * Builds the IronSource dalvavel config for one ad type from an optional ads config. Subclasses
 * supply only the raw price-to-instance map through getPrices. toConfig rescales its keys into a
 * fresh sorted map, derives the enabled flag from that map and the network setup, and pairs both
 * with the inherited buildResult output. The constructor's ad type drives both the network check
 * and buildResult. With a null config the shown subclasses return no prices, so the result is
 * disabled with empty prices.
 */
package app.ads.dalvavel

import ads.interstitial2.AdsConfigDto
import ads.ironsource3.IronSourceDalvaVelConfig
import ads.ironsource3.IronSourceDalvaVelConfigImpl
import adsutils.scaleDown
import app.zaltero.isAdNetworkInConfig
import app.ads.revenue.AdResultMapper
import com.lorrafen.ads.AdNetwork
import com.lorrafen.ads.AdProvider
import com.lorrafen.ads.AdType
import java.util.SortedMap

internal abstract class AbstractDalvaVelConfigMapper(private val adType: AdType) : AdResultMapper() {

    private fun isDalvaVelAvailable(
        config: AdsConfigDto?,
        prices: SortedMap<Double, String>
    ): Boolean {
        // Enabled only when IronSource is configured as the dalvavel network for this ad type and
        // at least one price exists.
        return isAdNetworkInConfig(config, adType, AdProvider.DALVAVEL, AdNetwork.IRONSOURCE)
                && prices.isNotEmpty()
    }

    private fun toSortedPrices(map: SortedMap<Double, String>?): SortedMap<Double, String> {
        val sortedPrices = sortedMapOf<Double, String>()
        // A null map gives empty prices, which disables dalvavel.
        map?.entries?.forEach { entry ->
            val price = entry.key
            // Keys are rescaled but values kept; if two prices scale to the same key, the later
            // one in ascending order overwrites the earlier.
            sortedPrices[scaleDown(price)] = entry.value
        }
        return sortedPrices
    }

    protected abstract fun getPrices(config: AdsConfigDto?): SortedMap<Double, String>?

    fun toConfig(config: AdsConfigDto?): IronSourceDalvaVelConfig {
        // Prices are built first because availability is judged on the rescaled map, not the raw
        // one.
        val prices = toSortedPrices(getPrices(config))
        val enabled = isDalvaVelAvailable(config, prices)

        // May be null; it is passed on to buildResult unchanged.
        val dalvaVel = config?.networksConfig?.ironSourceConfig?.dalvaVelConfig
        val auctionConfig = buildResult(config, dalvaVel, adType)
        return IronSourceDalvaVelConfigImpl(enabled, prices, auctionConfig)
    }

}
