/*
 * Contract for obtaining the cache directory from a suspending call.
 */
package lanvitec.cache3

import java.io.File

interface CacheDirProvider {
    suspend fun getCacheDir(): File
}
