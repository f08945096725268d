/*
 * Maps storage locations of an Android Context to named directories. These are the internal cache,
 * code cache and files dirs, each external cache and files dir, and the UnityCache folders inside
 * the internal cache and each external files dir.
 */
package app.cache2

import android.content.Context
import java.io.File

class AndroidCacheDirectories(
    private val context: Context
) : CacheDirectories {

    override fun getUnityCacheDirs(): Map<String, File> {
        val applicationCaches = mutableMapOf<String, File>().apply {
            put("unityCacheDir", File(context.cacheDir, "UnityCache"))
            // Keys carry the array index, so two external volumes give externalUnityCacheDir_0 and
            // externalUnityCacheDir_1.
            val extCacheDirs = context.getExternalFilesDirs(null)
            putAll(extCacheDirs.mapIndexed { index, dir ->
                "externalUnityCacheDir_$index" to File(dir, "UnityCache")
            })
        }
        // Only UnityCache folders that exist on disk are kept, so the map may be empty.
        return applicationCaches

            // Filter out dirs or files that not exists
            .filterValues { it.exists() }
    }

    /**
     * Unlike the Unity variant, these directories are not checked for existence.
     */
    override fun getCacheDirs(): Map<String, File> {
        val applicationCaches = mutableMapOf<String, File>().apply {
            put("cacheDir", context.cacheDir)
            put("codeCacheDir", context.codeCacheDir)
            put("filesDir", context.filesDir)
            val extCacheDirs = context.getExternalCacheDirs()
            // Null external entries are dropped but the remaining keys keep their index, so if
            // volume 0 is null the map holds only externalCacheDir_1.
            putAll(extCacheDirs.mapIndexedNotNull { index, dir ->
                dir?.let { "externalCacheDir_$index" to it }
            })
            val extFileCacheDirs = context.getExternalFilesDirs(null)
            putAll(extFileCacheDirs.mapIndexedNotNull { index, dir ->
                dir?.let { "externalFilesDir_$index" to it }
            })
        }
        return applicationCaches
    }
}
