/*
 * Writes a multi-line summary of the interstitial setup to the EasyInterNetwork info log when
 * applied to an AdsConfig. It reports the interstitial, mediator and DalvaVel enabled states and
 * the mediator's ad network. It also describes each network's interstitial config, reading
 * DalvaVel-specific sub-configs for some networks and plain interstitial ones for others.
 */
package interstitial

import ads.config3.AdsConfig
import ads.config3.NetworkConfigDescriber
import interstitial2.EasyInterNetwork

/**
 * Interstitial config describer.
 */
internal class InterstitialConfigLogger : NetworkConfigDescriber() {

    override fun apply(config: AdsConfig) {
        // The raw string is not trimmed, so its leading line break and indentation reach the log
        // as written. The Verve line reads the Pubnative config.
        EasyInterNetwork.logInfo(
            """ 
    Interstitial(${describeEnabled(config.interstitialConfig.isEnabled)})
        Mediator(${describeEnabled(config.interstitialConfig.mediatorConfig.isEnabled)})
            -AdNetwork(${config.interstitialConfig.mediatorConfig.adNetwork.value})
        DalvaVel(${describeEnabled(config.interstitialConfig.dalvaVelConfig.isEnabled)})
            -AdMob(${config.adMobConfig.dalvaVelInterstitialConfig.describeNetwork()})
            -BidMachine(${config.bidMachineConfig.dalvaVelInterstitialConfig.describeNetwork()})
            -Unity(${config.unityConfig.interstitialConfig.describeNetwork()})
            -IronSource(${config.ironSourceConfig.dalvaVelInterstitialConfig.describeNetwork()})
            -InMobi(${config.inMobiConfig.interstitialConfig.describeNetwork()})
            -Verve(${config.pubnativeConfig.dalvaVelInterstitialConfig.describeNetwork()})
            -GoogleAdManager(${config.googleAdManagerConfig.interstitialConfig.describeNetwork()})
        """
        )
    }
}
