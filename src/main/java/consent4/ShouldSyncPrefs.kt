package consent4

import consent2.ConsentPrefs
import yn.f_2

/**
 * Provides syncing status.
 */
internal class ShouldSyncPrefs(private val prefs: ConsentPrefs) : ShouldSyncProvider {

    override fun shouldSync(): f_2<Boolean> {
        // Falls back to false when the flag has never been stored.
        return prefs.getBoolean("shouldSync", false)
    }
}
