package lat

import consent2.ConsentPrefs
import yn.Pref

/**
 * Simple source to hold lat preference
 */
internal class LatPreferenceSourceImpl(
    private val prefs: ConsentPrefs
) : LatPreferenceSource {

    /**
     * Stored under "isLatEnabled" and defaults to false.
     */
    override val latPreference: Pref<Boolean>
        get() = prefs.getBoolean(
            key = "isLatEnabled",
            default = false
        )
}
