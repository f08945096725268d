/*
 * Abstraction over where cache directories live, returning named directories for the whole app and
 * for Unity separately.
 */
package app.cache2

import java.io.File

interface CacheDirectories {

    fun getUnityCacheDirs(): Map<String, File>

    fun getCacheDirs(): Map<String, File>
}
