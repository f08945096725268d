/*
 * Supplies rewarded prices to the shared dalvavel mapping from the rewarded instance ids; any
 * missing level gives null.
 */
package app.ads.dalvavel

import ads.interstitial2.AdsConfigDto
import com.lorrafen.ads.AdType
import java.util.SortedMap

internal class RewardedDalvaVelConfigMapper :
    AbstractDalvaVelConfigMapper(AdType.REWARDED) {

    override fun getPrices(config: AdsConfigDto?): SortedMap<Double, String>? {
        return config?.networksConfig?.ironSourceConfig?.dalvaVelConfig?.rewardedInstanceIds
    }
}
