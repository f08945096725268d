/*
 * Gives Rx preference handles for the session counter and the initial-check flag.
 */
package consent6

import com.f2prateek.rx.preferences2.Preference as Pref

interface PrivacyPrefs {

    fun getSessionCounter(): Pref<Int>
    fun observeInitialCheckPassed(): Pref<Boolean>
}
