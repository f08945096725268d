package campaign.provider

import android.content.Context
import app.cache3.CacheController
import app.zenladex.ErrorCountManager
import app.campaign.filter.CacheFilter as CacheControllerFilter
import app.campaign.filter.ContextInstalledFilter
import app.campaign.filter.ErrorCountFilter
import app.campaign.result.CampaignResult
import app.meltezo.LanviTecStorage
import app.playable.CampaignCacheInfo
import app.playable.CampaignInfo
import lanvitec.log.LanviTecLog
import java.util.TreeMap
import promo.config.PlacementConfig

/**
 * Class properly distributes resources between ids using settings and cache api
 * campaigns list from holder is passed every time in actual state
 * @param context - context which needed for check if game is installed or not
 * @param settings - instance of settings. provider works directly with settings for getting and storing sessionMap
 * @param cacheController - instance of cache controller. for selecting propper campaign
 * @param logTag - name of provider which will be included in logs
 */
abstract class AbstractCampaignProvider<CampaignType : CampaignInfo>(
    protected val settings: LanviTecStorage,
    context: Context,
    cacheErrorCountSkipManager: ErrorCountManager,
    cacheController: CacheController,
    protected val logTag: String
) : CampaignProvider<CampaignType> {

    /**
     * Read by every selection and by markCampaignShown. Subclasses decide how it is replaced.
     */
    abstract val placement: PlacementConfig<CampaignType>

    /**
     * Maps a campaign id to its level (-1, 0 or 1). The levels are explained in buildCampaignMap.
     */
    protected abstract fun loadSessionMap(): Map<String, Int>
    protected abstract fun saveSessionMap(sessionMap: Map<String, Int>)

    /**
     * Applied only when the map is built. A campaign must pass every filter to stay a candidate.
     */
    private val filters = setOf(
        // skip campaigns by their cache error count
        ErrorCountFilter(cacheErrorCountSkipManager),
        // skip campaigns depending on whether their game is installed
        ContextInstalledFilter(context)
    )

    private val cacheFilter = CacheControllerFilter(cacheController)

    /**
     * Example: stored {a:1, b:1}, config [a, b, c], all pass the filters, giving {a:1, b:1, c:-1}.
     * Since c is still -1, no reset happens. If the config were only [a, b], the result would be
     * {a:0, b:0}.
     */
    private fun buildCampaignMap(placement: PlacementConfig<CampaignType>): MutableMap<String, Int> {
        // Build map which includes campaigns from config and saved sessionMap
        // -1 - never shown impressions,
        //  0 - was shown impressions,
        //  1 - was shown in current cycle
        val campaignsMap = TreeMap(loadSessionMap())

        placement.campaigns.forEach { campaign ->
            if (!campaignsMap.containsKey(campaign.id)) {
                // add missed campaigns to map
                campaignsMap[campaign.id] = -1
            }
        }

        // keep only campaigns from the config which pass all filters
        val iterator = campaignsMap.iterator()
        while (iterator.hasNext()) {
            val campaignId = iterator.next().key
            // An id with no campaign in the current config is dropped here, so stale ids leave
            // storage on the next save.
            val checkResult = placement.findCampaign(campaignId)?.run { filters.all { it.accept(this) } } ?: false
            if (!checkResult) {
                iterator.remove()
            }
        }

        // On an empty map all() is true and the loop does nothing, so the empty case is harmless.
        if (campaignsMap.values.all { it == 1 }) {
            // all campaigns were shown in current cycle. Need to reset them to zero
            for (key in campaignsMap.keys) {
                campaignsMap[key] = 0
            }
        }

        return campaignsMap
    }

    override fun hasCampaignToShow(session: Int): Boolean {
        return when (val selectResult = findCampaignResult()) {
            is CampaignResult.Error -> {
                LanviTecLog.fine("$logTag hasCampaignToShow. Select failed: ${selectResult.reason}")
                false
            }

            is CampaignResult.Success -> {
                LanviTecLog.fine("$logTag hasCampaignToShow: ${selectResult.campaignInfo.id}")
                true
            }
        }
    }

    override fun selectCampaignToShow(session: Int): CampaignType? {
        LanviTecLog.info("$logTag Select campaign to show started: session=$session")

        return when (val selectResult = findCampaignResult()) {
            is CampaignResult.Error -> {
                LanviTecLog.info("$logTag Select failed: ${selectResult.reason}")
                null
            }

            is CampaignResult.Success -> {
                LanviTecLog.info("$logTag Select finished with campaign: ${selectResult.campaignInfo.id}")
                return selectResult.campaignInfo
            }
        }
    }

    override fun markCampaignShown(campaign: CampaignType, session: Int) {
        // The map is rebuilt from storage, so the pruning and any cycle reset are persisted
        // together with the new mark. The shown id is written as 1 even if the filters removed it.
        val campaignsMap = buildCampaignMap(placement)
        campaignsMap[campaign.id] = 1
        saveSessionMap(campaignsMap)
    }

    override fun selectCampaignToCache(session: Int): CampaignCacheInfo? {
        // Read once, so the checks and the pick use the same config object.
        val placement = placement
        LanviTecLog.info("$logTag Select campaign to cache started: session=$session")

        if (!placement.isEnabled) {
            LanviTecLog.info("$logTag Select failed: placement disabled")
            return null
        } else if (!placement.hasCampaigns()) {
            LanviTecLog.info("$logTag Select failed: empty campaign list")
            return null
        }
        // Unlike findCampaignResult, the cache filter is not applied here. The result is null if
        // the picked campaign is not a CampaignCacheInfo.
        val result = pickCampaign(placement) as? CampaignCacheInfo

        if (result == null) {
            LanviTecLog.info("$logTag Select failed: no campaign satisfies current conditions")
        } else {
            LanviTecLog.info("$logTag Select finished with campaign: ${result.id}")
        }
        return result
    }

    private fun findCampaignResult(): CampaignResult<CampaignType> {
        val placement = placement
        if (!placement.isEnabled) {
            return CampaignResult.Error("placement disabled")
        } else if (!placement.hasCampaigns()) {
            return CampaignResult.Error("empty campaign list")
        }

        // The cache filter only sees the single top pick. If it rejects that pick, the result is
        // an Error and no lower-priority campaign is tried.
        val campaign = pickCampaign(placement)
            ?.takeIf { cacheFilter.accept(it) }

        return if (campaign != null) {
            CampaignResult.Success(campaign)
        } else {
            CampaignResult.Error("no campaign satisfies current conditions")
        }
    }

    private fun pickCampaign(placement: PlacementConfig<CampaignType>): CampaignType? {
        // get all eligible campaigns by priority
        val campaignsMap = buildCampaignMap(placement)
        // Never-shown campaigns (-1) win over ones waiting for a repeat (0). Level 1 is never
        // picked. Example: {a:1, b:0, c:-1} picks c, while {a:1, b:0} picks b.
        val findCriteria = if (campaignsMap.containsValue(-1)) {
            -1 //choose from campaigns, which never shown
        } else {
            0 //choose from campaigns, which was shown, but waiting for repeat
        }

        // Walks the config order, so the earlier config entry wins among campaigns at the same
        // level.
        for (campaignConfig in placement.campaigns) {
            val id = campaignConfig.id
            campaignsMap[id]?.let { level ->
                if (level == findCriteria) {
                    return campaignConfig
                }
            }
        }

        return null
    }

    companion object
}
