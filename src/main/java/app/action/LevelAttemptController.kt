/*
 * Contract for reading and recording the current level attempt number.
 */
package app.action

internal interface LevelAttemptController {
    fun getLevelAttempt(): Int

    fun registerLevelAttempt(levelAttempt: Int)
}
