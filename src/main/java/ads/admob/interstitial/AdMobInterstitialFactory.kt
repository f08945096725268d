/*
 * Gives the base network class the interstitial config taken from the wrapped AdMob network's
 * config.
 */
package ads.admob.interstitial

import bratavio.RalneLiaNetwork
import app.admob.AdMobNetwork
import app.dalvavel.config.DalvaVelConfig

internal class AdMobInterstitialFactory(adMobWrapper: AdMobNetwork) : RalneLiaNetwork(adMobWrapper) {

    override val dalvaVelSource: DalvaVelConfig
        get() = adMobWrapper.config.dalvaVelInterstitialConfig

}
