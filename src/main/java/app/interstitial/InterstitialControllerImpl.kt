/*
 * Runs the load and show lifecycle for a single interstitial slot. onLoadRequested passes a chain
 * of gate checks and starts a cycle. The cycle asks the mediator for an ad, passes that ad's
 * revenue as the price floor to a DalvaVel auction, and ends in finishLoadCycle. finishLoadCycle
 * either reports the cached ad or schedules a retry. The `loading` flag, the shared
 * CompositeDisposable and applySettings link these steps: clearing the disposables drops in-flight
 * results, and each step returns early once loading is false. show runs canShow's gates, then
 * tries the cached ad and falls back to a LanviTec promo ad on the main thread, while subjects
 * publish load steps, impressions and revenue to observers.
 */
package app.interstitial

import ads.module.EasyAdsModule as AdsLog
import ads.attempt.AttemptTracker as InterstitialAnalytics
import ads.attempt.priceOf as toCpm
import app.coroutines.AdsScopeProvider
import impression.AdImpressionInfo as ImpressionData
import interstitial.InterstitialConfig
import app.ads.factory.AdsServices
import interstitial2.EasyInterNetwork as InterstitialLog
import ads.events.AdImpressionInfo as AdControllerLoadStateInfo
import ads.events.AdImpressionInfoImpl as AdControllerLoadStateInfoImpl
import app.logging.TaggedLogger as BaseLog
import ads.manager.AdResult as MediatorLoadResult
import app.reactive.None
import app.reactive.Option
import app.reactive.Some
import ads.load.AdLoader2 as AdLoader
import ads.load.AuctionResult as DalvaVelResult
import adsutils.isMainThread
import app.reactive.toV2
import app.utils.timeoutIf
import com.lorrafen.ads.AdProvider
import com.lorrafen.ads.AdType
import com.lorrafen.ads.controller.interstitial.Interstitial
import com.lorrafen.ads.asActiveActivityObservable
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import kotlinx.coroutines.launch

/**
 * All collaborators come from one AdsServices container. The init block subscribes to server, app,
 * network, mediator and state streams, so constructing the controller starts reacting at once.
 * Those init subscriptions are not held in `disposables`, so clearing it between cycles does not
 * stop them.
 */
internal class InterstitialControllerImpl(di: AdsServices) : InterstitialController {

    /**
     * The running DalvaVel auction. Null when none is in progress.
     */
    private var applySettings: AdLoader<Interstitial>? = null
    /**
     * LanviTec promo ad, shown only as a fallback after the main ad fails to show. It is replaced
     * only through setPromoInterstitial, which destroys the previous one.
     */
    private var promoInterstitial: Interstitial? = null
    /**
     * Cached ad from the mediator or from DalvaVel, set only through setInterstitial, which also
     * updates hasAdSubject. While it is non-null, onLoadRequested starts no new cycle.
     */
    private var interstitial: Interstitial? = null

    /**
     * True from setLoading(true) in onLoadRequested until finishLoadCycle. isReadyToShow and show
     * read it and may run off the main thread.
     */
    @Volatile
    private var loading: Boolean = false

    /**
     * Pending retry timer from retryLoad. cancelRetry disposes it at the start of every load
     * request.
     */
    private var retryDisposable: Disposable? = null

    /**
     * These are read once from di. setConfig later pushes new config into several of them.
     */
    private val serverSettings = di.serverSettings
    private val impressionProvider = di.impressionProvider
    private val retryTimeout = di.retryTimeout
    private val mediator = di.mediator
    private val dalvaVelProvider = di.dalvaVelProvider
    private val lanviTec = di.lanviTec
    private val logger = di.logger
    private val clock = di.clock
    private val lastShownTimer = di.lastShownTimer
    private val stateHandler = di.stateHandler
    private val connectionManager = di.connectionManager
    private val applicationTracker = di.applicationTracker
    private val activityProvider = di.activityProvider
    private val counters = di.counters
    private val threadCounter = di.threadCounter
    private val levelAttempts = di.levelAttempts
    private val userActions = di.userActions
    private val interDelayPolicy = di.interDelayPolicy

    // Text form of the current load step, reported when a show attempt fails.
    @Volatile
    private var loadState = "idle"

    /**
     * Holds only the current cycle's mediator or DalvaVel subscription. onMediatorFinished,
     * onDalvaVelResult and setLoading(false) clear it.
     */
    private val disposables = CompositeDisposable()

    /**
     * PublishSubject keeps no last value, so a late subscriber misses earlier load-step events.
     * The stream field exposes it read-only.
     */
    private val loadStateSubject = PublishSubject.create<AdControllerLoadStateInfo>()
    private val loadStateStream: Observable<AdControllerLoadStateInfo> = loadStateSubject

    /**
     * Emits Some(data) when an ad is shown and None when stateHandler reaches state 4.
     */
    private val impressionSubject = PublishSubject.create<Option<ImpressionData>>()
    private val impressionStream: Observable<Option<ImpressionData>> = impressionSubject

    /**
     * setConfig replaces this only when the new value differs.
     */
    private var settings: InterstitialConfig = di.settings

    /**
     * Emits the main ad's revenue each time that ad reaches state 3. getRevenueObservable exposes
     * it.
     */
    private val priceFloorSubject = PublishSubject.create<Double>()
    private val priceFloorStream: Observable<Double> = priceFloorSubject

    /**
     * Per-cycle attempt tracking: startCycle, then startAttempt and recordAttempt for each
     * provider. finishCycle returns the attempt data or null.
     */
    private val analytics = InterstitialAnalytics(AdType.INTERSTITIAL, clock, InterstitialLog)

    init {
        // Enabling starts a load. Disabling force-interrupts any cycle and drops cached ads that
        // are not on screen, so an ad that is showing ends on its own.
        serverSettings.observeEnabled()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { enabled ->
                if (enabled) {
                    onLoadRequested()
                } else {
                    interruptLoad(true)
                    val ad = interstitial
                    if (ad != null && !ad.isShowing()) {
                        setInterstitial(null)
                    }
                    val promo = promoInterstitial
                    if (promo != null && !promo.isShowing()) {
                        setPromoInterstitial(null)
                    }
                }
            }
        // State 101 requests a load and 100 cancels a pending retry timer. Other values are
        // ignored.
        applicationTracker.asObservable(true)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { state ->
                when (state) {
                    101 -> onLoadRequested()
                    100 -> cancelRetry()
                }
            }
        // skip(1) ignores the first value emitted, and the filter passes only true, so only a
        // later change to available triggers a load.
        connectionManager.observeNetworkAvailability()
            .skip(1L)
            .filter { it }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { onLoadRequested() }
        // Each ready emission requests a load. onLoadRequested's gates drop it if a cycle is
        // running or an ad is cached.
        mediator.readyObservable.toV2()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { onLoadRequested() }
        // This subscription has no observeOn, so None is emitted on whatever thread the state
        // arrives on.
        stateHandler.getState()
            .filter { it == 4 }
            .subscribe { impressionSubject.onNext(None) }
    }

    /**
     * Starts false and holds the latest value. Every setInterstitial call updates it with whether
     * an ad is cached.
     */
    private val hasAdSubject = BehaviorSubject.createDefault(false)

//MARK: Load -----------------------------------------------------------------------------------------------------------

    private fun loadPostBlock(priceFloor: Double?) {
        // A forced interrupt or a finished cycle may have cleared `loading` before this runs, so
        // the block is skipped.
        if (!loading) return
        val log = InterstitialLog
        log.logFine("Load DalvaVel block with priceFloor: $priceFloor")
        loadState = "loading_dalvavel"
        val provider = AdProvider.DALVAVEL
        loadStateSubject.onNext(
            AdControllerLoadStateInfoImpl(AdType.INTERSTITIAL, impressionProvider.id.id, provider)
        )
        // When DalvaVel is not ready, the provider is still recorded as started and then ended with
        // an error, so attempt data has both ends.
        if (dalvaVelProvider.isReady) {
            // The attempt starts only once an active activity arrives. The auction is stored in
            // applySettings so that interruptLoad can read its result before it completes.
            val disposable = activityProvider.asActiveActivityObservable()
                .firstOrError()
                .flatMap { activity ->
                    analytics.startAttempt(AdProvider.DALVAVEL)
                    val auction = dalvaVelProvider.requestInterstitial(activity, impressionProvider.id, priceFloor)
                    applySettings = auction
                    // Single.fromPublisher signals an error unless exactly one item arrives, and
                    // onErrorReturn turns that error into a Fail.
                    Single.fromPublisher(auction.start().toFlowable())
                }
                .onErrorReturn { error ->
                    InterstitialLog.logSevereThrowable("DalvaVel finished with exception", error)
                    // Errors become Fail with the message, or an empty string, so the subscriber
                    // has one path for every outcome.
                    DalvaVelResult.Fail(error.message ?: "")
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { result ->
                    InterstitialLog.logInfo("DalvaVel finished with: $result")
                    if (result is DalvaVelResult.Success) {
                        // setInterstitial destroys the mediator ad this replaces, so the DalvaVel
                        // winner becomes the only cached ad.
                        setInterstitial(result.ad)
                        // Passes the field, which now holds result.ad, so analytics gets the
                        // winner's network and cpm.
                        onDalvaVelResult(interstitial)
                    } else if (result is DalvaVelResult.Fail) {
                        onDalvaVelResult(error = result.error)
                    }
                }
            // Added to `disposables` so that setLoading(false) drops a result that arrives after
            // the cycle ended.
            disposables.add(disposable)
        } else {
            log.logInfo("DalvaVel disabled")
            analytics.startAttempt(provider)
            onDalvaVelResult(error = "Provider disabled.")
        }
    }

    /**
     * Called once per cycle, on success, failure or a not-ready mediator. It always continues into
     * loadPostBlock.
     */
    private fun onMediatorFinished(ad: Interstitial? = null, error: String? = null, startTime: Long) {
        // Disposes the finished mediator subscription before the DalvaVel one is added.
        disposables.clear()
        // Both are null when the mediator gave no ad, and recordAttempt then receives the error
        // text instead.
        val cpm = ad?.impressionData?.toCpm()
        val network = ad?.impressionData?.network
        analytics.recordAttempt(AdProvider.MEDIATOR, network, cpm, error)
        logger.onMediationFinished(AdType.INTERSTITIAL, startTime, impressionProvider.id, ad?.impressionData, error)
        // The mediator ad's revenue becomes the DalvaVel price floor. When the mediator failed, the
        // floor is null.
        loadPostBlock(ad?.impressionData?.revenue)
    }

    /**
     * The auction is finished, so applySettings is cleared before the cycle closes and
     * interruptLoad finds nothing to adopt.
     */
    private fun onDalvaVelResult(ad: Interstitial? = null, error: String? = null) {
        applySettings = null
        disposables.clear()
        val cpm = ad?.impressionData?.toCpm()
        val network = ad?.impressionData?.network
        analytics.recordAttempt(AdProvider.DALVAVEL, network, cpm, error)
        finishLoadCycle()
    }

    /**
     * The delay comes from retryTimeout.nextDelay. finishLoadCycle calls reset after a successful
     * cycle. The new timer handle overwrites retryDisposable.
     */
    private fun retryLoad() {
        val delay = retryTimeout.nextDelay()
        InterstitialLog.logFine("Schedule cache in: $delay")
        retryDisposable = Completable.timer(delay, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).subscribe { onLoadRequested() }
    }

    /**
     * The previous promo is destroyed before it is replaced, so passing null destroys the current
     * one. The new ad's state stream is subscribed with no handle kept.
     */
    private fun setPromoInterstitial(value: Interstitial?) {
        promoInterstitial?.destroy()
        promoInterstitial = value
        if (value == null) return
        value.stateObservable
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { state ->
                when (state) {
                    // State 3 calls counters.setValue(counters.min + 1) and does not forward the
                    // state.
                    3 -> counters.setValue(counters.min + 1)
                    // States 1, 4 and 6 destroy and drop the promo before forwarding. Unlike the
                    // main ad, no new load is requested.
                    1, 4, 6 -> {
                        setPromoInterstitial(null)
                        stateHandler.setSecondaryState(state)
                    }
                    // State 7 is forwarded only when the promo field is already null.
                    7 -> if (promoInterstitial == null) {
                        stateHandler.setSecondaryState(state)
                    }
                    else -> stateHandler.setSecondaryState(state)
                }
            }
    }

    /**
     * Same replacement rule as setPromoInterstitial. Replacing a mediator ad with a DalvaVel
     * winner destroys the mediator ad here.
     */
    private fun setInterstitial(ad: Interstitial?) {
        interstitial?.destroy()
        interstitial = ad
        hasAdSubject.onNext(ad != null)
        if (ad == null) return
        ad.stateObservable
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { state ->
                when (state) {
                    // State 3 updates counters, logs the impression, emits the ad's revenue on
                    // priceFloorSubject and forwards the state.
                    3 -> {
                        counters.setOffset(counters.max + 1)
                        logger.reportCount(counters.max)
                        logger.onImpression(ad.impressionData)
                        priceFloorSubject.onNext(ad.impressionData.revenue)
                        stateHandler.setPrimaryState(state)
                    }
                    5 -> {
                        counters.setLimit(counters.count + 1)
                        stateHandler.setPrimaryState(state)
                    }
                    // The ad must be cleared before onLoadRequested, because that method refuses
                    // to load while an ad is cached.
                    1, 4, 6 -> {
                        setInterstitial(null)
                        stateHandler.setPrimaryState(state)
                        onLoadRequested()
                    }
                    // State 7 is forwarded only when no ad is cached, for example after an earlier
                    // 1, 4 or 6 cleared it.
                    7 -> if (interstitial == null) {
                        stateHandler.setPrimaryState(state)
                    }
                    else -> stateHandler.setPrimaryState(state)
                }
            }
    }

    /**
     * Ending a cycle disposes in-flight subscriptions, so late mediator or DalvaVel results are
     * dropped.
     */
    private fun setLoading(value: Boolean) {
        if (!value) {
            disposables.clear()
        }
        loading = value
    }

    /**
     * Gates run in this order: server, client, foreground, mediator init, network, loading,
     * cached, thread count. Only some of them set loadState, which show later reports as a failure
     * reason. Only the thread-count gate schedules a retry. The others wait for an init stream to
     * call again.
     */
    private fun onLoadRequested() {
        val log = InterstitialLog
        log.logFine("Load attempt")
        cancelRetry()
        if (!serverSettings.isServerEnabled()) {
            log.logInfo("Load attempt failed: disabled on server.")
            return
        }
        if (!serverSettings.isClientEnabled()) {
            log.logInfo("Load attempt failed: disabled locally.")
            return
        }
        if (!applicationTracker.isForeground) {
            log.logInfo("Load attempt failed: app in background.")
            loadState = "background"
            return
        }
        if (!mediator.isInitialized) {
            log.logInfo("Load attempt failed: mediator not initialized.")
            loadState = "mediator_not_initialized"
            return
        }
        if (!connectionManager.isNetworkAvailable()) {
            log.logInfo("Load attempt failed: no connection.")
            loadState = "no_connection"
            return
        }
        if (loading) {
            log.logInfo("Load attempt failed: already loading.")
            return
        }
        if (interstitial != null) {
            log.logInfo("Load attempt failed: already loaded.")
            return
        }
        // A null limit means no limit. With a limit of 8 and threadCount at 8, 8 >= 8 holds, so a
        // retry is scheduled.
        val threadCountLimit = getSettings().threadCountLimit
        if (threadCountLimit != null) {
            val threadCount = threadCounter.threadCount
            if (threadCount >= threadCountLimit) {
                log.logInfo("Load attempt failed: limited by thread count [$threadCount]")
                retryLoad()
                return
            }
        }
        setLoading(true)
        log.logInfo("Load cycle started: ${impressionProvider.id}")
        // A new impression id is created for each cycle. The request report, the analytics cycle
        // and both provider requests use it.
        impressionProvider.createId()
        logger.reportRequest(impressionProvider.id)
        analytics.startCycle(impressionProvider.id)
        // Off the main thread, the work is posted to the main thread, so this method returns
        // before the promo or mediator step runs.
        if (isMainThread) {
            if (lanviTec.canShowInterstitial()) {
                createPromoInterstitial()
            }
            loadMediatorBlock()
        } else {
            Completable.fromAction {
                if (lanviTec.canShowInterstitial()) {
                    createPromoInterstitial()
                }
                loadMediatorBlock()
            }.subscribeOn(AndroidSchedulers.mainThread()).subscribe()
        }
    }

    private fun cancelRetry() {
        retryDisposable?.dispose()
        retryDisposable = null
    }

    /**
     * The first failing check returns false. Server, client and network failures only log. The
     * last four also call onFail with a reason code.
     */
    private fun canShow(
        placement: String,
        log: BaseLog = AdsLog,
        onFail: (String, Long?) -> Unit
    ): Boolean {
        return when {
            !serverSettings.isServerEnabled() -> {
                log.logInfo("Show attempt failed: disabled on server.")
                false
            }
            !serverSettings.isClientEnabled() -> {
                log.logInfo("Show attempt failed: disabled locally.")
                false
            }
            !getSettings().showWithoutConnection && !connectionManager.isNetworkAvailable() -> {
                log.logInfo("Show attempt failed: network is not available")
                false
            }
            // Both sides are in milliseconds. With a delay of 30000 and the last show 20000 ms
            // ago, 20000 < 30000, so the check fails with "inter_time" and 30000.
            clock.currentTimeMillis - lastShownTimer.lastShownTime < getSettings().delay -> {
                log.logInfo("Show attempt failed: limited by interstitial.")
                onFail("inter_time", getSettings().delay)
                false
            }
            !getSettings().placements.contains(placement) -> {
                log.logInfo("Show attempt failed: placement $placement disabled.")
                onFail("placement_disabled", null)
                false
            }
            userActions.isLimited() -> {
                log.logInfo("Show attempt failed: limited by user action count.")
                onFail("action_delay", null)
                false
            }
            // Level attempts are checked only while counters.flagFlow is false. show sets it true
            // after the main ad shows.
            !counters.flagFlow.get() && levelAttempts.isBlocked(placement) -> {
                log.logInfo("Show attempt failed: blocked by level attempt")
                onFail("level_attempt", null)
                false
            }
            else -> true
        }
    }

    /**
     * Does nothing if a promo already exists. If createInterstitial returns null, the field stays
     * null.
     */
    private fun createPromoInterstitial() {
        if (promoInterstitial == null) {
            val promo = lanviTec.createInterstitial(impressionProvider.id)?.also {
                InterstitialLog.logInfo("LanviTec interstitial created.")
            }
            setPromoInterstitial(promo)
        }
    }

    /**
     * The guard makes a second call do nothing, for example a late result after a forced
     * interrupt. setLoading(false) clears disposables before the cached-or-retry decision.
     */
    private fun finishLoadCycle() {
        if (!loading) return
        val log = InterstitialLog
        log.logInfo("Load cycle finished: ${impressionProvider.id}")
        loadState = "idle"
        // This load-step event has no provider, which marks the cycle as ended to observers.
        loadStateSubject.onNext(AdControllerLoadStateInfoImpl(AdType.INTERSTITIAL, impressionProvider.id.id))
        val attemptData = analytics.finishCycle()
        if (attemptData == null) {
            log.logWarning("Can't log controller attempt: no data found")
        } else {
            logger.logAttempt(attemptData)
        }
        setLoading(false)
        val ad = interstitial
        if (ad != null) {
            logger.reportCached(ad.impressionData)
            retryTimeout.reset()
        } else {
            logger.reportFailed(impressionProvider.id)
            retryLoad()
        }
    }

    /**
     * When forced, a DalvaVel winner not yet adopted is destroyed and the cycle ends with whatever
     * ad is already cached. Otherwise the current auction result is adopted, and the cycle ends
     * only if an ad is now cached. If none is, DalvaVel keeps running.
     */
    private fun interruptLoad(force: Boolean) {
        if (!loading) return
        if (force) {
            InterstitialLog.logInfo("Load cycle interrupted: ${impressionProvider.id}")
            val result = applySettings?.ad
            if (result is DalvaVelResult.Success) {
                // The winner was never passed to setInterstitial, so only this line destroys it.
                result.ad?.destroy()
            }
            applySettings = null
            finishLoadCycle()
        } else {
            // `isReady == false` is true only when an auction exists and is not ready. A null
            // auction compares false.
            if (applySettings?.isReady == false || interstitial != null) {
                InterstitialLog.logFine("DalvaVel auction interrupted")
                val result = applySettings?.ad
                if (result is DalvaVelResult.Success) {
                    setInterstitial(result.ad)
                }
            }
            applySettings = null
            if (interstitial != null) {
                InterstitialLog.logInfo("Load cycle interrupted: ${impressionProvider.id}")
                finishLoadCycle()
            }
        }
    }

    /**
     * A cached ad that is currently showing does not count as available.
     */
    private val isAvailable: Boolean
        get() {
            val ad = interstitial
            return ad != null && !ad.isShowing()
        }

    private fun isPromoAvailable(placement: String): Boolean {
        val promo = promoInterstitial
        return promo != null && !promo.isShowing() && lanviTec.canShowInterstitial(placement)
    }

    /**
     * startTime is taken before waiting for an activity, so the reported mediation time includes
     * that wait.
     */
    private fun loadMediatorBlock() {
        if (!loading) return
        val log = InterstitialLog
        log.logFine("Load Mediator block")
        val startTime = clock.currentTimeMillis
        loadState = "loading_mediator"
        val provider = AdProvider.MEDIATOR
        loadStateSubject.onNext(
            AdControllerLoadStateInfoImpl(AdType.INTERSTITIAL, impressionProvider.id.id, provider)
        )
        if (mediator.isReady) {
            val single = activityProvider.asActiveActivityObservable()
                .firstOrError()
                .flatMap { activity ->
                    analytics.startAttempt(AdProvider.MEDIATOR)
                    Single.fromPublisher(mediator.createController(activity, impressionProvider.id).toFlowable())
                }
            // The timeout applies only when the mediator config enables it. A timeout becomes
            // Failure("tmax") without a severe log.
            val disposable = single
                .timeoutIf(
                    mediator.getConfig().timeoutEnabled,
                    mediator.getConfig().timeoutMillis,
                    TimeUnit.MILLISECONDS,
                    AndroidSchedulers.mainThread()
                )
                .onErrorReturn { error ->
                    if (error is TimeoutException) {
                        MediatorLoadResult.Failure("tmax")
                    } else {
                        InterstitialLog.logSevereThrowable("Mediator finished with exception", error)
                        MediatorLoadResult.Failure(error.message ?: "")
                    }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { result ->
                    InterstitialLog.logInfo("Mediator finished with $result")
                    // The waterfall config is logged on both success and failure whenever it is
                    // present.
                    result.config?.let { logger.onWaterfallAttempt(it) }
                    if (result is MediatorLoadResult.Success) {
                        setInterstitial(result.interstitial)
                        onMediatorFinished(interstitial, startTime = startTime)
                    } else if (result is MediatorLoadResult.Failure) {
                        onMediatorFinished(error = result.error, startTime = startTime)
                    }
                }
            disposables.add(disposable)
        } else {
            // When the mediator is not ready, the attempt is started and then ended with an error
            // at once, and DalvaVel runs with a null floor.
            analytics.startAttempt(provider)
            log.logInfo("Mediator disabled or not ready")
            onMediatorFinished(error = "Mediator disabled or not ready", startTime = startTime)
        }
    }

//MARK: Show -----------------------------------------------------------------------------------------------------------

    override fun getImpressionData(): ImpressionData? {
        // The main ad is checked first. The result is null when neither ad is showing.
        return listOf(interstitial, promoInterstitial)
            .firstOrNull { it?.isShowing() == true }
            ?.impressionData
    }

    override fun getRevenueObservable(): Observable<Double> {
        return priceFloorStream
    }

    override fun getLoadStateObservable(): Observable<AdControllerLoadStateInfo> {
        return loadStateStream
    }

    /**
     * Ignores loading and whether an ad is showing. The main ad counts only for configured
     * placements, and the promo counts by LanviTec's rule.
     */
    override fun isCached(placement: String): Boolean {
        return interstitial != null && getSettings().placements.contains(placement) ||
                promoInterstitial != null && lanviTec.canShowInterstitial(placement)
    }

    override fun getImpressionObservable(): Observable<Option<ImpressionData>> {
        return impressionStream
    }

    /**
     * While a cycle runs with shouldWaitDalvaVel, a cached ad is not reported ready. onFail is a
     * no-op so readiness checks log no skips.
     */
    override fun isReadyToShow(placement: String): Boolean {
        // Any activity is enough here, while show needs a resumed activity.
        return (isAvailable || isPromoAvailable(placement)) &&
                activityProvider.getAnyActivity() != null &&
                (!loading || !getSettings().shouldWaitDalvaVel) &&
                canShow(placement, onFail = { _, _ -> })
    }

    /**
     * Only sets the client flag, which the gates in onLoadRequested and canShow read.
     */
    override fun disable() {
        serverSettings.setClientEnabled(false)
    }

    override fun getCallbackObservable(): Observable<Int> {
        return stateHandler.getState().toV2()
    }

    override fun enable() {
        serverSettings.setClientEnabled(true)
    }

    override fun setConfig(value: InterstitialConfig) {
        // interDelayPolicy is told the old and new delay before the equality check, so even an
        // identical config reaches it.
        interDelayPolicy.onConfigUpdated(settings.delay, value.delay)
        if (settings == value) return
        settings = value
        // The later setters each pass one part of the new config to its collaborator.
        serverSettings.setServerEnabled(value.isEnabled)
        retryTimeout.updateStrategy(value.retryStrategy)
        levelAttempts.config = value.gameDataConfig
        userActions.delay = value.userActionDelay
        mediator.setConfig(value.mediatorConfig)
        dalvaVelProvider.config = value.dalvaVelConfig
        lanviTec.setConfig(value.lanviTecConfig)
    }

    fun getSettings(): InterstitialConfig {
        return settings
    }

    /**
     * Returns true only when the result is "success". Any other result is reported through
     * reportNeededFailed as the reason.
     */
    override fun show(placement: String): Boolean {
        val log = InterstitialLog
        log.logInfo("Show attempt")
        val canShow = canShow(placement, log) { reason, delay ->
            logger.reportLimited(placement, reason, delay)
        }
        if (!canShow) {
            return false
        }
        logger.reportNeeded(placement)
        val activity = activityProvider.getResumedActivity()
        // "showing" remains the result when an ad is already on screen, and it is reported as the
        // failure reason.
        var result = "showing"
        if (activity == null) {
            log.logInfo("Show attempt failed: no resumed activity.")
            result = "background"
        } else if (promoInterstitial?.isShowing() == true) {
            log.logWarning("Show attempt failed: already showing promo.")
        } else if (interstitial?.isShowing() == true) {
            log.logWarning("Show attempt failed: already showing.")
        } else {
            fun tryShow(): String {
                if (loading && getSettings().shouldWaitDalvaVel) {
                    InterstitialLog.logInfo("Show attempt failed: load in progress")
                    // "wait_dalvavel" means a mediator ad is cached but the auction is still
                    // running. Otherwise the current load step is the reason.
                    return if (interstitial != null) "wait_dalvavel" else loadState
                }
                // Non-forced, so a partial DalvaVel result is adopted before showing.
                interruptLoad(false)
                val ad = interstitial
                if (ad != null && ad.show(placement, activity)) {
                    // After the main ad shows, the level-attempt check is turned off, the
                    // impression id is cleared, the user-action count is reset and the promo is
                    // destroyed.
                    counters.flagFlow.set(true)
                    impressionProvider.clearId()
                    userActions.reset()
                    setPromoInterstitial(null)
                    impressionSubject.onNext(Some(ad.impressionData))
                    return "success"
                }
                if (!lanviTec.canShowInterstitial(placement)) {
                    InterstitialLog.logInfo("Show attempt failed: not cached & LanviTec conditions are not met")
                    return "no_fill"
                }
                // A promo is created here on demand if none was made during loading.
                createPromoInterstitial()
                val promo = promoInterstitial
                if (promo != null && promo.show(placement, activity)) {
                    impressionSubject.onNext(Some(promo.impressionData))
                    return "success"
                }
                InterstitialLog.logInfo("Show attempt failed: not cached.")
                // If a load step is in progress, its name becomes the reason instead of "no_fill".
                return if (loadState != "idle") loadState else "no_fill"
            }

            // Showing must happen on the main thread; other callers wait for the result.
            result = if (isMainThread) {
                tryShow()
            } else {
                // The calling thread blocks until the main thread runs tryShow. Any error becomes
                // "no_fill".
                Single.fromCallable { tryShow() }
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .onErrorReturnItem("no_fill")
                    .blockingGet()
            }
        }
        return if (result == "success") {
            true
        } else {
            logger.reportNeededFailed(placement, result)
            false
        }
    }

    override fun updateInterDelay() {
        // Runs in a shared coroutine scope, so this call returns before the update finishes.
        AdsScopeProvider.scope.launch {
            interDelayPolicy.updateInterDelay()
        }
    }
}
