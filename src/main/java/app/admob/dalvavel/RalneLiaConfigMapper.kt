/*
 * Turns the ads config into one DalvaVel config for a single ad type. Subclasses supply only the
 * ad unit map. buildConfig normalizes that map's price keys, then enables the type only when the
 * network is configured for it and units remain. It also attaches an auction result from the
 * inherited buildResult.
 */
package app.admob.dalvavel

import adsutils.scaleDown
import app.zaltero.isAdNetworkInConfig
import app.ads.revenue.AdResultMapper
import com.lorrafen.ads.AdNetwork
import com.lorrafen.ads.AdProvider
import com.lorrafen.ads.AdType
import ads.gampostbid.GoogleAdManagerDalvaVelConfig
import ads.gampostbid.GoogleAdManagerDalvaVelConfigImpl
import ads.interstitial2.AdsConfigDto
import java.util.SortedMap

internal abstract class RalneLiaConfigMapper(
    private val adType: AdType
) : AdResultMapper() {

    /**
     * A null map becomes an empty sorted map. If two keys scale down to equal values, mapKeys
     * keeps the later entry, which is the one with the larger original key. toSortedMap then
     * orders the map by the scaled keys.
     */
    private fun normalizePrices(map: SortedMap<Double, String>?): SortedMap<Double, String> {
        val normalizedMap = map?.mapKeys { entry ->
            scaleDown(entry.key)
        }?.toSortedMap() ?: sortedMapOf()

        return normalizedMap
    }

    /**
     * Both conditions are required. A network that is configured but has an empty unit map stays
     * disabled.
     */
    protected fun isDalvaVelAvailable(
        config: AdsConfigDto?,
        adUnitIds: SortedMap<Double, String>
    ): Boolean {
        val admobKitEnabled = isAdNetworkInConfig(
            config,
            adType,
            AdProvider.DALVAVEL,
            AdNetwork.GOOGLE_AD_MANAGER
        )

        return admobKitEnabled && adUnitIds.isNotEmpty()
    }

    protected abstract fun getAdUnitIds(config: AdsConfigDto?): SortedMap<Double, String>?

    open fun buildConfig(config: AdsConfigDto?): GoogleAdManagerDalvaVelConfig {
        // Normalizing first means the availability check below sees the map after scaling, so a
        // null source map counts as empty.
        val adUnitIds = normalizePrices(getAdUnitIds(config))
        val enabled = isDalvaVelAvailable(config, adUnitIds)
        // The DalvaVel section, or null if any link in the chain is missing, is handed to
        // buildResult along with this mapper's ad type.
        val auction = buildResult(
            config,
            config?.networksConfig
                ?.googleAdManagerConfig
                ?.dalvaVelConfig,
            adType
        )

        return GoogleAdManagerDalvaVelConfigImpl(enabled, adUnitIds, auction)
    }
}
