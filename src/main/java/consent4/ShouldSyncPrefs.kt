/*
 * Exposes the stored "shouldSync" boolean from ConsentPrefs as a Preference, false when unset.
 */
package consent4

import consent2.ConsentPrefs
import com.f2prateek.rx.preferences2.Preference

/**
 * Provides syncing status.
 */
internal class ShouldSyncPrefs(private val prefs: ConsentPrefs) : ShouldSyncProvider {

    override fun shouldSync(): Preference<Boolean> {
        return prefs.getBoolean("shouldSync", false)
    }
}
