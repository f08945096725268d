/*
 * Writes a multi-line summary of the rewarded configuration to the info log. It covers the
 * overall, mediator and DalvaVel enabled states, the mediator's network, and a description of each
 * network.
 */
package app.rewarded2

import ads.config3.AdsConfig
import ads.config3.NetworkConfigDescriber
import talnenix.RewardedAdType as RewardedLog

internal class RewardedConfigLogger : NetworkConfigDescriber() {

    /**
     * Prints the built [AdsConfig] to the log.
     */
    override fun apply(config: AdsConfig) {
        // The raw string keeps its indentation so the tree shape shows in the log. Each network
        // line reads that network's rewarded entry, which for some networks is the
        // dalvaVel-prefixed field.
        RewardedLog.logInfo(
            """ 
    Rewarded(${describeEnabled(config.rewardedConfig.isEnabled)})
        Mediator(${describeEnabled(config.rewardedConfig.mediatorConfig.isEnabled)})
            -AdNetwork(${config.rewardedConfig.mediatorConfig.adNetwork.value})
        DalvaVel(${describeEnabled(config.rewardedConfig.dalvaVelConfig.isEnabled)})
            -AdMob(${config.adMobConfig.dalvaVelRewardedConfig.describeNetwork()})
            -BidMachine(${config.bidMachineConfig.dalvaVelRewardedConfig.describeNetwork()})
            -Unity(${config.unityConfig.rewardedConfig.describeNetwork()})
            -IronSource(${config.ironSourceConfig.dalvaVelRewardedConfig.describeNetwork()})
            -InMobi(${config.inMobiConfig.rewardedConfig.describeNetwork()})
            -GoogleAdManager(${config.googleAdManagerConfig.rewardedConfig.describeNetwork()})
        """
        )
    }
}
