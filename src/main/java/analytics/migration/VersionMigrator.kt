/*
 * Decides in the background whether a legacy analytics database must be deleted, then records the
 * current version in the given preferences. migrate schedules checkVersion on the io scheduler and
 * returns at once. The version is saved only if the check finishes without throwing, so a failed
 * run is tried again on the next migrate call.
 */
package analytics.migration

import analytics.ets.EtsTrackerModule
import android.content.Context
import android.content.SharedPreferences
import io.reactivex.Completable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

internal class VersionMigrator(private val appContext: Context) : PrefsMigrator {

    override fun migrate(prefs: SharedPreferences) {
        Completable.fromAction {
            checkVersion(prefs)
        }
            .subscribeOn(Schedulers.io())
            .subscribeBy(
                onError = { EtsTrackerModule.logSevere("Error during migration: ${it.message}") },
                // The current version is stored whenever the check completes
                onComplete = { saveVersion(prefs, CURRENT_VERSION) }
            )
    }

    /**
     * The early return below still completes the Completable, so a fresh install without the
     * database gets CURRENT_VERSION saved and this check then sees a stored version.
     */
    private fun checkVersion(prefs: SharedPreferences) {
        val savedVersion = if (prefs.contains(KEY_VERSION)) {
            prefs.getInt(KEY_VERSION, 0)
        } else {
            if (appContext.getDatabasePath(DATABASE_NAME).exists()) {
                // Legacy database exists without a saved version
                1
            } else {
                // No saved version and no database: nothing to migrate
                return
            }
        }

        if (CURRENT_VERSION != savedVersion) {
            handleVersionChange(savedVersion)
        }
    }

    private fun handleVersionChange(savedVersion: Int) {
        // Example: saved 1 with CURRENT_VERSION 4 deletes the database, while a saved 2 or 3
        // leaves it in place.
        if (savedVersion <= 1) {
            deleteLegacyDatabase()
        }
    }

    private fun deleteLegacyDatabase() {
        appContext.deleteDatabase(DATABASE_NAME)
    }

    private fun saveVersion(prefs: SharedPreferences, version: Int) {
        prefs.edit().apply {
            putInt(KEY_VERSION, version)
            // apply writes to disk asynchronously, so the version may not be persisted yet when
            // onComplete returns.
            apply()
        }
    }

    companion object {
        private const val CURRENT_VERSION = 4

        /**
         * Databases names.
         */
        private const val DATABASE_NAME = "easy_analytics_aws.db"

        private const val KEY_VERSION = "KEY_VERSION_CODE"
    }
}
