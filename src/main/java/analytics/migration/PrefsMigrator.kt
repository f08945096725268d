/*
 * Contract for a step that migrates a given SharedPreferences store.
 */
package analytics.migration

import android.content.SharedPreferences

internal interface PrefsMigrator {
    fun migrate(prefs: SharedPreferences)
}
