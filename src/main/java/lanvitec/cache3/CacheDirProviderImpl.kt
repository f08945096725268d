/*
 * Returns the app context's cache directory, reading it on the IO dispatcher so disk access stays
 * off callers' threads.
 */
package lanvitec.cache3

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

class CacheDirProviderImpl(
    private val context: Context
) : CacheDirProvider {
    override suspend fun getCacheDir(): File = withContext(Dispatchers.IO) {
        context.cacheDir
    }
}
