package app.action

import interstitial.GameDataConfig

/**
 * Blocks the config's first placements while the registered level attempt is below the config's level attempt.
 */
internal class LevelAttemptGate(private val controller: LevelAttemptController, var config: GameDataConfig) {
    fun isBlocked(placement: String): Boolean =
        placement in config.firstPlacements && controller.getLevelAttempt() < config.levelAttempt
}

/**
 * Limits shows until [delay] user actions were registered since the last reset (the last show).
 */
internal class UserActionGate(private val controller: UserActionController, var delay: Int) {
    private var countAtReset = 0

    fun isLimited(): Boolean = controller.getUserActionCount() - countAtReset < delay

    fun reset() {
        countAtReset = controller.getUserActionCount()
    }
}
