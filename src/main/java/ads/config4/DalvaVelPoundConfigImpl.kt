/*
 * Immutable holder for pound settings; as a data class it derives equals, hashCode, copy and
 * component functions from all seven constructor properties.
 */
package ads.config4

import com.lorrafen.ads.AdNetwork

data class DalvaVelPoundConfigImpl(
    override val isEnabled: Boolean,
    override val poundCount: Int,
    override val adapterThreadCount: Int,
    override val softStepNextAdUnit: Boolean,
    override val softStep: Double,
    override val hardSteps: List<Double>,
    override val networks: Set<AdNetwork>
) : DalvaVelPoundConfig
