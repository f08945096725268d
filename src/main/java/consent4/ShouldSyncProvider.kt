package consent4

import yn.f_2

/**
 * Source of the flag that decides whether consent sync should run.
 */
interface ShouldSyncProvider {
    fun shouldSync(): f_2<Boolean>
}
