package bidmachine

import app.adnetwork.init.NetworkWrapper
import app.ads.bidmachine.BidMachineConfig

/**
 * A wrapper over BidMachine network.
 */
internal interface BidMachineNetwork : NetworkWrapper<BidMachineConfig>
