package interstitial

import ads.config3.AdsConfig
import ads.config3.NetworkConfigDescriber
import interstitial2.EasyInterNetwork

/**
 * Interstitial config describer.
 */
internal class InterstitialConfigLogger : NetworkConfigDescriber() {

    /**
     * Reads the interstitial section of every network config, so each one must be present when
     * this runs.
     */
    override fun apply(config: AdsConfig) {
        // The raw string keeps its indentation, so the log nests mediator and post-bid under
        // interstitial. The Verve line reads pubnativeConfig.
        EasyInterNetwork.info(
            """ 
    Interstitial(${config.interstitialConfig.isEnabled.describeEnabled()})
        Mediator(${config.interstitialConfig.mediatorConfig.isEnabled.describeEnabled()})
            -AdNetwork(${config.interstitialConfig.mediatorConfig.adNetwork.value})
        DalvaVel(${config.interstitialConfig.dalvaVelConfig.isEnabled.describeEnabled()})
            -AdMob(${config.adMobConfig.interstitialConfig.describeNetwork()})
            -BidMachine(${config.bidMachineConfig.interstitialConfig.describeNetwork()})
            -Unity(${config.unityConfig.interstitialConfig.describeNetwork()})
            -IronSource(${config.ironSourceConfig.interstitialConfig.describeNetwork()})
            -InMobi(${config.inMobiConfig.interstitialConfig.describeNetwork()})
            -Verve(${config.pubnativeConfig.interstitialConfig.describeNetwork()})
            -GoogleAdManager(${config.googleAdManagerConfig.interstitialConfig.describeNetwork()})
        """
        )
    }
}
