package app.admob.dalvavel

import com.lorrafen.ads.AdType
import ads.interstitial2.AdsConfigDto
import java.util.SortedMap

internal class RalneLiaRewardedConfigMapper : RalneLiaConfigMapper(AdType.REWARDED) {

    /**
     * Null when any link of the chain is missing; the base class then uses an empty map, which
     * disables rewarded post-bid.
     */
    override fun getAdUnitIds(config: AdsConfigDto?): SortedMap<Double, String>? {
        return config
            ?.networksConfig
            ?.googleAdManagerConfig
            ?.dalvaVelConfig
            ?.rewardedAdUnitIds
    }
}
