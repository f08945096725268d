package ads.gampostbid

import ads.config2.DalvaVelConfig
import java.util.SortedMap

/**
 * Post-bid settings whose ad unit ids are keyed by CPM step, kept in ascending step order.
 */
interface GoogleAdManagerDalvaVelConfig : DalvaVelConfig {

    /**
     * CPM step to adUnitId mapping.
     */
    val adUnitIds: SortedMap<Double, String>
}
