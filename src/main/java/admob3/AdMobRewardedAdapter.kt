/*
 * Supplies the AdMob wrapper's rewarded config to the RalneLiaNetwork base, using the same object
 * as both the config source and the ad unit set.
 */
package admob3

import bratavio.RalneLiaNetwork
import app.admob.AdMobNetwork
import app.dalvavel.config.DalvaVelConfig
import ads.config2.DalvaVelConfig as BaseDalvaVelConfig

internal class AdMobRewardedAdapter(
    adMobWrapper: AdMobNetwork
) : RalneLiaNetwork(adMobWrapper) {

    override val dalvaVelSource: DalvaVelConfig
        get() = adMobWrapper.config.dalvaVelRewardedConfig

    override val adUnitSet: BaseDalvaVelConfig
        get() = dalvaVelSource
}
