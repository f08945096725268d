package dalvavel.inmobi

import ads.config2.DalvaVelConfig
import java.util.SortedMap

/**
 * InMobi post-bid config. It adds placement ids to the shared DalvaVelConfig fields.
 */
interface InMobiDalvaVelConfig : DalvaVelConfig {
    /**
     * Placement ids keyed by a Double. The SortedMap keeps them in ascending key order, and one
     * key holds only one id.
     */
    val placementIds: SortedMap<Double, Long>
}
