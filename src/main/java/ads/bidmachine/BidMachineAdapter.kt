package ads.bidmachine

import app.bidding.BidMachineDalvaVelNetwork
import bidmachine.BidMachineNetwork
import bidmachine.config.BidMachineAuctionConfig
import dalvavel.DalvaVelConfig

public class BidMachineAdapter(
    bidMachineWrapper: BidMachineNetwork
) : BidMachineDalvaVelNetwork(bidMachineWrapper) {

    private val wrapper = bidMachineWrapper

    override val bidAdapter: BidMachineAuctionConfig
        get() = wrapper.config.auctionConfig

    /**
     * Returns the same object as bidAdapter, read from the wrapper's config on every access.
     */
    override val adUnitSet: DalvaVelConfig
        get() = bidAdapter
}
