package admob3

import bratavio.RalneLiaNetwork
import app.admob.AdMobNetwork
import app.dalvavel.config.DalvaVelConfig
import dalvavel.base.BaseDalvaVelConfig

internal class AdMobRewardedAdapter(
    adMobWrapper: AdMobNetwork
) : RalneLiaNetwork(adMobWrapper) {

    /**
     * The rewarded config serves as both the post-bid source and the ad unit set.
     */
    override fun getDalvaVelSource(): DalvaVelConfig =
        getAdMobWrapper().getConfig().getRewardedConfig()

    override fun getAdUnitSet(): BaseDalvaVelConfig =
        getDalvaVelSource()
}
