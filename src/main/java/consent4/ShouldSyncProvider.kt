/*
 * Supplies a Boolean preference telling whether syncing should happen.
 */
package consent4

import com.f2prateek.rx.preferences2.Preference

interface ShouldSyncProvider {
    fun shouldSync(): Preference<Boolean>
}
