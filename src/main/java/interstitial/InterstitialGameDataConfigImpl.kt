/*
 * Data-class implementation of GameDataConfig with value equality over both fields.
 */
package interstitial

internal data class InterstitialGameDataConfigImpl(
    override val levelAttempt: Int,
    override val firstPlacements: Set<String>
) : GameDataConfig
