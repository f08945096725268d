/*
 * Offers a BidMachine-backed bidding source with a single ad unit: the seller id from the wrapped
 * network's config, paired with whatever price is asked. Whether it is enabled comes from the
 * subclass's bid adapter, and whether it is initialized comes from the wrapped network.
 */
package app.bidding

import app.pricing.AdUnitSource
import bidmachine.BidMachineNetwork
import com.lorrafen.ads.AdNetwork
import dalvavel.DalvaVelConfig

internal abstract class BidMachineDalvaVelNetwork(
    private val bidMachineWrapper: BidMachineNetwork
) : AdUnitSource<String> {

    abstract val bidAdapter: DalvaVelConfig

    override val adUnitSet: ads.config2.DalvaVelConfig
        get() = bidAdapter

    override val adNetwork = AdNetwork.BIDMACHINE_DALVAVEL

    private fun sellerId() = bidMachineWrapper.config.sellerId

    /**
     * The count argument is ignored, so the result always holds exactly one entry: the requested
     * price paired with the seller id.
     */
    override fun getAdUnitsAbove(price: Double, count: Int): List<Pair<Double, String>> =
        listOf(price to sellerId())

    override fun findAdUnitAtLeast(price: Double): Pair<Double, String> =
        price to sellerId()

    override val isEnabled: Boolean
        get() = bidAdapter.isEnabled

    override val isInitialized: Boolean
        get() = bidMachineWrapper.isInitialized()
}
