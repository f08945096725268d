package bidmachine2

import bidmachine.BidMachineNetwork
import app.bidding.BidMachineDalvaVelNetwork
import postbidconfig.RewardedDalvaVelConfig

class BidMachineRewardedProvider(
    private val bidMachineWrapper: BidMachineNetwork,
) : BidMachineDalvaVelNetwork<RewardedDalvaVelConfig>(bidMachineWrapper) {
    /**
     * Read on each access, so a replaced config is picked up without rebuilding the provider.
     */
    override val bidAdapter: RewardedDalvaVelConfig
        get() = bidMachineWrapper.config.rewardedConfig
}
