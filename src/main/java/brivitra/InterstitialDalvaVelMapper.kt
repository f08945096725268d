/*
 * Supplies the interstitial ad type and the interstitial zone-id price map to the shared mapper
 * logic.
 */
package brivitra

import ads.interstitial2.AdsConfigDto
import com.lorrafen.ads.AdType
import java.util.SortedMap

internal class InterstitialDalvaVelMapper : BaseDalvaVelMapper(AdType.INTERSTITIAL) {

    /**
     * Returns null if any link in the config chain is missing.
     */
    override fun getPriceMap(externalConfig: AdsConfigDto?): SortedMap<Double, String>? {
        return externalConfig?.networksConfig?.pubnativeConfig?.dalvaVelConfig?.interstitialZoneIds
    }
}
