package app.dalvavel

import java.util.SortedMap

/**
 * Config for post bid.
 */
interface PubnativeDalvaVelConfig : ads.config2.DalvaVelConfig {

    /**
     * Zone ids, sorted by key.
     */
    val zoneIds: SortedMap<Double, String>
}
