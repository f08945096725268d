package app.eventinfo

import android.content.Context
import androidx.core.content.edit
import analytics.events2.EventConfigStorage
import app.ext.getPreferences

/**
 * Keeps the event config body, its etag and an app version in one preferences file. Every getter
 * returns an empty string, never null, when its key is absent.
 */
class EventInfoPrefs(context: Context) : EventConfigStorage{

    private val prefs = context.getPreferences("com.lorrafen.analytics.SETTINGS")

    override fun getEtag(): String {
        return prefs.getString("event_info_config_etag", "") ?: ""
    }

    override fun setEtag(value: String) {
        prefs.edit { putString("event_info_config_etag", value) }
    }

    override fun setConfig(value: String) {
        prefs.edit { putString("event_info_config", value) }
    }

    override fun getStoredAppVersion(): String {
        return prefs.getString("event_info_app_version", "") ?: ""
    }

    override fun setStoredAppVersion(value: String) {
        prefs.edit { putString("event_info_app_version", value) }
    }

    override fun getConfig(): String {
        return prefs.getString("event_info_config", "") ?: ""
    }
}
