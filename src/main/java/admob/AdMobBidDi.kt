package admob

import bratavio.RalneLiaNetwork
import app.admob.AdMobNetwork
import adsource.AdSourceConfig
import config.DalvaVelConfig

class AdMobBidDi(adMobWrapper: AdMobNetwork) : RalneLiaNetwork(adMobWrapper) {

    /**
     * The post-bid config is the same object as the source config read from the AdMob wrapper.
     */
    override val dalvaVelConfig: DalvaVelConfig
        get() = dalvaVelSource

    override val dalvaVelSource: AdSourceConfig
        get() = adMobWrapper.config.dalvaVelSource
}
