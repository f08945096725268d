/*
 * Stores the event-info config, its etag and an app version string in one preferences file. Each
 * setter writes one key through edit, and each getter reads a missing or null value back as an
 * empty string.
 */
package app.eventinfo

import android.content.Context
import androidx.core.content.edit
import analytics.events2.EventConfigStorage
import app.ext.getPreferences

class EventInfoPrefs(context: Context) : EventConfigStorage{

    private val prefs = context.getPreferences("com.lorrafen.analytics.SETTINGS")

    override var etag: String?
        get() = prefs.getString("event_info_config_etag", "") ?: ""
        set(value) = prefs.edit { putString("event_info_config_etag", value) }

    override var config: String
        get() = prefs.getString("event_info_config", "") ?: ""
        set(value) = prefs.edit { putString("event_info_config", value) }

    override var storedAppVersion: String?
        get() = prefs.getString("event_info_app_version", "") ?: ""
        set(value) = prefs.edit { putString("event_info_app_version", value) }
}
