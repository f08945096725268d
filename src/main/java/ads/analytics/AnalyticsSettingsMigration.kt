/*
 * Copies three values from an old SharedPreferences store into an AdSettings2 instance and logs
 * each one through EasyAdsModule. prefsName is the old store's name, given to the
 * SharedPreferencesMigration base. migrateOldPrefs receives that store.
 */
package ads.analytics

import ads.module.EasyAdsModule
import ads.settings2.AdSettings2
import android.content.Context
import android.content.SharedPreferences
import preferences.SharedPreferencesMigration

internal class AnalyticsSettingsMigration(
    context: Context,
    private val settings: AdSettings2
) : SharedPreferencesMigration(context, EasyAdsModule) {

    override val prefsName: String = "com.lorrafen.ads.ANALYTICS_SETTINGS"

    override fun migrateOldPrefs(oldPrefs: SharedPreferences) {
        val spentTime = oldPrefs.getLong("spent_time", 0L)
        settings.elapsedSeconds = spentTime
        EasyAdsModule.logFine("Migrating spentTime = $spentTime")

        val sessionToSend = oldPrefs.getInt("KEY_SESSION_TO_SEND", 0)
        settings.sendSession = sessionToSend
        EasyAdsModule.logFine("Migrating abTestWaterfallSessionToSend = $sessionToSend")

        // A missing key leaves the default in place: 0L for elapsed seconds, 0 for the session and
        // an empty group. The ?: "" keeps group non-null even if getString returns null.
        val group = oldPrefs.getString("KEY_CURRENT_GROUP", "") ?: ""
        settings.group = group
        EasyAdsModule.logFine("Migrating abTestWaterfallCurrentGroup = $group")
    }
}
