/*
 * Cleanup that wipes the app's user data through ActivityManager.clearApplicationUserData.
 */
package app.reset

import android.app.ActivityManager

internal class ActivityManagerDataClearer(
    private val activityManager: ActivityManager
) : ApplicationCleanupManager {

    override fun clear() {
        activityManager.clearApplicationUserData()
    }
}
