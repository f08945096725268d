/*
 * Decides from the player's level attempt count whether an ad placement is held back. A true
 * result comes with a "Show attempt failed" log, so true marks a blocked show. With levelAttempt 3
 * and firstPlacements ["start"], these cases hold. Client attempt 2 gives true. Attempt 3 at
 * placement "end" gives true. Attempt 3 at "start" gives false. Attempt 4 gives false. Config can
 * be swapped at runtime.
 */
package app.showlimit

import app.action.LevelAttemptController
import interstitial.GameDataConfig
import interstitial2.EasyInterNetwork

internal class LevelShowLimiter(
    private var config: GameDataConfig,
    private val levelAttemptController: LevelAttemptController
) : ShowLimiter {

    /**
     * A levelAttempt of zero or below switches the limiter off.
     */
    val isLimitEnabled: Boolean
        get() = config.levelAttempt > 0

    override fun canShow(placement: String): Boolean {
        if (!isLimitEnabled) {
            // With the limit off, nothing is blocked.
            return false
        }
        val clientLevelAttempt = levelAttemptController.getLevelAttempt()
        val configLevelAttempt = config.levelAttempt
        val firstPlacements = config.firstPlacements
        return if (clientLevelAttempt < configLevelAttempt) {
            EasyInterNetwork.logFine(
                "Show attempt failed: first show not passed, " +
                        "limit not reached, clientLevelAttempt=$clientLevelAttempt, " +
                        "configLevelAttempt=$configLevelAttempt"
            )
            true
        } else if (clientLevelAttempt == configLevelAttempt && firstPlacements.isEmpty()) {
            EasyInterNetwork.logFine(
                "Show attempt failed: first show not passed, " +
                        "limit reached, but firstPlacements is empty, placement=$placement"
            )
            true
        } else if (clientLevelAttempt == configLevelAttempt && !firstPlacements.contains(placement)) {
            EasyInterNetwork.logFine(
                "Show attempt failed: first show not passed, " +
                        "limit reached, but placement is not first, placement=$placement, firstPlacements=$firstPlacements"
            )
            true
        } else {
            // Reached when the placement is listed at the threshold or the client is past it.
            false
        }
    }

    /**
     * Later calls read the new config, since isLimitEnabled and canShow read the field each time.
     */
    override fun setConfig(config: GameDataConfig) {
        this.config = config
    }
}
