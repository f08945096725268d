/*
 * Reads the lat flag from ConsentPrefs under key "isLatEnabled", false when unset. Each access
 * calls getBoolean again.
 */
package lat

import consent2.ConsentPrefs
import com.f2prateek.rx.preferences2.Preference as Pref

/**
 * Simple source to hold lat preference
 */
internal class LatPreferenceSourceImpl(
    private val prefs: ConsentPrefs
) : LatPreferenceSource {

    override val latPreference: Pref<Boolean>
        get() = prefs.getBoolean(
            key = "isLatEnabled",
            default = false
        )
}
