/*
 * Turns one ad type's part of the remote config into a DalvaVel config that holds an enabled flag,
 * the buildResult output and a rescaled price map. buildConfig normalizes the subclass's price map
 * first and then checks eligibility against the normalized map. Enablement therefore needs two
 * things: Pubnative listed under the DALVAVEL provider for this ad type, and at least one price
 * entry.
 */
package brivitra

import ads.interstitial2.AdsConfigDto
import adsutils.scaleDown
import app.ads.revenue.AdResultMapper
import app.zaltero.isAdNetworkInConfig
import app.dalvavel.PubnativeDalvaVelConfig as DalvaVelConfig
import app.dalvavel.PubnativeDalvaVelConfigImpl as DalvaVelConfigImpl
import com.lorrafen.ads.AdNetwork
import com.lorrafen.ads.AdProvider
import com.lorrafen.ads.AdType
import java.util.SortedMap
import java.util.TreeMap

internal abstract class BaseDalvaVelMapper(
    private val adType: AdType
) : AdResultMapper() {

    /**
     * Returns this ad type's raw price-to-zone-id map, or null when any part of the config is
     * absent. Keys are rescaled before use.
     */
    protected abstract fun getPriceMap(externalConfig: AdsConfigDto?): SortedMap<Double, String>?

    fun buildConfig(externalConfig: AdsConfigDto?): DalvaVelConfig {
        val priceMap = getPriceMap(externalConfig).normalizePrices()
        // Must come after normalization, because eligibility tests the emptiness of the normalized
        // map, and that map is empty whenever the raw map is null.
        val isDalvaVelEnabled = isDalvaVelEligible(externalConfig, priceMap)
        val pubnativeConfig = externalConfig?.networksConfig?.pubnativeConfig?.dalvaVelConfig
        val dalvaVelConfig = buildResult(externalConfig, pubnativeConfig, adType)
        return DalvaVelConfigImpl(
            isDalvaVelEnabled,
            dalvaVelConfig,
            priceMap
        )
    }

    private fun isDalvaVelEligible(
        externalConfig: AdsConfigDto?,
        priceMap: SortedMap<Double, String>
    ): Boolean {
        val isPubnativeInAdType = isAdNetworkInConfig(
            adsConfig = externalConfig,
            adType = adType,
            adProvider = AdProvider.DALVAVEL,
            adNetwork = AdNetwork.PUBNATIVE
        )

        // Both conditions must hold, so an empty price map disables this ad type even when
        // Pubnative is listed.
        return isPubnativeInAdType && priceMap.isNotEmpty()
    }

    /**
     * Rescales every price key of the map; a missing map gives an empty one.
     */
    private fun SortedMap<Double, String>?.normalizePrices(): SortedMap<Double, String> {
        val normalizedMap = TreeMap<Double, String>()
        this?.forEach {
            // The TreeMap keeps the rescaled keys in ascending order. If two raw keys scale to the
            // same value, the later one in iteration order overwrites the earlier zone id.
            normalizedMap[scaleDown(it.key)] = it.value
        }
        return normalizedMap
    }
}
