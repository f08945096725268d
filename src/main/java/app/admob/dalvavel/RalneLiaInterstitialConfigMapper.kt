/*
 * Supplies the interstitial ad unit map from the DalvaVel config. A missing section anywhere in
 * the chain yields null, which the base mapper treats as empty.
 */
package app.admob.dalvavel

import com.lorrafen.ads.AdType
import ads.interstitial2.AdsConfigDto
import java.util.SortedMap

internal class RalneLiaInterstitialConfigMapper : RalneLiaConfigMapper(AdType.INTERSTITIAL) {

    override fun getAdUnitIds(config: AdsConfigDto?): SortedMap<Double, String>? {
        return config
            ?.networksConfig
            ?.googleAdManagerConfig
            ?.dalvaVelConfig
            ?.interstitialAdUnitIds
    }
}
