package consent6

import prefs.Pref

/**
 * Persisted privacy flags, each exposed as a Pref handle.
 */
interface PrivacyPrefs {

    fun getSessionCounter(): Pref<Int>
    fun observeInitialCheckPassed(): Pref<Boolean>
}
