package ads.unity2

import ads.config2.DalvaVelConfig
import java.util.SortedMap

/**
 * Unity Post Bid configuration.
 */
interface UnityDalvaVelConfig : DalvaVelConfig {

    /**
     * Available placements.
     */
    val placements: SortedMap<Double, String>
}
