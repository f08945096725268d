/*
 * Coordinates three campaign providers (interval, rewarded and interstitial) with one shared cache
 * controller and one readiness holder per provider. Config emissions and session-plus-network
 * events trigger background caching of the next campaigns. The create methods pick a campaign to
 * show, protect its id in the cache controller and wrap it with an event logger. showCampaign runs
 * a chain of gates, records the single active campaign and launches the activity. onCampaignClosed
 * clears that record, unprotects the id and caches again.
 */
package com.lorrafen.lanvitec.controller

import android.app.Activity
import androidx.annotation.Keep
import app.ext.isDestroyedOrFinishing
import app.playable.CampaignInfo
import app.playable.IntervalCampaignInfo
import app.playable.InterstitialCampaignInfo
import app.playable.RewardedCampaignInfo
import app.reactive.None
import app.reactive.Option
import app.reactive.fromNullable
import app.scope.AppScope
import app.session.AutoCloseManager
import app.session.ReadyUtilImpl
import app.session2.SessionTracker
import app.cache3.CacheController
import app.config5.ConfigProvider
import app.lanvitec.analytics.CampaignEventLogger
import app.meltezo.LanviTecStorage
import ads.campaign.Campaign
import ads.campaign.Creative
import ads.interstitial.Interstitial
import ads.interstitial.InterstitialImpl2
import analytics4.EventConsumer
import campaign.provider.CampaignProvider
import promo.CrossPromoController
import com.lorrafen.lanvitec.ui.LanviTecActivity
import lanvitec.log.LanviTecLog
import lanvitec.tracker.LanviTecTracker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch
import mainscreen.MainScreenContract
import mainscreen.MainScreenPresenter
import network.ConnectionApi
import reward.RewardedAd2
import reward.RewardedAdImpl

/**
 * Holds at most one active campaign at a time, in currentCampaign and campaignState, and passes
 * itself to every ad object it creates.
 */
internal class LanviTecControllerImpl(
    private val mainCampaignProvider: CampaignProvider<IntervalCampaignInfo>,
    private val rewardedCampaignProvider: CampaignProvider<RewardedCampaignInfo>,
    private val interstitialCampaignProvider: CampaignProvider<InterstitialCampaignInfo>,
    private val configManager: ConfigProvider,
    private val settings: LanviTecStorage,
    private val cacheController: CacheController,
    override val tracker: LanviTecTracker,
    @Keep private val autoCloseManager: AutoCloseManager,
    private val sessionTracker: SessionTracker,
    private val connectionManager: ConnectionApi,
    private val analytics: EventConsumer
) : CrossPromoController {

    /**
     * Readiness holder for interval campaigns, exposed through mainCampaignReady and invalidated
     * after each config change and after each interval show.
     */
    private val mainCampaignStateHolder = ReadyUtilImpl(
        sessionTracker = sessionTracker,
        cacheController = cacheController,
        campaignProvider = mainCampaignProvider
    )
    override val mainCampaignReady: StateFlow<Boolean> = mainCampaignStateHolder.readyState

    private val rewardedCampaignStateHolder = ReadyUtilImpl(
        sessionTracker = sessionTracker,
        cacheController = cacheController,
        campaignProvider = rewardedCampaignProvider
    )
    private val rewardedCampaignReady: StateFlow<Boolean> = rewardedCampaignStateHolder.readyState

    private val interstitialCampaignStateHolder = ReadyUtilImpl(
        sessionTracker = sessionTracker,
        cacheController = cacheController,
        campaignProvider = interstitialCampaignProvider
    )
    private val interstitialCampaignReady: StateFlow<Boolean> = interstitialCampaignStateHolder.readyState

    /**
     * Non-null while a campaign is showing: showCampaign sets it, onCampaignClosed clears it, and
     * any show attempt while it is set is refused.
     */
    private var currentCampaign: Campaign? = null
    /**
     * Mirrors currentCampaign as an Option, starting at None, so observers see the show and close
     * transitions.
     */
    override val campaignState: MutableStateFlow<Option<Creative>> = MutableStateFlow(None)

    init {
        AppScope.scope.launch(Dispatchers.Default) {
            // Providers and the cache controller take the new config before cacheNextCampaigns
            // selects anything. Because cacheNextCampaigns only launches a coroutine, the
            // invalidations below do not wait for caching to finish.
            configManager.configFlow.collect { config ->
                mainCampaignProvider.updateConfig(config.mainConfig)
                rewardedCampaignProvider.updateConfig(config.rewardedConfig)
                interstitialCampaignProvider.updateConfig(config.interstitialConfig)
                cacheController.updateConfig(config)
                cacheNextCampaigns()
                mainCampaignStateHolder.invalidate()
                rewardedCampaignStateHolder.invalidate()
                interstitialCampaignStateHolder.invalidate()
            }
        }
        AppScope.scope.launch(Dispatchers.Default) {
            // Re-cache once a session event with state 101 arrives and the network is available
            combine(
                sessionTracker.sessionFlow().filter { it.state == 101 },
                connectionManager.networkAvailabilityFlow.filter { it }
            ) { _, _ -> }
                .collect {
                    // combine needs both filtered flows to have emitted once. After that, a new
                    // emission from either flow re-runs caching, for example a later network-up
                    // event following one state-101 session event.
                    cacheNextCampaigns()
                }
        }
        LanviTecLog.log.logInfo("CrossPromoController initialized")
    }

    /**
     * Runs on its own coroutine and reads sessionId once per provider.
     */
    private fun cacheNextCampaigns() {
        AppScope.scope.launch(Dispatchers.Default) {
            // Order is rewarded, interval, then interstitial. A provider returning null is
            // dropped, so the list holds zero to three campaigns, and even an empty list is passed
            // on.
            val campaigns = listOfNotNull(
                rewardedCampaignProvider.selectCampaignToCache(sessionId),
                mainCampaignProvider.selectCampaignToCache(sessionId),
                interstitialCampaignProvider.selectCampaignToCache(sessionId)
            )
            cacheController.cacheCampaigns(campaigns)
        }
    }

    /**
     * Read fresh from the tracker on every access, so each call uses whatever session is current
     * at that moment.
     */
    private val sessionId: Int
        get() = sessionTracker.currentSession().id

    override fun getCacheController(): CacheController = cacheController

    /**
     * Returns null when the provider has nothing to show for this session. Otherwise the id stays
     * protected until onCampaignClosed unprotects it.
     */
    override fun createInterstitialAd(): Interstitial? {
        val interstitialAdInfo =
            interstitialCampaignProvider.selectCampaignToShow(sessionId) ?: return null
        cacheController.protectCampaign(interstitialAdInfo.id)
        val campaignEventLogger = CampaignEventLogger(interstitialAdInfo, settings, analytics)

        return InterstitialImpl2(
            interstitialAdInfo,
            campaignEventLogger,
            settings,
            this
        )
    }

    /**
     * Same pattern as createInterstitialAd, using the rewarded provider.
     */
    override fun createRewardedAd(): RewardedAd2? {
        val rewardedAdInfo =
            rewardedCampaignProvider.selectCampaignToShow(sessionId) ?: return null

        cacheController.protectCampaign(rewardedAdInfo.id)
        val campaignEventLogger = CampaignEventLogger(rewardedAdInfo, settings, analytics)
        return RewardedAdImpl(
            rewardedAdInfo,
            campaignEventLogger,
            settings,
            this,
        )
    }

    override fun getCurrentCampaign(): Campaign? = currentCampaign

    override fun onCampaignClosed(campaignInfo: CampaignInfo) {
        // State is cleared before re-caching, so caching runs with no active campaign and the
        // closed id no longer protected.
        currentCampaign = null
        campaignState.value = None
        cacheController.unprotectCampaign(campaignInfo.id)
        cacheNextCampaigns()
    }

    /**
     * Gates run in order: active session, network, live activity, nothing already showing. The
     * first that fails logs its reason and returns false.
     */
    override fun showCampaign(activity: Activity, campaign: Campaign): Boolean {
        LanviTecLog.log.logInfo("Show attempt")
        val session = sessionTracker.isActive()
        if (!session) {
            LanviTecLog.log.logInfo("Show attempt failed: session is not active")
            return false
        }
        val isNetworkWorking = connectionManager.isNetworkAvailable()
        // Only interstitials are exempt from the network check. For example, offline with an
        // interstitial passes this gate, while offline with a rewarded campaign returns false.
        if (!isNetworkWorking && campaign !is Interstitial) {
            LanviTecLog.log.logInfo("Show attempt failed: network not available")
            return false
        }
        if (activity.isDestroyedOrFinishing) {
            LanviTecLog.log.logInfo("Show attempt failed: activity is dead")
            return false
        }
        if (currentCampaign != null) {
            LanviTecLog.log.logInfo("Show attempt failed: already showing")
            return false
        } else {
            // The campaign is recorded before the activity launches, so a second call arriving
            // meanwhile is refused.
            currentCampaign = campaign
            campaignState.value = fromNullable(campaign)
        }

        val campaignInfo = campaign.info
        LanviTecActivity.launch(activity, campaignInfo)
        // Marks the show with the provider matching the info type and invalidates that provider's
        // readiness. An unknown type is only logged; currentCampaign stays set and the method
        // still returns true.
        when (campaignInfo) {
            is RewardedCampaignInfo -> {
                rewardedCampaignProvider.markCampaignShown(campaignInfo, sessionId)
                rewardedCampaignStateHolder.invalidate()
            }
            is IntervalCampaignInfo -> {
                mainCampaignProvider.markCampaignShown(campaignInfo, sessionId)
                mainCampaignStateHolder.invalidate()
            }
            is InterstitialCampaignInfo -> {
                interstitialCampaignProvider.markCampaignShown(campaignInfo, sessionId)
                interstitialCampaignStateHolder.invalidate()
            }
            else -> {
                LanviTecLog.log.logSevere("Unknown campaign type received")
            }
        }
        return true
    }

    /**
     * Same pattern as createInterstitialAd, using the interval provider and returning a
     * main-screen presenter.
     */
    override fun createMainAd(): MainScreenContract? {
        val mainAdInfo =
            mainCampaignProvider.selectCampaignToShow(sessionId) ?: return null
        cacheController.protectCampaign(mainAdInfo.id)
        val campaignEventLogger = CampaignEventLogger(mainAdInfo, settings, analytics)
        return MainScreenPresenter(
            mainAdInfo,
            campaignEventLogger,
            settings,
            this
        )
    }
}
