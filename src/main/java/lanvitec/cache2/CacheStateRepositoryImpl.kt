/*
 * Keeps per-campaign cache state both in memory and in a JSON state file, and downloads campaign
 * files into per-part directories. loadCacheState serves the in-memory copy and otherwise reads
 * the state file, falling back to an empty state; every load and save writes into the shared
 * concurrent map. cachePart clears the part directory, downloads each URL through cacheUrl with
 * retries, and records the url-to-file-name map in the state only after every download succeeds.
 * isCampaignCached reads only that map, so it returns false for a campaign until a load or save
 * has stored its state.
 */
package lanvitec.cache2

import app.campaign.dto.CampaignCacheStateDto
import app.campaign.dto.CampaignCacheStateMapper
import app.lanvitec.web.FileRequest
import app.network.ApiResult
import app.network.RequestRunner
import cache.processor.CacheRepository
import campaign.cache.CachePart
import campaign.cache.CacheResources
import campaign.cache.CampaignCacheState
import com.google.gson.Gson
import lanvitec.cache3.safeDelete
import lanvitec.log.LanviTecLog
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

internal class CacheStateRepositoryImpl(
    private val requestManager: RequestRunner,
    private val cacheFileProvider: CacheFileProvider,
    private val gson: Gson = Gson(),
    private val mapper: CampaignCacheStateMapper = CampaignCacheStateMapper()
) : CacheFileCatalog {

    /**
     * Filled by both loading and saving and emptied per campaign by clearCampaignCache; it is the
     * only source isCampaignCached consults.
     */
    private val campaignStates = ConcurrentHashMap<String, CampaignCacheState>()

    override suspend fun getCachedCampaignIds(): Set<String> = cacheFileProvider.getCachedCampaigns()

    override suspend fun loadCacheState(campaignId: String): CampaignCacheState {
        // On a miss the state is read from disk and stored in the map, so later calls skip the
        // file.
        return campaignStates[campaignId] ?: loadCampaignCacheState(campaignId)
    }

    private suspend fun loadCampaignCacheState(campaignId: String): CampaignCacheState {
        return withContext(Dispatchers.IO) {
            // An absent file, unreadable or malformed JSON, or a null result from Gson for empty
            // text all yield a fresh empty state, and that state is still cached.
            val state = runCatching {
                val stateFile = cacheFileProvider.getCacheStateFile(campaignId)
                if (stateFile.isFile) {
                    gson.fromJson(stateFile.readText(), CampaignCacheStateDto::class.java)?.let(mapper::fromDto)
                } else {
                    null
                }
            }.getOrNull() ?: CampaignCacheState(campaignId = campaignId)

            campaignStates[campaignId] = state

            state
        }
    }

    private suspend fun saveCampaignCacheState(state: CampaignCacheState) {
        withContext(Dispatchers.IO) {
            val stateFile = cacheFileProvider.getCacheStateFile(state.campaignId)
            val dto = mapper.toDto(state)

            // The file is written before the map is updated, so if writeText throws, the map keeps
            // the old state; restoreCampaign handles that case by storing the state itself.
            stateFile.writeText(gson.toJson(dto, CampaignCacheStateDto::class.java))

            campaignStates[state.campaignId] = state
        }
    }

    // A part is valid only if every stored file name is non-empty and points to an existing file
    private suspend fun isCacheValid(resources: CacheResources): Boolean = withContext(Dispatchers.IO) {
        // all returns true for an empty map, so a part with no recorded files counts as valid.
        resources.content.values.all { storedFileName ->
            storedFileName.isNotEmpty() &&
                cacheFileProvider.getCachedFile(resources.campaignId, resources.cachePart, storedFileName).isFile
        }
    }

    override suspend fun restoreCampaign(campaignId: String) {
        withContext(Dispatchers.IO) {
            // state accumulates changes: each invalid part is nulled on top of the earlier
            // removals, so each save carries all of them.
            var state = loadCampaignCacheState(campaignId)

            state.allResources.filterNotNull().forEach { resources ->
                if (!isCacheValid(resources)) {
                    state = state.withPart(resources.cachePart, null)

                    runCatching {
                        saveCampaignCacheState(state)
                    }.onFailure { exception ->
                        LanviTecLog.logWarning(
                            "Unable to update campaign cache state: ${state.campaignId}, reason: ${exception.message}"
                        )

                        campaignStates[state.campaignId] = state
                    }

                    // The part directory is deleted whether or not the save succeeded.
                    cacheFileProvider.getCacheDirectory(state.campaignId, resources.cachePart).safeDelete()
                }
            }
        }
    }

    override suspend fun resolveCampaignFile(resources: CacheResources, fileName: String): File? {
        // Keys in content are the original URLs, as cachePart stores map[url] = cacheFile.name.
        // The returned file is not checked for existence.
        val storedFileName = resources.content[fileName] ?: return null
        return cacheFileProvider.getCachedFile(resources.campaignId, resources.cachePart, storedFileName)
    }

    override suspend fun clearCampaignCache(campaignId: String) {
        campaignStates.remove(campaignId)
        cacheFileProvider.getCacheDirectory(campaignId).safeDelete()
    }

    override fun isCampaignCached(campaignId: String): Boolean {
        return campaignStates[campaignId]?.hasResources ?: false
    }

    override suspend fun cachePart(
        campaignId: String,
        cachePart: CachePart,
        urls: List<String>
    ): CacheRepository.CacheResult = withContext(Dispatchers.IO) {
        LanviTecLog.logFine("[Cache][Repository] Start cache ${cachePart.folderName}")

        val result = runCatching {
            // Wiping and recreating the directory ensures that no files from an earlier run remain
            // beside the new downloads.
            val cacheDirectory = cacheFileProvider.getCacheDirectory(campaignId, cachePart).also {
                it.safeDelete()
                it.mkdirs()
            }
            val map = linkedMapOf<String, String>()

            for (url in urls) {
                val cacheFile = cacheFileProvider.createFile(cacheDirectory)
                // The entry is recorded before the download, but on failure the whole map is
                // discarded, so no partial mapping is ever saved.
                map[url] = cacheFile.name

                val cacheUrlResult = cacheUrl(url, cacheFile)
                if (cacheUrlResult is CacheRepository.CacheResult.Failure) {
                    // The first failed URL ends the loop, so the remaining URLs are never fetched
                    // and the state is left unchanged.
                    return@runCatching cacheUrlResult
                }
            }

            // The current state is loaded so that entries for other parts are kept when this part
            // is replaced.
            val cacheState = loadCacheState(campaignId)

            saveCampaignCacheState(cacheState.withPart(cachePart, CacheResources(campaignId, cachePart, map)))
            LanviTecLog.logFine("[Cache][Repository] Successfully cached: ${cachePart.folderName}")

            CacheRepository.CacheResult.Success
        }.getOrElse {
            // Thrown exceptions, such as a failed state save or file creation, become a Failure
            // without an error code.
            CacheRepository.CacheResult.Failure(errorCode = null)
        }

        if (result is CacheRepository.CacheResult.Failure) {
            LanviTecLog.logWarning("[Cache][Repository] Failed. Delete loaded files: ${cachePart.folderName}, $campaignId")
            cacheFileProvider.getCacheDirectory(campaignId, cachePart).safeDelete()
        }

        result
    }

    private suspend fun cacheUrl(url: String, file: File): CacheRepository.CacheResult {
        return withContext(Dispatchers.IO) {
            // Delays in seconds before each retry
            val retryDelays = intArrayOf(3, 7, 15)
            // Allows at most four requests, the first plus three retries, with waits of 3, 7 and
            // then 15 seconds, which is 25 seconds in all before giving up.
            var attempt = 0
            var requestResult = requestManager.run(FileRequest(url = url, file = file))

            // Any result other than Success is retried, including HTTP error responses.
            while (requestResult !is ApiResult.Success && attempt < retryDelays.size) {
                val delaySeconds = retryDelays[attempt]
                attempt += 1

                LanviTecLog.logConfig("[Cache][Repository] Retry in $delaySeconds(s)")
                delay(timeMillis = delaySeconds * 1000L)
                requestResult = requestManager.run(FileRequest(url = url, file = file))
            }

            // Only the outcome of the last attempt decides the result.
            when (requestResult) {
                is ApiResult.Success -> {
                    LanviTecLog.logFine("[Cache][Repository] Url cached: $url to ${file.name}")

                    CacheRepository.CacheResult.Success
                }
                is ApiResult.HttpErrorResult -> {
                    LanviTecLog.logWarning("[Cache][Repository] Url error: ${requestResult.statusCode}, ${requestResult.body}")

                    CacheRepository.CacheResult.Failure(errorCode = requestResult.statusCode)
                }
                is ApiResult.ExceptionResult -> {
                    LanviTecLog.logWarningThrowable("[Cache][Repository] Url exception", requestResult.e)
                    CacheRepository.CacheResult.Failure(errorCode = null)
                }
            }
        }
    }
}
