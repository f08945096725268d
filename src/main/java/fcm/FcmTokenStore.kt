/*
 * Serves the token as a string preference stored under the key "fcm_token" in the preferences file
 * named by PREF_NAME.
 */
package fcm

import android.content.Context
import app.ext.getPreferences
import preferences.Pref
import preferences.Prefs

class FcmTokenStore(
    context: Context
) : TokenSource {
    private val prefs = Prefs
        .create(context.getPreferences(PREF_NAME))

    override val token: Pref<String> = prefs
        .getString("fcm_token")

    private companion object {
        const val PREF_NAME = "com.lorrafen.fcm.FCM_SETTINGS"
    }
}
