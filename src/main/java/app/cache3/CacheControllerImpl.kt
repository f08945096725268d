/*
 * Runs campaign cache work one task at a time. Each request becomes a CacheState in a concurrent
 * queue, and a single background coroutine drains that queue: cache tasks go to the cache
 * processor, clear tasks to the clear processor, and the initial empty state to the restore
 * processor. The running flag keeps at most one draining loop alive, and an event is emitted after
 * every task. A config change drops pending work and queues a clear that carries the protected
 * campaign ids.
 */
package app.cache3

import app.cache.CacheState
import app.zenladex.ErrorCountManager
import app.playable.CampaignCacheInfo
import app.scope.AppScope
import cache.processor.CacheProcessor
import cache.restore.RestoreCacheProcessor as RestoreCacheStateProcessor
import lanvitec.cache.ClearCacheProcessor
import lanvitec.cache2.CacheFileCatalog
import lanvitec.cache2.CacheFileResolver
import lanvitec.log.LanviTecLog
import java.util.Queue
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import promo.config.LanviTecConfig

internal class CacheControllerImpl(
    private val errorCountSkipManager: ErrorCountManager,
    private val cacheStateRepository: CacheFileCatalog,
    private val cacheCampaignProcessor: CacheProcessor,
    private val clearCacheProcessor: ClearCacheProcessor,
    private val restoreCacheStateProcessor: RestoreCacheStateProcessor
) : CacheController {

    /**
     * Created with no replay and no buffer, so each emit waits for current collectors and the
     * value is dropped when nobody collects.
     */
    private val taskSignal = MutableSharedFlow<Unit>()
    override val events: Flow<Unit> = taskSignal.asSharedFlow()

    /**
     * True while a draining loop owns the queue; compareAndSet lets concurrent enqueues start at
     * most one loop.
     */
    private val running: AtomicBoolean = AtomicBoolean(false)
    private val taskQueue: Queue<CacheState> = ConcurrentLinkedQueue<CacheState>()
    /**
     * This set is passed by reference into each Clear task that requestCacheRecycle builds.
     */
    private val protectedCampaigns: MutableSet<String> = mutableSetOf()

    var campaignConfig: LanviTecConfig = LanviTecConfig.createDefault()
        private set

    /**
     * Queuing Empty first makes the restore processor run before any cache or clear task queued
     * later.
     */
    init {
        // to start initialize state
        enqueueTask(CacheState.Empty)
    }

    private fun requestCacheRecycle() {
        LanviTecLog.info("Recycling campaigns cache requested")
        enqueueTask(CacheState.Clear(campaignConfig, protectedCampaigns))
    }

    private fun enqueueTask(task: CacheState) {
        taskQueue.add(task)

        // If a loop is already running, the task waits in the queue; for example, three quick
        // enqueues start one loop, which handles all three.
        if (!running.compareAndSet(false, true)) return

        AppScope.scope.launch(Dispatchers.IO) {
            LanviTecLog.debug("CacheTask loop started")
            do {
            while (taskQueue.isNotEmpty()) {
                when (val nextState = taskQueue.poll()) {
                    is CacheState.Cache -> cacheCampaignProcessor.cacheCampaign(nextState)
                    is CacheState.Clear -> clearCacheProcessor.process(nextState)
                    is CacheState.Empty -> restoreCacheStateProcessor.process(nextState)
                    else -> {
                        // do nothing
                    }
                }
                taskSignal.emit(Unit)
            }
                running.set(false)
                // A task queued after the queue was found empty is picked up by another pass.
            } while (taskQueue.isNotEmpty() && running.compareAndSet(false, true))
        }.invokeOnCompletion { error ->
            if (error != null) running.set(false)
            // running is reset inside the loop on success and here on failure or cancellation, so a
            // later enqueue can start a fresh loop.
            error?.let { LanviTecLog.error("CacheTask loop error: ${it.message}", it) }
            LanviTecLog.debug("CacheTask loop finished")
        }
    }

    override fun protectCampaign(campaignId: String) {
        protectedCampaigns.add(campaignId)
        LanviTecLog.info("Protect campaigns from deletion: $protectedCampaigns")
    }

    override fun updateConfig(config: LanviTecConfig) {
        if (campaignConfig != config) {
            campaignConfig = config
            errorCountSkipManager.config = config.cacheConfig
            // Pending tasks built under the old config, including queued Cache tasks, are
            // discarded before the clear is queued; a task already running still finishes.
            taskQueue.clear()
            requestCacheRecycle()
        }
    }

    override val cacheState: CacheFileResolver
        get() = cacheStateRepository

    override fun cacheCampaigns(campaigns: List<CampaignCacheInfo>) {
        if (campaigns.isEmpty()) {
            LanviTecLog.info("[Cache] Skip: empty list of campaigns")
            return
        }
        LanviTecLog.debug("[Cache] Requested for ${campaigns.size} campaigns")
        // Each campaign becomes its own task, so a list of three gives three processor calls and
        // three events.
        campaigns.forEach {
            enqueueTask(CacheState.Cache(it))
        }
    }

    override fun unprotectCampaign(campaignId: String) {
        protectedCampaigns.remove(campaignId)
        LanviTecLog.info("Remove campaign from protected: $campaignId")
    }

    override fun isCampaignCached(campaignId: String): Boolean = cacheStateRepository.isCampaignCached(campaignId)

}
