package ads.banner.cycle

import ads.attempt.AttemptTracker
import ads.attempt.priceOf
import banner3.BannerNetwork as Logger
import ads.bannerpostbid.BannerDalvaVelManager
import ads.events.AdImpressionInfo as AdControllerLoadStateInfo
import ads.events.AdImpressionInfoImpl as AdControllerLoadStateInfoImpl
import impressionid.ImpressionIdHolder
import ads.load.AdLoader2
import ads.load.AuctionResult
import app.banner.analytics.BannerRequestEvents
import ads.mediation.AdResult
import ads.mediation.MediationManager
import ads.mediation.AdParams
import adsutils.withTimeout
import app.ads.banner.BannerConfig
import app.banner.BannerHeightCalculator
import app.banner.BannerTypeEventEnricher
import banner.RefreshRateSource
import banner4.BannerAd
import com.lorrafen.ads.AdProvider
import com.lorrafen.ads.AdType
import impression.AdImpressionInfo
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.subjects.PublishSubject
import io.reactivex.rxjava3.subjects.Subject
import util.time.Clock
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

internal class BannerCycle(
    initialConfig: BannerConfig,
    private val calendar: Clock,
    private val cycleId: Int,
    private val mediatorManager: MediationManager,
    private val dalvaVelManager: BannerDalvaVelManager,
    private val logger: BannerRequestEvents,
    private val revenueSubject: Subject<Double>,
    private val callback: BannerCallback,
    private val impressionIdHolder: ImpressionIdHolder,
    private val settings: RefreshRateSource,
    private val bannerSizeController: BannerHeightCalculator
) : BannerController {

    /**
     * Provider used for the second block's state events and attempt records.
     */
    private val source = AdProvider.DALVAVEL

    /**
     * Currently running DalvaVel auction.
     */
    private var dalvaVelAuction: AdLoader2<BannerAd>? = null

    /**
     * @return Current banner, loaded or shown.
     */
    override var banner: BannerAd? = null
        private set

    /**
     * Impression data of the banner that is currently shown.
     */
    override val showingAd: AdImpressionInfo?
        get() = if (isBannerShowing()) banner?.impressionData else null

    /**
     * Banners are being loaded.
     */
    @Volatile
    override var isLoading: Boolean = false
        set(value) {
            field = value
            // Each load step and onCycleFinished returns early once this is false, so clearing it
            // also ends the cycle chain.
            if (!value) {
                // Clear all active processes
                disposables.clear()
            }
        }

    /**
     * Set when show is requested; the impression id is cleared before the next load cycle.
     */
    private var showRequested = false

    /**
     * Indicates that the mediator block of the current cycle finished with a result.
     */
    override var isMediatorFinished: Boolean = false

    /**
     * Latest params for current ad unit.
     */
    override var config: BannerConfig = initialConfig

    /**
     * Specified tag passed with each ad request.
     */
    override var requestTag: String = ""

    private val attemptHistory: BannerTypeEventEnricher = BannerTypeEventEnricher()

    private val disposables = CompositeDisposable()

    private val stateSubject: PublishSubject<AdControllerLoadStateInfo> = PublishSubject.create()
    override val stateStream: Observable<AdControllerLoadStateInfo> = stateSubject

    private val attemptTracker = AttemptTracker(type = AdType.BANNER, calendar = calendar, logger = Logger)

    /**
     * With cycleId 3 this gives "[AdCycle][3][" followed by the impression id and "]".
     */
    private fun buildLogPrefix() = "[AdCycle][$cycleId][${impressionIdHolder.id.id}]"

    /**
     * A null banner counts as not showing.
     */
    private fun isBannerShowing(): Boolean {
        return this.banner?.isActive ?: false
    }

    /**
     * Start loading ads using mediator's strategy.
     */
    private fun loadMediatorBlock() {
        if (!isLoading) {
            return
        }

        Logger.logInfo("${buildLogPrefix()} Load Mediator block")

        val startTime = calendar.currentTimeMillis
        // State is published before the readiness check, so observers see the mediator stage even
        // when it is skipped.
        stateSubject.onNext(AdControllerLoadStateInfoImpl(AdType.BANNER, impressionIdHolder.id.id, AdProvider.MEDIATOR))
        attemptTracker.startAttempt(AdProvider.MEDIATOR)
        // A mediator that is not ready still goes through onLoadResult, so the attempt is recorded
        // and DalvaVel still runs.
        if (!mediatorManager.isReady) {
            Logger.logInfo("${buildLogPrefix()} Mediator disabled or not ready")
            onLoadResult(null, "Not initialized.", startTime)
            return
        }

        disposables.add(mediatorManager
            .loadBanner(
                impressionIdHolder.id,
                AdParams(requestTag),
                attemptHistory
            )
            .withTimeout(
                enabled = mediatorManager.getConfig().isEnabled,
                timeout = mediatorManager.getConfig().timeoutMillis,
                timeUnit = TimeUnit.MILLISECONDS,
                scheduler = AndroidSchedulers.mainThread()
            )
            .onErrorReturn { error ->
                if (error is TimeoutException) {
                    // A timeout is reported as the error "tmax" and is not logged as severe.
                    AdResult.ErrorResult(error = "tmax")
                } else {
                    Logger.logSevereThrowable(
                        "${buildLogPrefix()} Mediator finished with exception",
                        error
                    )
                    // A throwable without a message gives an empty error string, which still
                    // counts as an error result.
                    AdResult.ErrorResult(error = error.message ?: "")
                }
            }
            .observeOn(AndroidSchedulers.mainThread()) // Observe on main thread
            .subscribe { result ->
                Logger.logInfo("${buildLogPrefix()} Mediator finished with $result")

                // The waterfall is reported for both success and error whenever the result carries
                // a config.
                result.config?.let {
                    logger.onWaterfallAttempt(it)
                }

                when (result) {
                    is AdResult.SuccessResult -> {
                        result.banner.let {
                            // The adaptive size is stored before onLoadResult, so reports later in
                            // the cycle carry it.
                            attemptHistory.setAdaptiveType(it.resolveSize(bannerSizeController))
                            onLoadResult(it, null, startTime)
                        }
                    }
                    is AdResult.ErrorResult -> onLoadResult(null, result.error, startTime)
                }
            })
    }

    /**
     * Start loading ads using dalvavel's strategy.
     */
    private fun loadDalvaVel(priceFloor: Double?) {
        if (!isLoading) {
            return
        }

        Logger.logInfo("${buildLogPrefix()} Load DalvaVel block with priceFloor: $priceFloor")

        // As with the mediator, the stage is published even when the manager is not ready.
        stateSubject.onNext(AdControllerLoadStateInfoImpl(AdType.BANNER, impressionIdHolder.id.id, source))
        attemptTracker.startAttempt(source)
        if (!dalvaVelManager.isReady) {
            Logger.logInfo("${buildLogPrefix()} DalvaVel disabled or not ready")
            onDalvaVelResult(null, "Provider not initialized.")
            return
        }

        // Kept in a field so canShow and cancelLoad can use an auction that is ready but not yet
        // delivered.
        dalvaVelAuction = dalvaVelManager
            .createRequest(
                impressionIdHolder.id,
                requestTag,
                priceFloor
            )

        // The field was assigned just above, so it is not null here.
        disposables.add(dalvaVelAuction!!
            .start()
            .onErrorReturn { error ->
                Logger.logSevereThrowable(
                    "${buildLogPrefix()} DalvaVel finished with exception",
                    error
                )
                // Any stream error becomes a Fail with the throwable's message, or an empty one.
                AuctionResult.Fail(error = error.message ?: "")
            }
            .observeOn(AndroidSchedulers.mainThread()) // Observe on main thread
            .subscribe { result ->
                Logger.logInfo("${buildLogPrefix()} DalvaVel finished with $result")

                result.let {
                    when (it) {
                        is AuctionResult.Success<BannerAd> -> {
                            it.ad.run {
                                attemptHistory.setAdaptiveType(it.ad.resolveSize(bannerSizeController))
                                onDalvaVelResult(it.ad, null)
                            }
                        }
                        is AuctionResult.Fail -> onDalvaVelResult(null, it.error)
                    }
                }
            })
    }

    /**
     * Handles every mediator outcome (success, error or not ready) and then always starts DalvaVel,
     * using the mediator revenue as price floor. With no banner the floor is null.
     */
    private fun onLoadResult(
        banner: BannerAd?,
        error: String?,
        loadTime: Long
    ) {
        disposables.clear()

        val impressionData = banner?.impressionData

        // Mediator result handling
        attemptTracker.recordAttempt(
            provider = AdProvider.MEDIATOR,
            network = impressionData?.network,
            price = impressionData?.priceOf(),
            error = error
        )
        logger.onMediationFinished(
            adType = AdType.BANNER,
            time = loadTime,
            impressionId = impressionIdHolder.id,
            impressionData = impressionData,
            issue = error
        )

        // We have a response from mediator, regardless of results.
        isMediatorFinished = true

        // Results callback.
        callback.onRevenue(impressionData?.revenue)

        // The mediator banner is stored now, so it can be shown before DalvaVel finishes.
        banner?.let {
            replaceBanner(banner)
            callback.onAdSelected(AdProvider.MEDIATOR, it.impressionData)
        }

        // canShow ignores isLoading only when refresh is disabled, so this can fire mid-cycle;
        // onCycleFinished fires it again.
        if (canShow()) {
            callback.onReadyToShow()
        }

        // DalvaVel block
        loadDalvaVel(priceFloor = impressionData?.revenue)
    }

    /**
     * Clearing the auction first stops canShow from counting a DalvaVel ad that was already
     * handled.
     */
    private fun onDalvaVelResult(
        banner: BannerAd?,
        error: String?
    ) {
        dalvaVelAuction = null
        disposables.clear()

        // DalvaVel result handling
        val impressionData = banner?.impressionData
        attemptTracker.recordAttempt(
            provider = source,
            network = impressionData?.network,
            price = impressionData?.priceOf(),
            error = error
        )


        // Results callback.
        banner?.let {
            // A DalvaVel winner replaces the mediator banner unless the current banner is showing,
            // in which case it is not set.
            replaceBanner(banner)
            callback.onAdSelected(source, it.impressionData)
        }

        // Nothing else to do.
        onCycleFinished()
    }

    /**
     * Null destroys the current banner even while it shows. A non-null banner is ignored while the
     * current one shows. Otherwise the old banner is destroyed before the field changes.
     */
    private fun replaceBanner(newBanner: BannerAd?) {
        if (newBanner != null && isBannerShowing()) {
            Logger.logFine("${buildLogPrefix()} Already showing, set banner is skipped")
            return
        }

        banner?.destroy()
        banner = newBanner

        if (newBanner == null) return

        newBanner
            .stateObservable
            .subscribe { state ->
                when(state) {
                    1 -> {
                        settings.currentRate += 1
                        logger.onImpression(newBanner.impressionData)
                        revenueSubject.onNext(newBanner.impressionData.revenue)
                    }
                    // With rateCount 4, minRate becomes 5.
                    2 -> settings.setMinRate(settings.rateCount + 1)
                }
            }
    }

    /**
     * All ad loading processes are finished.
     */
    private fun onCycleFinished() {
        // Makes repeated calls harmless, since cancelLoad and onDalvaVelResult can both reach here.
        if (!isLoading) {
            return
        }

        Logger.logInfo("${buildLogPrefix()} Load cycle finished")

        // Cycle result handling
        stateSubject.onNext(AdControllerLoadStateInfoImpl(AdType.BANNER, impressionIdHolder.id.id))
        // With no attempt data, only a warning is logged.
        val attemptData = attemptTracker.finishCycle()
        if (attemptData == null) {
            val message = "Can't log controller attempt: no data found"
            Logger.logWarning(message)
        } else {
            logger.logAttempt(attemptData)
        }

        // Cleared before the callbacks, so onLoadFailed can start a new load.
        isLoading = false

        when {
            // Any held banner counts as success, including a mediator banner after a failed
            // DalvaVel.
            banner != null -> {
                logger.reportLoaded(banner!!.impressionData, attemptHistory)
                // Success
                callback.onReadyToShow()
                callback.onLoaded()
            }
            else -> {
                // Fail
                logger.reportFailed(impressionIdHolder.id)
                callback.onLoadFailed()
            }
        }
    }


    /**
     * Check if controller has preloaded ad and is ready to show.
     */
    override fun canShow(): Boolean {
        // With refresh enabled nothing shows mid-load. With it disabled, a mediator banner or a
        // ready DalvaVel auction can show while loading. Example: refresh off, loading, banner held
        // and not active gives true.
        return (!isLoading || !config.isAutoReuse)
                && (banner != null || dalvaVelAuction?.isReady == true)
                && !isBannerShowing()
    }

    /**
     * Start loading new ad.
     * Use [canShow] and [isMediatorFinished] to check
     * if controller is ready to load new ad.
     * @return True if load is started.
     */
    override fun load(): Boolean {
        // A load starts only with no cycle running and no banner held, so a banner must be hidden
        // before the next load.
        if (isLoading) {
            Logger.logInfo("${buildLogPrefix()} Load attempt failed: already loading.")
            return false
        }

        if (banner?.isActive == true) {
            Logger.logInfo("${buildLogPrefix()} Load attempt failed: already showing")
            return false
        }

        if (banner != null) {
            Logger.logInfo("${buildLogPrefix()} Load attempt failed: already loaded")
            return false
        }

        isMediatorFinished = false
        isLoading = true

        attemptHistory.setAdaptiveType(null)

        // The impression id is cleared only when the previous banner was shown.
        if (showRequested) {
            showRequested = false
            impressionIdHolder.clearId()
        }
        impressionIdHolder.createId()
        Logger.logInfo("${buildLogPrefix()} Load cycle started")
        logger.reportRequest(impressionIdHolder.id)
        // Cycle tracking starts before the mediator block records the first attempt.
        attemptTracker.startCycle(impressionIdHolder.id)

        loadMediatorBlock()

        return true
    }

    /**
     * Called each time showing is requested to make an ad.
     * @return True if ad is shown, false if it failed to show.
     */
    override fun show(): Boolean {
        val canShow = canShow()
        if (!canShow) {
            Logger.logFine("${buildLogPrefix()} Show skipped: either loading or already showing")
            return false
        }

        Logger.logInfo("${buildLogPrefix()} Show")
        // Without rollback, a ready DalvaVel ad is kept and the cycle ends before the banner is
        // shown.
        cancelLoad(rollback = false)
        showRequested = true
        // Returns false when no banner is held after cancelling.
        return banner?.show() ?: false
    }

    /**
     * Called each time ad shutdown is requested to remove it from screen.
     */
    override fun hide() {
        // Clears the banner so that a later load is allowed.
        if (this.banner != null) {
            Logger.logInfo("${buildLogPrefix()} Hide")
            replaceBanner(null)
        } else {
            Logger.logFine("${buildLogPrefix()} Hide skipped, banner not showing")
        }
    }

    /**
     * Cancels current loading stream and reverts to the previous state.
     */
    override fun cancelLoad(rollback: Boolean) {
        // Reset even when no load is running.
        isMediatorFinished = false

        if (!isLoading) {
            return
        }
        when {
            // Destroys a finished DalvaVel ad that was not delivered. After finishing the cycle,
            // hide destroys the current banner too.
            rollback -> {
                Logger.logInfo("${buildLogPrefix()} Load cycle interrupted")
                (dalvaVelAuction?.ad as? AuctionResult.Success<BannerAd>)?.ad?.destroy()
                dalvaVelAuction = null
                onCycleFinished()
                hide()
            }
            else -> {
                // A ready DalvaVel ad replaces the mediator banner. The cycle ends here only if
                // some banner is held; otherwise loading continues and a later result finishes it.
                if (dalvaVelAuction?.isReady == true || banner != null) {
                    Logger.logFine("${buildLogPrefix()} DalvaVel auction interrupted")
                    (dalvaVelAuction?.ad as? AuctionResult.Success<BannerAd>)?.let { replaceBanner(it.ad) }
                }
                dalvaVelAuction = null

                if (banner != null) {
                    Logger.logInfo("${buildLogPrefix()} Load cycle interrupted")
                    onCycleFinished()
                }
            }
        }
    }

    override fun updatePriceFloor(priceFloor: Double?) {
        // BannerDalvaVel priceFloor already exist on create request
    }
}
