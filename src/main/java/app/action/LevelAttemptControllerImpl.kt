/*
 * Stores the level attempt in a persisted preference and logs every registration.
 */
package app.action

import ads.module.EasyAdsModule

internal class LevelAttemptControllerImpl(
    private val settings: LevelAttemptSettings
) : LevelAttemptController {
    override fun getLevelAttempt(): Int {
        return settings.levelAttempt.get()
    }

    /**
     * Overwrites the stored value rather than incrementing it.
     */
    override fun registerLevelAttempt(levelAttempt: Int) {
        settings.levelAttempt.set(levelAttempt)
        EasyAdsModule.instance.logFine("Level attempt registered: $levelAttempt")
    }
}
