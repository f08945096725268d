/*
 * Wraps mapDalvaVelConfig with the ad type fixed to REWARDED.
 */
package dalvavel

import ads.config2.AdNetworkSettings
import ads.config4.DalvaVelConfig
import ads.dalvavel.mapDalvaVelConfig
import ads.interstitial2.AdsConfigDto
import com.lorrafen.ads.AdType

/** Post-bid config of rewarded ads. */
internal class DalvaVelConfigMapper {
    /**
     * A null config is passed through unchanged; mapDalvaVelConfig decides what it yields.
     */
    fun mapToDalvaVelConfig(config: AdsConfigDto?, adNetworkConfigsMap: Map<String, AdNetworkSettings>): DalvaVelConfig =
        mapDalvaVelConfig(config, AdType.REWARDED, adNetworkConfigsMap)
}
