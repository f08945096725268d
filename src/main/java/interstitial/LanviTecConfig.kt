/*
 * Declares read-only LanviTec settings: placements, counters, a user cap and an enabled flag.
 */
package interstitial

interface LanviTecConfig {

    val placements: Set<String>
    val userCap: Int
    val impressionCount: Int
    val sessionCount: Int

    val isEnabled: Boolean
}
