package preferences

import android.content.Context
import android.content.SharedPreferences
import app.logging.TaggedLogger

/**
 * Copies values from an old preferences file ([prefsName]) once: when the old file holds any
 * value, [migrateOldPrefs] reads it and the old file is cleared, so later starts skip it.
 */
abstract class SharedPreferencesMigration(
    private val context: Context,
    private val logger: TaggedLogger
) {
    abstract val prefsName: String

    abstract fun migrateOldPrefs(oldPrefs: SharedPreferences)

    fun migrate() {
        val oldPrefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
        if (oldPrefs.all.isEmpty()) return
        logger.logInfo("Migrating $prefsName")
        migrateOldPrefs(oldPrefs)
        oldPrefs.edit().clear().commit()
    }
}
