/*
 * Combines a level-attempt controller and a user-action controller behind one interface. Each call
 * goes unchanged to the matching delegate, and the delegates hold all the counts, since this class
 * keeps no state of its own.
 */
package app.action

internal class CombinedActionController(
    private val levelAttemptController: LevelAttemptController,
    private val userActionController: UserActionController
) : LevelActionController {
    override fun getUserActionCount(): Int {
        return userActionController.getUserActionCount()
    }

    override fun getLevelAttempt(): Int {
        return levelAttemptController.getLevelAttempt()
    }

    override fun registerUserAction() {
        userActionController.registerUserAction()
    }

    override fun registerLevelAttempt(levelAttempt: Int) {
        levelAttemptController.registerLevelAttempt(levelAttempt)
    }
}
