/*
 * Describes pound settings: hard and soft steps, thread and pound counts, the ad networks involved
 * and an enable flag.
 */
package ads.config4

import com.lorrafen.ads.AdNetwork

interface DalvaVelPoundConfig {
    val hardSteps: List<Double>
    val softStep: Double
    val softStepNextAdUnit: Boolean
    val adapterThreadCount: Int
    val poundCount: Int
    val networks: Set<AdNetwork>
    val isEnabled: Boolean
}
