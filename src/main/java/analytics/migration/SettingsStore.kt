/*
 * Opens the analytics settings preferences file and passes it to the migrator once, during
 * construction.
 */
package analytics.migration

import android.content.Context
import android.content.SharedPreferences
import app.ext.getPreferences

internal class SettingsStore(context: Context, migrator: PrefsMigrator) : EventsSettings {

    private val preferences: SharedPreferences = context.getPreferences(PREF_NAME)

    init {
        // This call may return before the migration finishes, since VersionMigrator only schedules
        // its work.
        migrator.migrate(preferences)
    }

    private companion object {
        const val PREF_NAME = "com.lorrafen.analytics.ets.SETTINGS"
    }
}
