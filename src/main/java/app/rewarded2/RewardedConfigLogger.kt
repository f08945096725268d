package app.rewarded2

import ads.config3.AdsConfig
import ads.config3.NetworkConfigDescriber
import rewardedlog.RewardedLog

/**
 * Logs the rewarded tree and each network's post-bid state.
 */
internal class RewardedConfigLogger : NetworkConfigDescriber() {

    /**
     * Prints the built [AdsConfig] to the log.
     */
    override fun apply(config: AdsConfig) {
        // Per-network post-bid values come from each network's own config, not from
        // rewardedConfig. The raw string is not trimmed, so its indentation and line breaks appear
        // in the log as written.
        RewardedLog.info(
            """ 
    Rewarded(${describeEnabled(config.rewardedConfig.isEnabled)})
        Mediator(${describeEnabled(config.rewardedConfig.mediatorConfig.isEnabled)})
            -AdNetwork(${config.rewardedConfig.mediatorConfig.adNetwork.value})
        DalvaVel(${describeEnabled(config.rewardedConfig.dalvaVelConfig.isEnabled)})
            -AdMob(${describeNetwork(config.adMobConfig.dalvaVelConfig)})
            -BidMachine(${describeNetwork(config.bidMachineConfig.dalvaVelConfig)})
            -Unity(${describeNetwork(config.unityConfig.dalvaVelConfig)})
            -IronSource(${describeNetwork(config.ironSourceConfig.dalvaVelConfig)})
            -InMobi(${describeNetwork(config.inMobiConfig.dalvaVelConfig)})
            -GoogleAdManager(${describeNetwork(config.googleAdManagerConfig.dalvaVelConfig)})
        """
        )
    }
}
