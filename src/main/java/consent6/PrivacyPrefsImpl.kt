/*
 * Maps each preference to a fixed ConsentPrefs key; the initial-check flag defaults to false, and
 * the counter uses getInteger's own default.
 */
package consent6

import consent2.ConsentPrefs
import com.f2prateek.rx.preferences2.Preference as Pref

class PrivacyPrefsImpl(
    private val prefs: ConsentPrefs
) : PrivacyPrefs {

    override fun getSessionCounter(): Pref<Int> =
        prefs.getInteger("notificationDialogShowedSession")

    override fun observeInitialCheckPassed(): Pref<Boolean> =
        prefs.getBoolean("isInitialCheckPassed", default = false)

}
