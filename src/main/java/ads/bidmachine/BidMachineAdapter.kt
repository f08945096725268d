/*
 * Adapts a BidMachineNetwork to BidMachineDalvaVelNetwork. Both bidAdapter and adUnitSet return
 * the wrapper's banner config, read again on every access.
 */
package ads.bidmachine

import app.bidding.BidMachineDalvaVelNetwork
import bidmachine.BidMachineNetwork
import dalvavel.DalvaVelConfig

internal class BidMachineAdapter(
    bidMachineWrapper: BidMachineNetwork
) : BidMachineDalvaVelNetwork(bidMachineWrapper) {

    private val wrapper = bidMachineWrapper

    override val bidAdapter: DalvaVelConfig
        get() = wrapper.config.dalvaVelBannerConfig

    override val adUnitSet: DalvaVelConfig
        get() = bidAdapter
}
