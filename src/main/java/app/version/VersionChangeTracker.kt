/*
 * Compares the stored app version with the installed one once, when the tracker is constructed. It
 * reports an update if needed and then saves the new version.
 */
package app.version

import android.content.Context
import app.ext.getVersionName
import app.session2.SessionTracker

class VersionChangeTracker(
    context: Context,
    sessionTracker: SessionTracker,
    settings: VersionSettings,
    logger: AppUpdateLogger
) {

    init {
        val storedVersion = settings.storedVersion
        val currentVersion = context.getVersionName()
        if (storedVersion != currentVersion) {
            val currentSession = sessionTracker.currentSession()
            // Session ids are counted from 1 (SessionConfig).
            val isFirstSession = (currentSession.id == 1)
            // A missing stored version in session 1 counts as a fresh install and is not logged.
            // In any later session it is logged with an empty previous version.
            if (storedVersion != null || !isFirstSession) {
                logger.logAppUpdate(
                    previousVersion = storedVersion.orEmpty(),
                    currentVersion = currentVersion
                )
            }
            // The new version is saved whenever the two differ, logged or not, so a given change
            // is reported at most once.
            settings.storedVersion = currentVersion
        }
    }
}
