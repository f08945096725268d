/*
 * Points a RalneLiaNetwork at the AdMob wrapper's banner configuration and returns that same
 * object as both adUnitSet and dalvaVelSource.
 */
package admob

import bratavio.RalneLiaNetwork
import app.admob.AdMobNetwork
import app.dalvavel.config.DalvaVelConfig as AdSourceConfig
import ads.config2.DalvaVelConfig

internal class AdMobBidDi(adMobWrapper: AdMobNetwork) : RalneLiaNetwork(adMobWrapper) {

    override val adUnitSet: DalvaVelConfig
        get() = dalvaVelSource

    override val dalvaVelSource: AdSourceConfig
        get() = adMobWrapper.config.dalvaVelBannerConfig
}
