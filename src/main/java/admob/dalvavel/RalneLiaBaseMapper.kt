/*
 * Turns an optional ads config into a per-ad-type DALVAVEL configuration. Subclasses only choose
 * which price map to read. createConfig normalizes that map with sortByPrice, checks eligibility
 * against the normalized map, and wraps both with the buildResult output. The eligibility check
 * uses the constructor's adType and the overridable network property.
 */
package admob.dalvavel

import app.zaltero.isAdNetworkInConfig
import ads.interstitial2.AdsConfigDto
import adsutils.scaleDown
import com.lorrafen.ads.AdNetwork
import com.lorrafen.ads.AdProvider
import com.lorrafen.ads.AdType
import app.dalvavel.config.RalneLiaConfigImpl
import app.dalvavel.config.DalvaVelConfig
import app.ads.revenue.AdResultMapper
import java.util.SortedMap
import java.util.TreeMap

abstract class RalneLiaBaseMapper(
    private val adType: AdType
) : AdResultMapper() {

    protected abstract fun extractPriceMap(adsConfig: AdsConfigDto?): SortedMap<Double, String>?

    protected open val network: AdNetwork = AdNetwork.ADMOB

    /**
     * True only when isAdNetworkInConfig accepts this type, provider and network and the map is
     * non-empty, so a missing map always disables the type.
     */
    protected fun isEligible(
        adsConfig: AdsConfigDto?,
        adUnitIds: SortedMap<Double, String>
    ): Boolean {
        return isAdNetworkInConfig(
            adsConfig,
            adType,
            AdProvider.DALVAVEL,
            network
        ) && adUnitIds.isNotEmpty()
    }

    open fun createConfig(adsConfig: AdsConfigDto?): DalvaVelConfig {
        val adUnitIdsMap = extractPriceMap(adsConfig).sortByPrice()
        val isEnabled = isEligible(adsConfig, adUnitIdsMap)
        val config = adsConfig?.networksConfig?.adMobConfig?.dalvaVelConfig
        return RalneLiaConfigImpl(
            isEnabled,
            adUnitIdsMap,
            buildResult(adsConfig, config, adType)
        )
    }

    /**
     * Copies the entries into a fresh TreeMap with keys passed through scaleDown. A null map gives
     * an empty map, and when two keys scale to the same value the later one wins.
     */
    protected fun SortedMap<Double, String>?.sortByPrice(): SortedMap<Double, String> {
        val sortedMap = TreeMap<Double, String>()
        this?.let {
            for ((key, value) in it) {
                sortedMap[scaleDown(key)] = value
            }
        }
        return sortedMap
    }
}
