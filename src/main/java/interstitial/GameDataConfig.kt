/*
 * Declares read-only game data settings exposed through the interstitial config.
 */
package interstitial

interface GameDataConfig {

    val firstPlacements: Set<String>
    val levelAttempt: Int
}
