package app.pricing

import com.lorrafen.ads.AdNetwork
import ads.config2.DalvaVelConfig

/**
 * Ad units looked up by encoded price, plus the network's enabled and initialized state.
 */
interface AdUnitSource<AdUnitT> {

    val adUnitSet: DalvaVelConfig

    /** Returns list of potentially available ad units, for given [encodedPrice] */
    fun getAdUnitsAbove(encodedPrice: Double, limit: Int): List<Pair<Double, AdUnitT>>

    /** Returns an ad unit for given [encodedPrice] */
    fun findAdUnitAtLeast(encodedPrice: Double): Pair<Double, AdUnitT>?

    val adNetwork: AdNetwork
    val isEnabled: Boolean
    val isInitialized: Boolean
}
