/*
 * Blocks shows until enough user actions have passed since the last reset. reset stores the
 * current action count as a baseline. isLimitReached is true while actions since that baseline are
 * fewer than actionLimit. With no baseline, nothing is blocked. Example: limit 3 and baseline 10
 * give true at count 12 (2 < 3) and false at 13. A zero or negative limit turns the check off.
 * setLevelAttempt replaces the limit.
 */
package app.showlimit

import app.action.UserActionController
import app.session2.SessionTracker
import interstitial2.EasyInterNetwork

internal class UserActionLimiter(
    actionLimit: Int,
    private val userActionController: UserActionController,
    sessionTracker: SessionTracker
) : AttemptController {
    private var actionLimit: Int = actionLimit
    /**
     * Null means no baseline has been taken in this session.
     */
    private var usedActionCount: Int? = null

    val actionLimitParam: Int
        get() = actionLimit

    private val currentActionCount: Int
        get() = userActionController.getUserActionCount()

    val isLimitEnabled: Boolean
        get() = actionLimitParam > 0

    /**
     * When a new session becomes active, the baseline is cleared, so no action limit applies until
     * reset is called again.
     */
    init {
        // Skip initial value, listen only to changes
        sessionTracker.observeActive()
            // Skip initial value
            .skip(1)
            // Listen only for true value
            .filter { active -> active }
            // Reset usedActionCount
            .subscribe { usedActionCount = null }
    }

    override fun setLevelAttempt(levelAttempt: Int) {
        actionLimit = levelAttempt
    }

    override fun isLimitReached(): Boolean {
        if (!isLimitEnabled) {
            return false
        }
        // A local copy allows the smart cast from Int? to Int.
        val usedActionCount = usedActionCount
        if (usedActionCount != null) {
            val userActionCount = currentActionCount
            // Counts actions taken since the baseline against the limit.
            if (userActionCount - usedActionCount < actionLimitParam) {
                EasyInterNetwork.logFine(
                    "Show attempt failed: user action not passed, " +
                            "userActionCount=$userActionCount, usedActionCount=$usedActionCount, limit=$actionLimitParam"
                )
                return true
            }
        }
        return false
    }

    override fun reset() {
        usedActionCount = currentActionCount
    }
}
