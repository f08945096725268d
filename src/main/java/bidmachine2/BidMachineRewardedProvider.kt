/*
 * Supplies the BidMachine DalvaVel network base with the rewarded config, which is read from the
 * wrapper's config on every access.
 */
package bidmachine2

import bidmachine.BidMachineNetwork
import app.bidding.BidMachineDalvaVelNetwork
import dalvavel.DalvaVelConfig as RewardedDalvaVelConfig

internal class BidMachineRewardedProvider(
    private val bidMachineWrapper: BidMachineNetwork,
) : BidMachineDalvaVelNetwork(bidMachineWrapper) {
    override val bidAdapter: RewardedDalvaVelConfig
        get() = bidMachineWrapper.config.dalvaVelRewardedConfig
}
