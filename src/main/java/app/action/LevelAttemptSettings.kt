package app.action

import prefs.Pref

internal interface LevelAttemptSettings {
    /**
     * Preference that holds the attempt number, read and written directly.
     */
    val levelAttempt: Pref<Int>
}
