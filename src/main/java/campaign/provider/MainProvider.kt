/*
 * Chooses interval campaigns for the main placement and persists no rotation state. To show, it
 * takes the first campaign in config order that passes every primary filter. To cache, it takes
 * the cacheable campaign that passes the secondary filters and has the soonest next start. Two
 * in-memory session fields block repeat show lookups for the last requested or shown session.
 */
package campaign.provider

import android.content.Context
import app.cache3.CacheController
import app.zenladex.ErrorCountManager
import app.campaign.filter.CacheFilter as CacheControllerFilter
import app.campaign.filter.CampaignFilter
import app.campaign.filter.ContextInstalledFilter
import app.campaign.filter.ErrorCountFilter
import app.campaign.filter.ImpressionFilter
import app.campaign.filter.SessionIntervalFilter as SessionFilter
import app.campaign.result.CampaignResult
import app.meltezo.LanviTecStorage
import app.playable.CampaignCacheInfo
import app.playable.IntervalCampaignInfo
import app.session2.SessionTracker
import lanvitec.log.LanviTecLog
import promo.config.MainPlacementConfig
import promo.config.PlacementConfig

class MainProvider(
    context: Context,
    settings: LanviTecStorage,
    sessionTracker: SessionTracker,
    cacheErrorCountSkipManager: ErrorCountManager,
    cacheController: CacheController
) : CampaignProvider<IntervalCampaignInfo> {

    var placement: PlacementConfig<IntervalCampaignInfo> = MainPlacementConfig.createDefault()
        private set
    /**
     * Holds the session of the last selectCampaignToShow call, whether or not that call found a
     * campaign, and is null until the first call.
     */
    private var requestedSession: Int? = null
    /**
     * Holds the session last passed to markCampaignShown. Both fields live only in memory, so a
     * new instance starts with neither.
     */
    private var shownSession: Int? = null

    /**
     * Used by findCampaign, so it gates both hasCampaignToShow and selectCampaignToShow.
     */
    private val primaryFilters: Set<CampaignFilter>
    /**
     * Used only by selectCampaignToCache. Unlike the primary set it leaves out the session and
     * cache-controller filters and adds the error-count filter.
     */
    private val secondaryFilters: Set<CampaignFilter>

    init {
        val impressionFilter = ImpressionFilter(settings)
        val errorCountFilter = ErrorCountFilter(cacheErrorCountSkipManager)
        val contextInstalledFilter = ContextInstalledFilter(context)
        val cacheControllerFilter = CacheControllerFilter(cacheController)

        primaryFilters = setOf(
            SessionFilter(sessionTracker),
            impressionFilter,
            contextInstalledFilter,
            // don't return campaigns, which are not cached
            cacheControllerFilter
        )

        secondaryFilters = setOf(
            impressionFilter,
            errorCountFilter,
            contextInstalledFilter,
        )
    }

    /**
     * The checks run in order, and the first one that fails names the error. For example, with
     * requestedSession = 5, a call for session 5 fails as "was requested during this session" even
     * if nothing was shown, while a call for session 6 goes on to the filters.
     */
    private fun findCampaign(session: Int): CampaignResult<IntervalCampaignInfo> {
        val placement = placement
        if (!placement.isEnabled) {
            return CampaignResult.Error("placement disabled")
        } else if (!placement.hasCampaigns()) {
            return CampaignResult.Error("empty campaign list")
        } else if (requestedSession == session) {
            return CampaignResult.Error("was requested during this session")
        } else if (shownSession == session) {
            return CampaignResult.Error("was shown during this session")
        }

        // The first match in config order wins, and the filter check stops at the first filter
        // that rejects.
        val campaign = placement.campaigns.firstOrNull { campaign ->
            primaryFilters.all { it.accept(campaign) }
        }

        if (campaign != null) {
            return CampaignResult.Success(campaign)
        } else {
            return CampaignResult.Error("no campaign satisfies current conditions")
        }
    }

    /**
     * Changes no state, so it can be polled repeatedly within a session.
     */
    override fun hasCampaignToShow(session: Int): Boolean {
        return when (val selectResult = findCampaign(session)) {
            is CampaignResult.Error -> {
                LanviTecLog.fine("[MainProvider] hasCampaignToShow. Select failed: ${selectResult.reason}")
                false
            }

            is CampaignResult.Success -> {
                LanviTecLog.fine("[MainProvider] hasCampaignToShow: ${selectResult.campaignInfo.id}")
                true
            }
        }
    }

    override fun markCampaignShown(campaign: IntervalCampaignInfo, session: Int) {
        shownSession = session
    }

    override fun selectCampaignToShow(session: Int): IntervalCampaignInfo? {
        LanviTecLog.info("[MainProvider] Select campaign to show started: session=$session")

        val selectResult = findCampaign(session)
        // Set after the lookup so that this call still runs its checks. Any later call with the
        // same session then fails, even if this call returned null.
        requestedSession = session

        return when (selectResult) {
            is CampaignResult.Error -> {
                LanviTecLog.info("[MainProvider] Select failed: ${selectResult.reason}")
                null
            }

            is CampaignResult.Success -> {
                LanviTecLog.info("[MainProvider] Select finished with campaign: ${selectResult.campaignInfo.id}")
                return selectResult.campaignInfo
            }
        }
    }

    /**
     * Ignores requestedSession and shownSession, so a campaign to cache can be chosen in a session
     * that already showed one.
     */
    override fun selectCampaignToCache(session: Int): CampaignCacheInfo? {
        val placement = placement
        LanviTecLog.info("[MainProvider] Select campaign to cache started: session=$session")

        if (!placement.isEnabled) {
            LanviTecLog.info("[MainProvider] Select failed: placement disabled")
            return null
        } else if (!placement.hasCampaigns()) {
            LanviTecLog.info("[MainProvider] Select failed: empty campaign list")
            return null
        }

        // Picks the smallest getNextStartAfter(session). For example, values 3 and 1 select the
        // second campaign, and on a tie minByOrNull keeps the earlier one in config order.
        val candidate = placement.campaigns
            .filter { it is CampaignCacheInfo }
            .filter { campaign -> secondaryFilters.all { it.accept(campaign) } }
            .minByOrNull { campaign -> campaign.getNextStartAfter(session) } as? CampaignCacheInfo

        if (candidate == null) {
            LanviTecLog.info("[MainProvider] Select failed: no campaign satisfies current conditions")
        } else {
            LanviTecLog.info("[MainProvider] Select finished with campaign: ${candidate.id}")
        }

        return candidate
    }

    /**
     * Leaves requestedSession and shownSession as they are, so a new config does not allow showing
     * again in the current session.
     */
    override fun updateConfig(placement: PlacementConfig<IntervalCampaignInfo>) {
        this.placement = placement
        LanviTecLog.info("[MainProvider] Config received. " +
                "Enabled: ${placement.isEnabled}, \n\tcampaigns: ${placement.campaigns.map { it.id }}")
    }
}
