/*
 * Runs the load and show cycle for one rewarded slot, which holds at most one loaded ad and one
 * promo ad from the LanviTec manager. The subscriptions in init call startLoad for toggle,
 * network, app state and mediator events. startLoad checks its preconditions, sets the loading
 * flag, creates a promo ad and runs the mediator block. The mediator ad's revenue becomes the
 * price floor for the DalvaVel auction, and the DalvaVel result ends the cycle in finishLoadCycle,
 * which logs the attempt and then either resets the retry policy or schedules a retry. Ending the
 * cycle clears the shared CompositeDisposable, so a provider result that arrives later is dropped.
 * isAvailable shows the loaded ad first and falls back to the promo, running on the main thread
 * and blocking callers on other threads.
 */
package rewarded

import adsutils.isMainThread
import adsutils.withTimeout
import ads.attempt.AttemptTracker
import ads.attempt.priceOf
import ads.load.AdLoader2 as Auction
import ads.load.AuctionResult
import com.lorrafen.ads.asActivityInStateObservable
import com.lorrafen.ads.AdProvider
import com.lorrafen.ads.AdType
import com.lorrafen.ads.controller.rewarded.RewardedController as RewardedAd
import app.rewarded.RewardedAdDelegate
import app.rewarded2.RewardedConfig
import impression.AdImpressionInfo as ImpressionData
import ads.manager2.AdsDependencies
import ads.events.AdImpressionInfo as AdControllerLoadStateInfo
import ads.events.AdImpressionInfoImpl as AdControllerLoadStateInfoImpl
import ads.loader.AdResult
import app.reactive.Some as AdResultSuccess
import app.reactive.None
import app.reactive.Option
import app.reactive.toV3
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject
import talnenix.RewardedAdType
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

/**
 * Main rewarded controller
 */
internal class RewardedController constructor(
    dependencies: AdsDependencies
) : RewardedAdDelegate {
    /**
     * Server and client enabled flags. startLoad and isAvailable both require both flags, and init
     * reacts to its enabled stream.
     */
    private val config = dependencies.toggle
    private val adUnit = dependencies.impressionIdHolder

    /**
     * Gives the delay for each scheduleRetry. It is reset after a cycle that ends with an ad, and
     * attachView replaces its strategy.
     */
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
    /**
     * Supplies the current thread count, which startLoad compares against
     * settings.threadCountLimit.
     */
    private val threadCounter = dependencies.stability
    /**
     * Stores the impression count, which rises by one each time the loaded ad reports state 3.
     */
    private val impressionCounter = dependencies.settings

    //region State
    private val disposables = CompositeDisposable()

    /**
     * Acts as the cycle lock: true from setLoading(true) in startLoad until finishLoadCycle. It is
     * volatile because startLoad and isAvailable may run off the main thread.
     */
    @Volatile
    private var loading = false

    /**
     * The pending retry timer. startLoad disposes it as its first step, so a manual or
     * event-driven attempt replaces a scheduled one.
     */
    private var retryTimer: Disposable? = null

    /**
     * The loaded ad from the mediator or DalvaVel. While it is non-null, startLoad refuses new
     * cycles. It changes only through updateRewardedAd, which destroys the previous ad.
     */
    private var rewardedAd: RewardedAd? = null
    /**
     * Fallback ad shown when the loaded ad is missing or fails to show. It changes only through
     * updatePromoAd.
     */
    private var promoAd: RewardedAd? = null

    /**
     * The running DalvaVel auction. It is set when the auction is created and cleared when its
     * result is reported or the cycle is interrupted, so handleInterrupt can destroy or adopt its
     * winner.
     */
    private var dalvaVelAuction: Auction<RewardedAd>? = null
    //endregion

    //region Subject Observables
    private val loadStateSubject = PublishSubject.create<AdControllerLoadStateInfo>()
    /**
     * Emits once when each provider block starts (with its provider) and once at cycle end
     * (without a provider).
     */
    override val loadStates: Observable<AdControllerLoadStateInfo> = loadStateSubject

    private val impressionSubject = PublishSubject.create<Option<ImpressionData>>()
    /**
     * Emits Some with impression data after a successful show, and None whenever the state tracker
     * reports 5.
     */
    override val impressions: Observable<Option<ImpressionData>> = impressionSubject

    override val adInfo: ImpressionData?
        get() {
            // The rewarded ad wins over the promo when both are active. The result is null when
            // neither is active.
            val ad = listOf(rewardedAd, promoAd).firstOrNull { it?.isActive() == true }
            return ad?.getImpressionData()
        }

    override fun getStateObservable(): Observable<Int> = stateTracker.stateObservable
    //endregion

    private val attemptTracker =
        AttemptTracker(AdType.REWARDED, clock, RewardedAdType)

    /**
     * Every trigger below goes through startLoad, whose checks decide whether a cycle begins. A
     * trigger during a running cycle only logs the refusal, unless it interrupts first.
     */
    init {
        //region Observe toggle
        config.observeEnabled().toV3()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { enabled ->
                if (enabled) {
                    startLoad()

                } else {
                    // Disabling abandons the running cycle and releases idle ads. An ad that is
                    // active right now is kept until its own state releases it.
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
        network.observeNetworkAvailability().toV3()
            .skip(1)
            .filter { it }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { startLoad() }
        //endregion

        //region Check app state
        appState.asObservable(true).toV3()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { state ->
                when (state) {
                    // Value 101 starts a load attempt. Value 100 only cancels a pending retry and
                    // leaves a running cycle untouched.
                    101 -> startLoad()
                    100 -> cancelRetryTimer()
                    else -> {// No-op
                    }
                }
            }
        //endregion

        //region Observe ad state
        stateTracker.stateObservable
            .filter { it == 5 }
            .subscribe { impressionSubject.onNext(None) }
        //endregion

        //region Mediator initialized
        mediator.initializationCompleted
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { startLoad() }
        //endregion

        //region Mediator ready
        mediator.mediatorReady
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                RewardedAdType.logFine("Mediator ad ready: restarting load cycle")
                // The running cycle is abandoned, destroying any DalvaVel winner, and the pending
                // retry is dropped, so the new cycle begins immediately with the ready mediator.
                handleInterrupt(true)
                cancelRetryTimer()
                startLoad()
            }
        //endregion
    }

    /**
     * Mirrors whether rewardedAd is non-null. updateRewardedAd pushes each change, starting from
     * false.
     */
    private val hasRewardedSubject = BehaviorSubject.createDefault(false)

    /**
     * Schedules the next load attempt after the retry policy's delay.
     */
    private fun scheduleRetry() {
        // nextDelay is asked once per scheduled retry. finishLoadCycle resets the policy only when
        // a cycle ends with an ad.
        val localDuration = retryPolicy.nextDelay()
        RewardedAdType.logFine("Schedule cache in: $localDuration")

        // The timer fires on the main thread into startLoad, whose first step disposes this same
        // timer reference.
        retryTimer =
            Completable.timer(localDuration, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribe { startLoad() }
    }

    /**
     * The current promo is destroyed before it is replaced, so passing null simply releases it.
     * The state handler below passes null to release the promo it watches.
     */
    private fun updatePromoAd(newPromo: RewardedAd?) {
        promoAd?.destroy()
        promoAd = newPromo
        if (newPromo == null) return

        newPromo.getStateObservable().toV3()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { it.also { state ->
                when (state) {
                    // States 1, 4 and 7 release the promo and forward the state. Unlike the
                    // rewarded ad, no new load starts here.
                    1, 4, 7 -> {
                        updatePromoAd(null)
                        stateTracker.setAdState(state)
                    }
                    8 -> {
                        // promoAd here is the field, so state 8 is forwarded only after the slot
                        // is already empty.
                        if (promoAd == null) stateTracker.setAdState(state)
                    }
                    else -> stateTracker.setAdState(state)
                }
            }
        }

        analytics.logPromoCreated(newPromo.getImpressionData())
    }

    /**
     * This flag used as a locker
     */
    private fun setLoading(value: Boolean) {
        // Clearing the subscriptions when loading ends means a mediator or DalvaVel result that
        // arrives after the cycle has ended is never delivered into the finished cycle.
        if (value.not()) {
            disposables.clear()
        }

        loading = value
    }

    /**
     * Destroys the previous ad, publishes the new presence to hasRewardedSubject, then follows the
     * new ad's states on the main thread.
     */
    private fun updateRewardedAd(newRewarded: RewardedAd?) {
        rewardedAd?.destroy()
        rewardedAd = newRewarded
        hasRewardedSubject.onNext(newRewarded != null)
        if (newRewarded == null) return

        newRewarded.getStateObservable().toV3()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                when (it) {
                    3 -> {
                        // For example, a stored count of 4 becomes 5 and 5 is logged. The ad's
                        // revenue is then emitted on revenue2.
                        impressionCounter.setImpressionCount(impressionCounter.getImpressionCount() + 1)
                        analytics.logImpressionCount(impressionCounter.getImpressionCount())
                        analytics.logShown(newRewarded.getImpressionData())
                        priceFloorSubject.onNext(newRewarded.getImpressionData().revenue)
                        stateTracker.setActivityState(it)
                    }
                    1, 4, 7 -> {
                        // Releasing the ad empties the slot first, so the startLoad that follows
                        // can pass its already-loaded check.
                        updateRewardedAd(null)
                        stateTracker.setActivityState(it)
                        startLoad()
                    }
                    8 -> {
                        // State 8 is forwarded only once the slot has already been emptied.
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
        // Each failed check logs and returns without a retry, except the thread-count check, which
        // schedules one. Later triggers still arrive through the init subscriptions.
        RewardedAdType.logFine("Load attempt")
        cancelRetryTimer()

        if (config.isServerEnabled().not()) {
            RewardedAdType.logInfo("Load attempt failed: disabled on server.")
            return
        }

        if (config.isClientEnabled().not()) {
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

        if (network.isNetworkAvailable().not()) {
            RewardedAdType.logInfo("Load attempt failed: no connection.")
            return
        }

        // Placed after the environment checks, so a disabled or offline attempt is reported for
        // that reason even during a cycle.
        if (loading) {
            RewardedAdType.logInfo("Load attempt failed: already loading.")
            return
        }

        if (rewardedAd != null) {
            RewardedAdType.logInfo("Load attempt failed: already loaded.")
            return
        }

        // A null limit skips this check. With a limit of 8 and a current count of 8, the attempt
        // is refused and a retry is scheduled.
        settings.threadCountLimit?.let { maxThreadCount ->
            val currentThreadCount = threadCounter.threadCount

            if (currentThreadCount >= maxThreadCount) {
                RewardedAdType.logInfo("Load attempt failed: limited by thread count [$currentThreadCount]")
                scheduleRetry()
                return
            }
        }

        // The lock is taken before any provider work, so triggers that arrive during the setup
        // below see "already loading".
        setLoading(true)
        RewardedAdType.logInfo("Load cycle started: ${adUnit.id}")

        // Each cycle gets a fresh id, which the analytics calls, the attempt tracker and both
        // providers share until show clears it.
        adUnit.createId()
        analytics.logLoadStarted(adUnit.id)
        // Opens the attempt record that finishLoadCycle closes with finishCycle.
        attemptTracker.startCycle(adUnit.id)

        // Off the main thread, the promo and mediator steps are posted to the main thread in the same
        // order.
        if (isMainThread) {
            // The promo is created before the mediator starts, so a fallback can be shown while
            // the cycle is still loading.
            createPromoAd()
            loadMediatorBlock()

        } else {
            Completable.fromAction {
                createPromoAd()
                loadMediatorBlock()
            }
            .subscribeOn(AndroidSchedulers.mainThread())
            .subscribe()
        }
    }

    private fun cancelRetryTimer() {
        retryTimer?.dispose()
        retryTimer = null
    }

    /**
     * Only fills an empty slot. If createAd returns null, the slot stays empty and nothing is
     * logged.
     */
    private fun createPromoAd() {
        if (promoAd == null) {
            updatePromoAd(
                lanviTec.createAd(adUnit.id)
                    ?.apply { RewardedAdType.logInfo("LanviTec rewarded created.") }
            )
        }
    }

    private fun finishLoadCycle() {
        // The loading flag makes this run at most once per cycle. Both interrupts and the DalvaVel
        // report can reach it, and the later call returns here.
        if (loading.not()) return
        RewardedAdType.logInfo("Load cycle finished: ${adUnit.id}")

        // This end-of-cycle state carries no provider, which tells it apart from the per-block
        // emissions.
        loadStateSubject.onNext(AdControllerLoadStateInfoImpl(
            type = AdType.REWARDED,
            impressionId = adUnit.id.id)
        )

        // finishCycle returns null when no attempt data is found, which is logged as a warning.
        val attempt = attemptTracker.finishCycle()
        if (attempt != null) {
            analytics.logAttempt(attempt)
        } else {
            RewardedAdType.logWarning("Can't log controller attempt: no data found")
        }

        // Ending the lock also clears disposables, dropping any provider subscription still
        // waiting.
        setLoading(false)

        // Success is judged only by whether an ad is held. For example, a mediator ad followed by
        // a failed DalvaVel auction still counts as loaded.
        if (rewardedAd != null) {
            analytics.logLoaded(rewardedAd!!.getImpressionData())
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
        // Does nothing outside a cycle, so the interrupt from the toggle or mediator only acts on
        // a running load.
        if (loading.not()) return

        if (cycleInterrupted) {
            RewardedAdType.logInfo("Load cycle interrupted: ${adUnit.id}")

            // A successful winner not yet adopted would otherwise stay allocated after the auction
            // reference is dropped.
            dalvaVelAuction?.ad?.apply {
                if (this is AuctionResult.Success) {
                    ad.destroy()
                }
            }
            dalvaVelAuction = null

            finishLoadCycle()

        } else {
            // updateRewardedAd destroys the ad it replaces. So a DalvaVel winner taken here
            // releases the mediator ad it was meant to beat.
            if (dalvaVelAuction?.isReady == true || rewardedAd != null) {
                RewardedAdType.logFine("DalvaVel auction interrupted")
                dalvaVelAuction?.ad?.apply {
                    if (this is AuctionResult.Success) {
                        updateRewardedAd(ad)
                    }
                }
            }

            // The auction is dropped whether or not its winner was taken.
            dalvaVelAuction = null

            // With no ad held, the cycle keeps running, and a pending provider result can still
            // end it.
            if (rewardedAd != null) {
                RewardedAdType.logInfo("Load cycle interrupted: ${adUnit.id}")
                finishLoadCycle()
            }
        }
    }

    private fun loadMediatorBlock() {
        if (loading.not()) return
        RewardedAdType.logFine("Load Mediator block")

        // The block start time, passed on so logMediatorResult can log timing.
        val start = clock.currentTimeMillis
        loadStateSubject.onNext(AdControllerLoadStateInfoImpl(
            type = AdType.REWARDED,
            impressionId = adUnit.id.id,
            provider = AdProvider.MEDIATOR)
        )

        if (mediator.isReady) {
            // Waits for the first activity in the required state, records the attempt start, then
            // asks the mediator to load with the cycle id.
            activityProvider.asActivityInStateObservable().toV3()
                .firstOrError()
                .flatMap { activity ->
                    attemptTracker.startAttempt(AdProvider.MEDIATOR)
                    mediator.load(activity, adUnit.id)
                }
                .withTimeout(
                    mediator.timeoutConfig.isEnabled,
                    mediator.timeoutConfig.timeoutMillis,
                    TimeUnit.MILLISECONDS,
                    AndroidSchedulers.mainThread()
                )
                .onErrorReturn { e ->
                    when (e) {
                        is TimeoutException -> {
                            // A timeout from withTimeout becomes a failure with the error "tmax".
                            // Other errors are logged and their message becomes the error, empty
                            // when the message is null.
                            AdResult.Failure("tmax")
                        }
                        else -> {
                            RewardedAdType.logSevereThrowable("Mediator finished with exception", e)
                            AdResult.Failure(e.message.orEmpty())
                        }
                    }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { result ->
                    RewardedAdType.logInfo("Mediator finished with $result")

                    // Mediator analytics data is logged for both success and failure.
                    result.analyticsData?.let { analytics.logMediatorData(it) }

                    when (result) {
                        is AdResult.Success -> {
                            // The ad is stored before reporting, so reportMediatorResult reads its
                            // revenue as the DalvaVel price floor.
                            updateRewardedAd(result.ad)
                            reportMediatorResult(rewardedAd, null, start)
                        }
                        is AdResult.Failure -> {
                            reportMediatorResult(null, result.error, start)
                        }
                    }
                }
                .apply(disposables::add)
        } else {
            // The attempt is started on this path too, so recordAttempt in reportMediatorResult
            // follows a startAttempt on both paths.
            attemptTracker.startAttempt(AdProvider.MEDIATOR)
            RewardedAdType.logInfo("Mediator disabled or not ready")

            // A mediator that is not ready still records the provider and moves on to DalvaVel with
            // no price floor, so the cycle always reaches finishLoadCycle.
            reportMediatorResult(null, "Mediator not initialized.", start)
        }
    }

    /**
     * A null priceFloor means the mediator produced no ad to set a floor.
     */
    private fun loadDalvaVelBlock(priceFloor: Double?) {
        if (loading.not()) return
        RewardedAdType.logFine("Load DalvaVel block with priceFloor: $priceFloor")

        loadStateSubject.onNext(AdControllerLoadStateInfoImpl(
            type = AdType.REWARDED,
            impressionId = adUnit.id.id,
            provider = AdProvider.DALVAVEL)
        )

        if (dalvaVel.isReady) {
            activityProvider.asActivityInStateObservable().toV3()
                .firstOrError()
                .flatMap { activity ->
                    attemptTracker.startAttempt(AdProvider.DALVAVEL)

                    // The auction is stored before it starts, so handleInterrupt can reach its
                    // winner while it runs.
                    dalvaVel.createRewardedAd(activity, adUnit.id, priceFloor)
                        .also { dalvaVelAuction = it }
                        .start()
                }
                .onErrorReturn { e ->
                    RewardedAdType.logSevereThrowable("DalvaVel finished with exception", e)
                    // Any error becomes a failed auction carrying the error message, empty when
                    // the message is null.
                    AuctionResult.Fail(e.message.orEmpty())
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { result ->
                    RewardedAdType.logInfo("DalvaVel finished with $result")

                    when (result) {
                        is AuctionResult.Success -> {
                            // Adopting the winner destroys any mediator ad already held in
                            // rewardedAd.
                            updateRewardedAd(result.ad)
                            reportDalvaVelResult(rewardedAd, null)
                        }
                        is AuctionResult.Fail -> {
                            reportDalvaVelResult(null, result.error)
                        }
                    }
                }
                .apply(disposables::add)
        } else {
            // Recording the start here keeps the tracker balanced before reportDalvaVelResult
            // records the result.
            attemptTracker.startAttempt(AdProvider.DALVAVEL)
            RewardedAdType.logInfo("DalvaVel disabled")

            // A disabled DalvaVel still finishes the provider attempt and ends the cycle as a
            // failure unless the mediator produced an ad.
            reportDalvaVelResult(null, "Provider disabled.")
        }
    }

    /**
     * Records the mediator attempt, logs the result, then starts the DalvaVel block, which makes
     * this the hand-off between the two providers.
     */
    private fun reportMediatorResult(ad: RewardedAd?,
                                     error: String?,
                                     startTime: Long) {
        // This is called before the DalvaVel block subscribes, so the finished mediator
        // subscription is not kept alongside the new one.
        disposables.clear()
        // Network and price come from the ad's impression data and are null when the mediator
        // produced no ad.
        attemptTracker.recordAttempt(
            provider = AdProvider.MEDIATOR,
            network = ad?.getImpressionData()?.takeIf { ad != null }?.network,
            price = ad?.getImpressionData()?.priceOf(),
            error = error)

        analytics.logMediatorResult(AdType.REWARDED, startTime, adUnit.id, ad?.getImpressionData(), error)

        // The mediator ad's revenue becomes the DalvaVel price floor. It is null when the mediator
        // failed or was not ready.
        loadDalvaVelBlock(ad?.getImpressionData()?.revenue)
    }

    /**
     * Closes the DalvaVel step: drops the auction and subscriptions, records the attempt and ends
     * the cycle.
     */
    private fun reportDalvaVelResult(ad: RewardedAd?,
                                    error: String?) {
        // Cleared first so that a later interrupt cannot destroy a winner that is now held as
        // rewardedAd.
        dalvaVelAuction = null
        disposables.clear()
        attemptTracker.recordAttempt(
            provider = AdProvider.DALVAVEL,
            network = ad?.getImpressionData()?.takeIf { ad?.getImpressionData() != null }?.network,
            price = ad?.getImpressionData()?.takeIf { ad?.getImpressionData() != null }?.priceOf(),
            error = error)

        finishLoadCycle()
    }

    //region API
    override fun canShow(placement: String): Boolean {
        // Only checks that some ad is held and the placement is configured. Unlike isAvailable, it
        // ignores the enabled flags, the network and whether an ad is already showing.
        return (rewardedAd != null || promoAd != null) && settings.placements.contains(placement)
    }

    /**
     * Clears the client flag, which startLoad and isAvailable check before doing anything.
     */
    override fun reset() {
        config.setClientEnabled(false)
    }

    /**
     * Sets the client flag again, so load and show attempts can pass that check.
     */
    override fun dismiss() {
        config.setClientEnabled(true)
    }

    /**
     * Performs the show attempt itself and returns whether an ad was shown. The checks run in
     * order, and the first one that fails decides the logged reason.
     */
    override fun isAvailable(placement: String): Boolean {
        RewardedAdType.logInfo("Show attempt")

        if (config.isServerEnabled().not()) {
            RewardedAdType.logInfo("Show attempt failed: disabled on server.")
            return false
        }

        if (config.isClientEnabled().not()) {
            RewardedAdType.logInfo("Show attempt failed: disabled locally.")
            return false
        }

        // When showWithoutConnection is set, the attempt continues with no network.
        if (settings.showWithoutConnection.not() && !network.isNetworkAvailable()) {
            RewardedAdType.logInfo("Show attempt failed: network is not available")
            return false
        }

        analytics.logShowAttempt(placement)

        // A show needs a resumed activity, which is passed to the ad's show call.
        val activity = activityProvider.getResumedActivity()
        var result = false

        if (!settings.placements.contains(placement)) {
            RewardedAdType.logInfo("Show attempt failed: placement $placement disabled.")

        } else if (activity == null) {
            RewardedAdType.logInfo("Show attempt failed: no resumed activity.")

        } else if (promoAd?.isActive() == true) {
            RewardedAdType.logWarning("Show attempt failed: already showing promo.")

        } else if (rewardedAd?.isActive() == true) {
            RewardedAdType.logWarning("Show attempt failed: already showing ad.")

        } else if (isMainThread) {
            // With this setting, a show is refused for the whole load cycle. Otherwise
            // handleInterrupt(false) adopts any DalvaVel winner before showing.
            if (loading && settings.shouldWaitDalvaVel) {
                RewardedAdType.logInfo("Show attempt failed: load in progress")
                result = false

            } else {
                handleInterrupt(false)

                val ad = rewardedAd
                // A successful show clears the cycle id and releases the promo. The shown ad stays
                // in rewardedAd until its own state releases it.
                if (ad != null && ad.show(placement, activity)) {
                    adUnit.clearId()
                    updatePromoAd(null)
                    impressionSubject.onNext(AdResultSuccess(ad.getImpressionData()))
                    result = true

                } else {
                    // Fallback: a missing promo is created first, then shown. A shown promo is not
                    // released here.
                    createPromoAd()

                    val promo = promoAd
                    if (promo != null && promo.show(placement, activity)) {
                        impressionSubject.onNext(AdResultSuccess(promo.getImpressionData()))
                        result = true

                    } else {
                        RewardedAdType.logInfo("Show attempt failed: not cached.")
                        result = false
                    }
                }
            }

        } else {
            // This is the same logic as the main-thread branch, run on the main thread. The call
            // waits for the result before returning.
            result = Single.fromCallable {
                if (loading && settings.shouldWaitDalvaVel) {
                    RewardedAdType.logInfo("Show attempt failed: load in progress")
                    false

                } else {
                    handleInterrupt(false)

                    val ad = rewardedAd
                    if (ad != null && ad.show(placement, activity)) {
                        adUnit.clearId()
                        updatePromoAd(null)
                        impressionSubject.onNext(AdResultSuccess(ad.getImpressionData()))
                        true

                    } else {
                        createPromoAd()

                        val promo = promoAd
                        if (promo != null && promo.show(placement, activity)) {
                            impressionSubject.onNext(AdResultSuccess(promo.getImpressionData()))
                            true

                        } else {
                            RewardedAdType.logInfo("Show attempt failed: not cached.")
                            false
                        }
                    }
                }
            }
            .subscribeOn(AndroidSchedulers.mainThread())
            .onErrorReturnItem(false)
            .blockingGet()
        }

        return result
    }

    /**
     * Starts from the initial config and is replaced only through attachView.
     */
    var settings: RewardedConfig = dependencies.initialConfig
        private set

    override fun attachView(value: RewardedConfig) {
        // An equal config is ignored. A new one pushes the server flag, the retry strategy and the
        // mediator and DalvaVel configs.
        if (settings == value) return
        settings = value

        // The server flag follows the new config, so a config with isEnabled false blocks loads
        // and shows.
        config.setServerEnabled(value.isEnabled)

        retryPolicy.updateStrategy(value.retryStrategy)
        mediator.updateConfig(value.mediatorConfig)
        dalvaVel.config = value.dalvaVelConfig
    }

    /**
     * Carries the revenue of each rewarded ad that reaches state 3. It is exposed as revenue2.
     */
    private val priceFloorSubject = PublishSubject.create<Double>()
    override val revenue2: Observable<Double> = priceFloorSubject
    //endregion
}
