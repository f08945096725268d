package rewarded

import adsutils.isMainThread
import adsutils.timeoutIfEnabled
import attempt.AttemptTracker
import attempt.getPrice
import auction.Auction
import auction.AuctionResult
import com.lorrafen.ads.AdActivities
import com.lorrafen.ads.AdProvider
import com.lorrafen.ads.AdType
import com.lorrafen.ads.controller.rewarded.RewardedAd
import app.rewarded2.RewardedConfig
import impression.ImpressionData
import ads.manager2.AdsDependencies
import loadstate.AdControllerLoadStateInfo
import loadstate.AdControllerLoadStateInfoImpl
import ads.loader.AdResult
import nv.a_2
import app.reactive.AdResultSuccess
import app.reactive.None
import app.reactive.Option
import talnenix.RewardedAdType
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

/**
 * Main rewarded controller
 */
class RewardedController constructor(
    dependencies: AdsDependencies
) : RewardedAdDelegate {
    private val config = dependencies.toggle
    private val adUnit = dependencies.impressionIdHolder

    private val retryPolicy = dependencies.retryTimeout
    private val mediator = dependencies.mediatorManager
    private val dalvaVel = dependencies.dalvaVelManager
    private val lanviTec = dependencies.lanviTecManager
    private val analytics = dependencies.logger
    private val stateTracker = dependencies.callback

    private val network = dependencies.connectionManager
    private val appState = dependencies.applicationTracker
    private val activityProvider = dependencies.activityTracker
    private val clock = dependencies.calendar
    private val threadCounter = dependencies.stability
    private val impressionCounter = dependencies.rewardedSettings

    //region State
    private val disposables = ov.a_2()

    /**
     * This is read from whatever thread calls startLoad or isAvailable, and it is the only guard
     * against overlapping load cycles.
     */
    @Volatile
    private var loading = false

    private var retryTimer: ov.b_2? = null

    private var rewardedAd: RewardedAd? = null
    private var promoAd: RewardedAd? = null

    private var dalvaVelAuction: Auction<RewardedAd>? = null
    //endregion

    //region Subject Observables
    private val loadStateSubject = nw.d_2.b1<AdControllerLoadStateInfo>()
    override val loadStates: lv.r_2<AdControllerLoadStateInfo> = loadStateSubject

    private val impressionSubject = nw.d_2.b1<Option<ImpressionData>>()
    override val impressions: lv.r_2<Option<ImpressionData>> = impressionSubject

    override val adInfo: ImpressionData?
        get() {
            // The rewarded ad is checked before the promo. Only an ad that is currently active
            // yields data.
            val ad = listOf(rewardedAd, promoAd).firstOrNull { it?.isActive() == true }
            return ad?.impressionData
        }

    override val stateObservable: lv.r_2<Int>
        get() = stateTracker.stateObservable
    //endregion

    private val attemptTracker =
        AttemptTracker(AdType.REWARDED, clock, RewardedAdType)

    init {
        //region Observe toggle
        config.observeEnabled()
            .r0(a_2.a())
            .F0 { enabled ->
                if (enabled) {
                    startLoad()

                } else {
                    // When disabled, the running cycle is abandoned. Ads that are currently active
                    // are kept until they finish by themselves.
                    handleInterrupt(true)
                    rewardedAd?.apply {
                        if (!isActive()) {
                            updateRewardedAd(null)
                        }
                    }
                    promoAd?.apply {
                        if (!isActive()) {
                            updatePromoAd(null)
                        }
                    }
                }
            }
        //endregion

        //region Check network connection
        network.observeNetworkAvailability()
            .B0(1)
            .K { it }
            .r0(a_2.a())
            .F0 { startLoad() }
        //endregion

        //region Check app state
        appState.observeState(true)
            .r0(a_2.a())
            .F0 { state ->
                when (state) {
                    101 -> startLoad()
                    100 -> cancelRetryTimer()
                    else -> {// No-op
                    }
                }
            }
        //endregion

        //region Observe ad state
        stateTracker.stateObservable
            .K { it == 5 }
            .F0 { impressionSubject.c(None) }
        //endregion

        //region Mediator initialized
        mediator.initializationCompleted
            .r0(a_2.a())
            .F0 { startLoad() }
        //endregion

        //region Mediator ready
        mediator.mediatorReady
            .r0(a_2.a())
            .F0 {
                RewardedAdType.logFine("Mediator ad ready: restarting load cycle")
                // The current cycle is abandoned and restarted so that the now-ready mediator is
                // used.
                handleInterrupt(true)
                cancelRetryTimer()
                startLoad()
            }
        //endregion
    }

    private val hasRewardedSubject = nw.a_2.c1(false)

    /**
     * Schedules the next load attempt after the retry policy's delay.
     */
    private fun scheduleRetry() {
        // The delay is in milliseconds and comes from the retry policy's current strategy.
        val localDuration = retryPolicy.nextDelay()
        RewardedAdType.logFine("Schedule cache in: $localDuration")

        retryTimer =
            lv.b_2.D(localDuration, TimeUnit.MILLISECONDS)
                .w { startLoad() }
    }

    /**
     * The old promo is destroyed even when the new one is null.
     */
    private fun updatePromoAd(newPromo: RewardedAd?) {
        promoAd?.destroy()
        promoAd = newPromo
        if (newPromo == null) return

        newPromo.observeState()
            .r0(a_2.a())
            .F0 { it.also { state ->
                when (state) {
                    // For the promo, states 1, 4 and 7 only clear it. No new load is started.
                    1, 4, 7 -> {
                        updatePromoAd(null)
                        stateTracker.setAdState(state)
                    }
                    8 -> {
                        if (promoAd == null) stateTracker.setAdState(state)
                    }
                    else -> stateTracker.setAdState(state)
                }
            }
        }

        analytics.logPromoCreated(newPromo.impressionData)
    }

    /**
     * This flag used as a locker
     */
    private fun setLoading(value: Boolean) {
        // Clearing the subscriptions when loading ends means a mediator or DalvaVel result that
        // arrives after the cycle has ended is never delivered into the finished cycle.
        if (value.not()) {
            disposables.d()
        }

        loading = value
    }

    /**
     * The previous ad is always destroyed before it is replaced. hasRewardedSubject mirrors
     * whether an ad is held.
     */
    private fun updateRewardedAd(newRewarded: RewardedAd?) {
        rewardedAd?.destroy()
        rewardedAd = newRewarded
        hasRewardedSubject.c(newRewarded != null)
        if (newRewarded == null) return

        newRewarded.observeState()
            .r0(a_2.a())
            .F0 {
                when (it) {
                    // State 3 increments the stored impression counter and publishes the ad's
                    // revenue on revenue2.
                    3 -> {
                        analytics.logImpressionCount(++impressionCounter.state)
                        analytics.logShown(newRewarded.impressionData)
                        priceFloorSubject.c(newRewarded.impressionData.revenue)
                        stateTracker.setActivityState(it)
                    }
                    // States 1, 4 and 7 drop the ad and immediately start a new load cycle.
                    1, 4, 7 -> {
                        updateRewardedAd(null)
                        stateTracker.setActivityState(it)
                        startLoad()
                    }
                    // State 8 is forwarded only once the ad has already been cleared.
                    8 -> {
                        if (rewardedAd == null) stateTracker.setActivityState(it)
                    }
                    else -> stateTracker.setActivityState(it)
                }
            }
    }

    /**
     * Check is load available, create promo ad item is needed.
     */
    private fun startLoad() {
        RewardedAdType.logFine("Load attempt")
        // Any pending retry is cancelled first, so a direct start and a scheduled one never both
        // run.
        cancelRetryTimer()

        if (config.isServerEnabled.not()) {
            RewardedAdType.logInfo("Load attempt failed: disabled on server.")
            return
        }

        if (config.isClientEnabled.not()) {
            RewardedAdType.logInfo("Load attempt failed: disabled locally.")
            return
        }

        if (appState.isForeground.not()) {
            RewardedAdType.logInfo("Load attempt failed: app in background.")
            return
        }

        if (mediator.isInitialized.not()) {
            RewardedAdType.logInfo("Load attempt failed: mediator not initialized.")
            return
        }

        if (network.isNetworkAvailable.not()) {
            RewardedAdType.logInfo("Load attempt failed: no connection.")
            return
        }

        // A second call during a cycle is dropped, not queued.
        if (loading) {
            RewardedAdType.logInfo("Load attempt failed: already loading.")
            return
        }

        // Only a real rewarded ad stops loading. An existing promo does not.
        if (rewardedAd != null) {
            RewardedAdType.logInfo("Load attempt failed: already loaded.")
            return
        }

        // When the thread limit is reached, a retry is scheduled so the load is postponed rather
        // than lost.
        settings.threadCountLimit?.let { maxThreadCount ->
            val currentThreadCount = threadCounter.threadCount

            if (currentThreadCount >= maxThreadCount) {
                RewardedAdType.logInfo("Load attempt failed: limited by thread count [$currentThreadCount]")
                scheduleRetry()
                return
            }
        }

        // The flag is set before any provider work starts, so calls that re-enter from the blocks
        // below return early.
        setLoading(true)
        RewardedAdType.logInfo("Load cycle started: ${adUnit.id}")

        adUnit.onLoadCycleStarted()
        analytics.logLoadStarted(adUnit.id)
        attemptTracker.startAttempt(adUnit.id)

        // Off the main thread, the promo and mediator steps are posted through a_2.a() in the same
        // order.
        if (isMainThread()) {
            createPromoAd()
            loadMediatorBlock()

        } else {
            lv.b_2.p {
                createPromoAd()
                loadMediatorBlock()
            }
            .z(a_2.a())
            .v()
        }
    }

    private fun cancelRetryTimer() {
        retryTimer?.e()
        retryTimer = null
    }

    private fun createPromoAd() {
        // At most one promo is held, and it is only created when none exists.
        if (promoAd == null) {
            updatePromoAd(
                lanviTec.createRewarded(adUnit.id)
                    ?.apply { RewardedAdType.logInfo("LanviTec rewarded created.") }
            )
        }
    }

    private fun finishLoadCycle() {
        // The loading flag makes this run at most once per cycle. Both interrupts and the DalvaVel
        // report can reach it, and the later call returns here.
        if (loading.not()) return
        RewardedAdType.logInfo("Load cycle finished: ${adUnit.id}")

        loadStateSubject.c(AdControllerLoadStateInfoImpl(
            adType = AdType.REWARDED,
            id = adUnit.id.id)
        )

        val attempt = attemptTracker.buildAttempt()
        if (attempt != null) {
            analytics.logAttempt(attempt)
        } else {
            RewardedAdType.logWarning("Can't log controller attempt: no data found")
        }

        // The flag is cleared only after the load state and the attempt are logged. Until then, a
        // startLoad on re-entry still sees the cycle as running.
        setLoading(false)

        // A loaded ad resets the retry policy. A failed cycle schedules the next attempt using the
        // policy's next delay.
        if (rewardedAd != null) {
            analytics.logLoaded(rewardedAd!!.impressionData)
            retryPolicy.reset()
        } else {
            analytics.logLoadFailed(adUnit.id)
            scheduleRetry()
        }
    }

    /**
     * true abandons the cycle and destroys any DalvaVel winner. false is used just before a show:
     * it adopts a finished DalvaVel winner, then ends the cycle only if an ad is now present.
     */
    private fun handleInterrupt(cycleInterrupted: Boolean) {
        if (loading.not()) return

        if (cycleInterrupted) {
            RewardedAdType.logInfo("Load cycle interrupted: ${adUnit.id}")

            dalvaVelAuction?.result?.apply {
                if (this is AuctionResult.Success) {
                    value?.destroy()
                }
            }
            dalvaVelAuction = null

            finishLoadCycle()

        } else {
            // updateRewardedAd destroys the ad it replaces. So a DalvaVel winner taken here
            // releases the mediator ad it was meant to beat.
            if (dalvaVelAuction?.isRunning == true || rewardedAd != null) {
                RewardedAdType.logFine("DalvaVel auction interrupted")
                dalvaVelAuction?.result?.apply {
                    if (this is AuctionResult.Success) {
                        updateRewardedAd(value)
                    }
                }
            }

            dalvaVelAuction = null

            if (rewardedAd != null) {
                RewardedAdType.logInfo("Load cycle interrupted: ${adUnit.id}")
                finishLoadCycle()
            }
        }
    }

    private fun loadMediatorBlock() {
        if (loading.not()) return
        RewardedAdType.logFine("Load Mediator block")

        val start = clock.getCurrentTimeMillis()
        loadStateSubject.c(AdControllerLoadStateInfoImpl(
            adType = AdType.REWARDED,
            id = adUnit.id.id,
            providerName = AdProvider.MEDIATOR)
        )

        if (mediator.isReady) {
            AdActivities.asActivityInStateObservable(activityProvider)
                .M()
                .q { activity ->
                    attemptTracker.startProvider(AdProvider.MEDIATOR)
                    mediator.load(activity, adUnit.id)
                }
                .timeoutIfEnabled(
                    mediator.timeoutConfig.isEnabled,
                    mediator.timeoutConfig.timeoutMillis,
                    TimeUnit.MILLISECONDS,
                    a_2.a()
                )
                .z { e ->
                    when (e) {
                        is TimeoutException -> {
                            // A timeout becomes a Failure with error "tmax", so it takes the same
                            // reporting path as any other failure. Other errors become a Failure
                            // carrying their message, or an empty string.
                            AdResult.Failure("tmax")
                        }
                        else -> {
                            RewardedAdType.logSevereThrowable("Mediator finished with exception", e)
                            AdResult.Failure(e.message.orEmpty())
                        }
                    }
                }
                .x(a_2.a())
                .D { result ->
                    RewardedAdType.logInfo("Mediator finished with $result")

                    result.analyticsData?.let { analytics.logMediatorData(it) }

                    when (result) {
                        is AdResult.Success -> {
                            updateRewardedAd(result.ad)
                            reportMediatorResult(rewardedAd, null, start)
                        }
                        is AdResult.Failure -> {
                            reportMediatorResult(null, result.error, start)
                        }
                    }
                }
                .apply(disposables::b)
        } else {
            attemptTracker.startProvider(AdProvider.MEDIATOR)
            RewardedAdType.logInfo("Mediator disabled or not ready")

            // A mediator that is not ready still records the provider and moves on to DalvaVel with
            // no price floor, so the cycle always reaches finishLoadCycle.
            reportMediatorResult(null, "Mediator not initialized.", start)
        }
    }

    private fun loadDalvaVelBlock(priceFloor: Double?) {
        if (loading.not()) return
        RewardedAdType.logFine("Load DalvaVel block with priceFloor: $priceFloor")

        loadStateSubject.c(AdControllerLoadStateInfoImpl(
            adType = AdType.REWARDED,
            id = adUnit.id.id,
            providerName = AdProvider.DALVAVEL)
        )

        if (dalvaVel.isReady) {
            AdActivities.asActivityInStateObservable(activityProvider)
                .M()
                .q { activity ->
                    attemptTracker.startProvider(AdProvider.DALVAVEL)

                    dalvaVel.createAuction(activity, adUnit.id, priceFloor)
                        .also { dalvaVelAuction = it }
                        .start()
                }
                .z { e ->
                    RewardedAdType.logSevereThrowable("DalvaVel finished with exception", e)
                    AuctionResult.Fail(e.message.orEmpty())
                }
                .x(a_2.a())
                .D { result ->
                    RewardedAdType.logInfo("DalvaVel finished with $result")

                    when (result) {
                        is AuctionResult.Success -> {
                            updateRewardedAd(result.value)
                            reportDalvaVelResult(rewardedAd, null)
                        }
                        is AuctionResult.Fail -> {
                            reportDalvaVelResult(null, result.reason)
                        }
                    }
                }
                .apply(disposables::b)
        } else {
            attemptTracker.startProvider(AdProvider.DALVAVEL)
            RewardedAdType.logInfo("DalvaVel disabled")

            // A disabled DalvaVel still finishes the provider attempt and ends the cycle as a
            // failure unless the mediator produced an ad.
            reportDalvaVelResult(null, "Provider disabled.")
        }
    }

    private fun reportMediatorResult(ad: RewardedAd?,
                                     error: String?,
                                     startTime: Long) {
        // This is called before the DalvaVel block subscribes, so the finished mediator
        // subscription is not kept alongside the new one.
        disposables.d()
        attemptTracker.finishProvider(
            provider = AdProvider.MEDIATOR,
            network = ad?.impressionData?.takeIf { ad != null }?.network,
            price = ad?.impressionData?.let { getPrice(it) },
            error = error)

        analytics.logMediatorResult(AdType.REWARDED, startTime, adUnit.id, ad?.impressionData, error)

        // The mediator ad's revenue becomes the DalvaVel price floor. It is null when the mediator
        // failed or was not ready.
        loadDalvaVelBlock(ad?.impressionData?.revenue)
    }

    private fun reportDalvaVelResult(ad: RewardedAd?,
                                    error: String?) {
        // Clearing the auction here stops a later handleInterrupt from adopting a result that has
        // already been reported.
        dalvaVelAuction = null
        disposables.d()
        attemptTracker.finishProvider(
            provider = AdProvider.DALVAVEL,
            network = ad?.impressionData?.takeIf { ad?.impressionData != null }?.network,
            price = ad?.impressionData?.takeIf { ad?.impressionData != null }?.let { getPrice(it) },
            error = error)

        finishLoadCycle()
    }

    //region API
    override fun canShow(placement: String): Boolean {
        // A promo counts as showable here even though it may be active.
        return (rewardedAd != null || promoAd != null) && settings.isPlacementEnabled(placement)
    }

    override fun reset() {
        // reset turns client loading and showing off. dismiss turns them back on.
        config.setClientEnabled(false)
    }

    override fun dismiss() {
        config.setClientEnabled(true)
    }

    override fun isAvailable(placement: String): Boolean {
        RewardedAdType.logInfo("Show attempt")

        if (config.isServerEnabled.not()) {
            RewardedAdType.logInfo("Show attempt failed: disabled on server.")
            return false
        }

        if (config.isClientEnabled.not()) {
            RewardedAdType.logInfo("Show attempt failed: disabled locally.")
            return false
        }

        // Showing without a connection is blocked unless the settings allow it.
        if (settings.isShowWithoutConnectionEnabled.not() && !network.isNetworkAvailable) {
            RewardedAdType.logInfo("Show attempt failed: network is not available")
            return false
        }

        // Logged only after the enable and network checks pass.
        analytics.logShowAttempt(placement)

        val activity = activityProvider.getResumedActivity()
        var result = false

        if (!settings.isPlacementEnabled(placement)) {
            RewardedAdType.logInfo("Show attempt failed: placement $placement disabled.")

        } else if (activity == null) {
            RewardedAdType.logInfo("Show attempt failed: no resumed activity.")

        } else if (promoAd?.isActive() == true) {
            RewardedAdType.logWarning("Show attempt failed: already showing promo.")

        } else if (rewardedAd?.isActive() == true) {
            RewardedAdType.logWarning("Show attempt failed: already showing ad.")

        } else if (isMainThread()) {
            // With this setting, a show is refused for the whole load cycle. Otherwise
            // handleInterrupt(false) adopts any DalvaVel winner before showing.
            if (loading && settings.isShowBlockedWhileLoading) {
                RewardedAdType.logInfo("Show attempt failed: load in progress")
                result = false

            } else {
                handleInterrupt(false)

                val ad = rewardedAd
                if (ad != null && ad.show(placement, activity)) {
                    adUnit.onAdShown()
                    // A successful rewarded show destroys the promo.
                    updatePromoAd(null)
                    impressionSubject.c(AdResultSuccess(ad.impressionData))
                    result = true

                } else {
                    // The promo is the fallback and is created on demand if it is missing.
                    createPromoAd()

                    val promo = promoAd
                    if (promo != null && promo.show(placement, activity)) {
                        impressionSubject.c(AdResultSuccess(promo.impressionData))
                        result = true

                    } else {
                        RewardedAdType.logInfo("Show attempt failed: not cached.")
                        result = false
                    }
                }
            }

        } else {
            // This is the same logic as the main-thread branch, run through a_2.a(). The call
            // waits for the result before returning.
            result = lv.x_2.t {
                if (loading && settings.isShowBlockedWhileLoading) {
                    RewardedAdType.logInfo("Show attempt failed: load in progress")
                    false

                } else {
                    handleInterrupt(false)

                    val ad = rewardedAd
                    if (ad != null && ad.show(placement, activity)) {
                        adUnit.onAdShown()
                        updatePromoAd(null)
                        impressionSubject.c(AdResultSuccess(ad.impressionData))
                        true

                    } else {
                        createPromoAd()

                        val promo = promoAd
                        if (promo != null && promo.show(placement, activity)) {
                            impressionSubject.c(AdResultSuccess(promo.impressionData))
                            true

                        } else {
                            RewardedAdType.logInfo("Show attempt failed: not cached.")
                            false
                        }
                    }
                }
            }
            .G(a_2.a())
            .A(false)
            .f()
        }

        return result
    }

    var settings: RewardedConfig = dependencies.initialConfig
        private set

    override fun attachView(value: RewardedConfig) {
        // An equal config is ignored. A new one pushes the server flag, the retry strategy and the
        // mediator and DalvaVel configs.
        if (settings == value) return
        settings = value

        config.setServerEnabled(value.isEnabled)

        retryPolicy.updateStrategy(value.retryConfig)
        mediator.updateConfig(value.mediatorConfig)
        dalvaVel.updateConfig(value.dalvaVelConfig)
    }

    private val priceFloorSubject = nw.d_2.b1<Double>()
    override val revenue2: lv.r_2<Double> = priceFloorSubject
    //endregion
}
