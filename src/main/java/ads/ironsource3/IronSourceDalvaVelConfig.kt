package ads.ironsource3

import ads.config2.DalvaVelConfig
import java.util.SortedMap

/**
 * IronSource Post Bid configuration.
 */
interface IronSourceDalvaVelConfig : DalvaVelConfig {

    /**
     * Available instance ids.
     */
    val instanceIds: SortedMap<Double, String>
}
