/*
 * Supplies the banner ad unit price map from the nested ads config to the shared base mapper.
 */
package admob.dalvavel

import ads.interstitial2.AdsConfigDto
import com.lorrafen.ads.AdType
import java.util.SortedMap

class RalneLiaBannerMapper : RalneLiaBaseMapper(
    adType = AdType.BANNER
) {

    override fun extractPriceMap(adsConfig: AdsConfigDto?): SortedMap<Double, String>? {
        return adsConfig?.networksConfig?.adMobConfig?.dalvaVelConfig?.bannerAdUnitIds
    }
}
