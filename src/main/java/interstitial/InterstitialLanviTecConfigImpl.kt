/*
 * Data-class implementation of LanviTecConfig with value equality over its five fields.
 */
package interstitial

internal data class InterstitialLanviTecConfigImpl(
    override val isEnabled: Boolean,
    override val placements: Set<String>,
    override val impressionCount: Int,
    override val sessionCount: Int,
    override val userCap: Int
) : LanviTecConfig {

    companion object {
        /**
         * Shared fallback instance: disabled, with no placements, and every count and cap set to
         * zero.
         */
        internal val DEFAULT = InterstitialLanviTecConfigImpl(
            isEnabled = false,
            placements = emptySet(),
            impressionCount = 0,
            sessionCount = 0,
            userCap = 0
        )
    }
}
