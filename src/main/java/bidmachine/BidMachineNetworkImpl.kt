/*
 * Initializes the BidMachine SDK, completing at once when it is already initialized and otherwise
 * from the SDK's own callback with the configured seller id.
 */
package bidmachine

import app.adnetwork.init.BaseNetworkWrapper
import app.ads.bidmachine.BidMachineConfig
import app.di.AdDependencies
import com.lorrafen.ads.AdNetwork
import io.bidmachine.BidMachine

internal class BidMachineNetworkImpl(
    initialConfig: BidMachineConfig,
    di: AdDependencies
) : BaseNetworkWrapper<BidMachineConfig>(AdNetwork.BIDMACHINE, initialConfig, di),
    BidMachineNetwork {

    init {
        // Runs the base class's config-change handling once with the constructor's config.
        onConfigChanged(initialConfig)
    }

    override fun performInit(initCompleted: () -> Unit, initFailed: (Throwable) -> Unit) {
        if (BidMachine.isInitialized()) {
            initCompleted()
        } else {
            BidMachine.initialize(context, config.sellerId) {
                initCompleted()
            }
        }
    }
}
