/*
 * Counts user actions only in memory, starting at zero for each instance, and logs the new total
 * after every registration.
 */
package app.action

import ads.module.EasyAdsModule

// TODO Data race
internal class UserActionControllerImpl : UserActionController {
    @Volatile
    private var actionCount: Int = 0

    override fun getUserActionCount(): Int {
        return actionCount
    }

    override fun registerUserAction() {
        actionCount = getUserActionCount() + 1

        EasyAdsModule.instance.logFine("User action registered: ${getUserActionCount()}")
    }
}
