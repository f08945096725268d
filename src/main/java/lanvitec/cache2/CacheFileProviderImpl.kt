/*
 * Maps campaign identifiers and cache parts to File paths under the module cache directory, and
 * runs each lookup on the IO dispatcher. Every path-building method goes through
 * getCampaignDirectory, which nests under getModuleCacheDir, so the root is read from
 * CacheDirProvider on each call.
 */
package lanvitec.cache2

import campaign.cache.CachePart
import lanvitec.cache3.CacheDirProvider
import java.io.File
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Layout: getCacheDir2 root/modules-lanvitec/campaignId/part folderName/fileName, with
 * state.json directly under each campaign directory. Methods only build paths; nothing is created
 * on disk.
 */
internal class CacheFileProviderImpl(
    private val cacheDirProvider: CacheDirProvider,
) : CacheFileProvider {

    override suspend fun getCachedCampaigns(): Set<String> = withContext(Dispatchers.IO) {
        val dir = getModuleCacheDir()
        // Only subdirectory names are returned. If the module directory is missing or unreadable,
        // listFiles yields null and the result is an empty set.
        dir
            .listFiles { file -> file.isDirectory }
            ?.map { it.name }
            ?.toSet()
            .orEmpty()
    }

    override suspend fun getCachedFile(
        campaignId: String,
        cachePart: CachePart,
        fileName: String,
    ): File = withContext(Dispatchers.IO) {
        File(getCacheDirectory(campaignId, cachePart), fileName)
    }

    override suspend fun getCacheDirectory(
        campaignId: String,
        cachePart: CachePart?,
    ): File = withContext(Dispatchers.IO) {
        val campaignDir = getCampaignDirectory(campaignId)
        // A null part means the campaign root itself, where the state file also lives.
        if (cachePart == null) {
            campaignDir
        } else {
            File(campaignDir, cachePart.folderName)
        }
    }

    override suspend fun getCacheStateFile(campaignId: String): File = withContext(Dispatchers.IO) {
        val campaignDir = getCampaignDirectory(campaignId)

        File(campaignDir, STATE_FILE_NAME)
    }

    override suspend fun createFile(directory: File): File = withContext(Dispatchers.IO) {
        // A random UUID name makes a clash with existing files in the directory very unlikely, and
        // the file is not created on disk.
        File(directory, UUID.randomUUID().toString())
    }

    private suspend fun getCampaignDirectory(campaignId: String) = withContext(Dispatchers.IO) {
        File(getModuleCacheDir(), campaignId)
    }

    private suspend fun getModuleCacheDir() = withContext(Dispatchers.IO) {
        File(cacheDirProvider.getCacheDir(), MODULE_DIR_NAME)
    }

    private companion object {

        const val MODULE_DIR_NAME = "modules-lanvitec"
        const val STATE_FILE_NAME = "state.json"
    }
}
