/*
 * Exposes the BidMachine network's interstitial config as both the bid adapter and the ad unit set
 * used for bidding.
 */
package app.bidmachine

import app.bidding.BidMachineDalvaVelNetwork
import bidmachine.BidMachineNetwork
import dalvavel.DalvaVelConfig
import ads.config2.DalvaVelConfig as AuctionConfig

internal class BidMachineBidder(
    private val bidMachineWrapper: BidMachineNetwork
) : BidMachineDalvaVelNetwork(bidMachineWrapper) {

    override val bidAdapter: DalvaVelConfig
        get() = bidMachineWrapper.config.dalvaVelInterstitialConfig

    /**
     * Returns the same object as bidAdapter, typed as the auction config.
     */
    override val adUnitSet: AuctionConfig
        get() = bidAdapter
}
