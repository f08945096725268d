/*
 * Backs euid with the string preference under key EUID in a named preferences file opened from the
 * context.
 */
package identity

import android.content.Context
import app.ext.prefs
import preferences.Pref
import preferences.Prefs

internal class PrefsEuidSource(context: Context) : EuidSource {

    private val prefs = Prefs.create(context.prefs("com.lorrafen.identification.IDENTIFICATION_SETTINGS"))
    override val euid: Pref<String> = prefs.getString("EUID")
}
