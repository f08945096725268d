/*
 * Runs one precache banner load at a time and keeps the loaded ad until it is shown, hidden or
 * replaced. load() creates a new impression id, starts attempt tracking and derives a price floor
 * from the value last given to updatePriceFloor. requestDalvaVel then starts an auction from the
 * manager and handles its result on the Android main thread. Results and interruptions are closed
 * out by finishLoadCycle, which logs the attempt, clears the loading state and reports loaded or
 * failed to the logger and the callback. replaceBanner destroys the previous banner and listens to
 * the new one's state stream for impressions and revenue.
 */
package ads.banner.cycle

import ads.bannerpostbid.BannerDalvaVelManager
import ads.load.AdLoader2 as AdLoader
import ads.load.AuctionResult
import app.ads.banner.BannerConfig
import app.banner.BannerHeightCalculator
import app.banner.BannerTypeEventEnricher
import ads.attempt.AttemptTracker
import ads.attempt.priceOf
import banner.RefreshRateSource
import banner3.BannerNetwork
import banner4.BannerAd
import com.lorrafen.ads.AdProvider
import com.lorrafen.ads.AdType
import impression.AdImpressionInfo
import impressionid.ImpressionIdHolder
import ads.events.AdImpressionInfo as AdControllerLoadStateInfo
import ads.events.AdImpressionInfoImpl as AdControllerLoadStateInfoImpl
import app.banner.analytics.BannerRequestEvents
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.subjects.PublishSubject
import io.reactivex.rxjava3.subjects.Subject
import util.time.Clock

internal class DalvaVelBannerController(
    initialConfig: BannerConfig,
    calendar: Clock,
    private val index: Int,
    private val dalvaVelManager: BannerDalvaVelManager,
    private val logger: BannerRequestEvents,
    private val revenueSubject: Subject<Double>,
    private val callback: DalvaVelCallback,
    private val impressionIdHolder: ImpressionIdHolder,
    private val settings: RefreshRateSource,
    private val bannerSizeController: BannerHeightCalculator
) : BannerController {

    /**
     * Holds the running auction so that canShow and cancelLoad can use a result that is ready
     * before the subscription delivers it; set to null when a result arrives or the load is
     * cancelled.
     */
    private var pendingAuction: AdLoader<BannerAd>? = null
    override var banner: BannerAd? = null
        private set

    @Volatile
    private var loading: Boolean = false
    override val isLoading: Boolean
        get() = loading
    /**
     * Set by show so that the next load clears the old impression id before creating a new one.
     */
    private var wasShown: Boolean = false
    override var isMediatorFinished: Boolean = false
        private set
    private val adType: AdProvider
        get() = AdProvider.PRECACHE_DALVAVEL

    override var requestTag: String = ""
    override var config: BannerConfig = initialConfig
    private val attemptLog = BannerTypeEventEnricher()
    private val auctionDisposables = CompositeDisposable()
    private val stateSubject = PublishSubject.create<AdControllerLoadStateInfo>()
    override val stateStream: Observable<AdControllerLoadStateInfo> = stateSubject
    private val attemptTracker: AttemptTracker = AttemptTracker(
        AdType.BANNER,
        calendar,
        BannerNetwork
    )

    /**
     * Starts at 0.0, so until updatePriceFloor is called the first floor computed in load is 0.0
     * times the multiplier.
     */
    private var lastPriceFloor: Double? = 0.0

    /**
     * Leaving the loading state disposes the auction subscription, so a result that arrives after
     * a cancel never reaches finishWithResult.
     */
    fun setLoading(isLoading: Boolean) {
        this.loading = isLoading
        if (!isLoading) {
            auctionDisposables.clear()
        }
    }

    /**
     * A show is allowed when a loaded banner exists and no load is running, or when the pending
     * auction is already ready, and in both cases only while the current banner is not active.
     */
    override fun canShow(): Boolean {
        return ((!isLoading && banner != null) || pendingAuction?.isReady == true) && !isShowing()
    }

    override val showingAd: AdImpressionInfo?
        get() = banner
            ?.takeIf { it.isActive }
            ?.impressionData

    override fun show(): Boolean {
        if (!canShow()) {
            BannerNetwork.logFine("${buildLogPrefix()} Show skipped: either loading or already showing")
            return false
        }
        BannerNetwork.logInfo("${buildLogPrefix()} Show")
        // Cancelling without the show flag moves a ready auction result into banner before it is
        // shown below; it returns false when no banner ends up set.
        cancelLoad(false)
        wasShown = true
        return banner
            ?.show()
            ?: false
    }

    override fun hide() {
        if (banner != null) {
            BannerNetwork.logInfo("${buildLogPrefix()} Hide")
            replaceBanner(null)
        } else {
            BannerNetwork.logFine("${buildLogPrefix()} Hide skipped, banner not showing")
        }
    }

    override fun load(): Boolean {
        if (isLoading) {
            BannerNetwork.logInfo("${buildLogPrefix()} Load attempt failed: already loading.")
            return false
        }
        // Three guards in order: a load is running, the held banner is active, or a banner is held
        // but not active; each rejects the load without changing state.
        if (banner != null && banner?.isActive == true) {
            BannerNetwork.logInfo("${buildLogPrefix()} Load attempt failed: already showing")
            return false
        }
        if (banner != null) {
            // Do not override loaded banner, hide or show it
            BannerNetwork.logInfo("${buildLogPrefix()} Load attempt failed: already loaded")
            return false
        }
        setLoading(true)
        attemptLog.setAdaptiveType(null)
        // The id is cleared only after a show, so an id that was never shown is not cleared before
        // a new one is created.
        if (wasShown) {
            wasShown = false
            impressionIdHolder.clearId()
        }
        impressionIdHolder.createId()
        BannerNetwork.logInfo("${buildLogPrefix()} Load cycle started")
        logger.reportRequest(impressionIdHolder.id)
        attemptTracker.startCycle(impressionIdHolder.id)

        // Example: lastPriceFloor 2.0 and multiplier 0.8 give a floor of 1.6; a multiplier of 0.0
        // or a null lastPriceFloor gives null, so the auction gets no floor.
        val priceFloor = lastPriceFloor?.times(config.dalvaVelConfig.precachePriceMultiplier)
            ?.takeIf { config.dalvaVelConfig.precachePriceMultiplier != 0.0 }
        requestDalvaVel(priceFloor)
        return true
    }

    /**
     * With show set, any won ad is destroyed and the banner hidden; without it, a ready result is
     * kept as the banner.
     */
    override fun cancelLoad(show: Boolean) {
        if (!isLoading) {
            return
        }
        if (show) {
            BannerNetwork.logInfo("${buildLogPrefix()} Load cycle interrupted")
            // Only a Success result carries an ad to destroy; a Fail result or an unfinished
            // auction yields null here.
            val ad = (pendingAuction?.ad as? AuctionResult.Success<BannerAd>)
                ?.ad
            ad?.destroy()
            pendingAuction = null
            finishLoadCycle()
            hide()
        } else {
            if (pendingAuction?.isReady == true || banner != null) {
                BannerNetwork.logFine("${buildLogPrefix()} DalvaVel auction interrupted")
                val ad = pendingAuction?.ad as? AuctionResult.Success<BannerAd>
                if (ad != null) {
                    replaceBanner(ad.ad)
                }
            }
            pendingAuction = null
            // The cycle is closed here only when a banner is now held; otherwise loading stays set
            // and the auction subscription can still deliver its result to finishWithResult.
            if (banner != null) {
                BannerNetwork.logInfo("${buildLogPrefix()} Load cycle interrupted")
                finishLoadCycle()
            }
        }
    }

    override fun updatePriceFloor(priceFloor: Double?) {
        this.lastPriceFloor = priceFloor
    }

    private fun requestDalvaVel(priceFloor: Double?) {
        // Returns if a cancel already cleared the loading state before the request was made.
        if (!isLoading) {
            return
        }
        BannerNetwork.logInfo("${buildLogPrefix()} Load DalvaVel block with priceFloor: $priceFloor")
        stateSubject.onNext(AdControllerLoadStateInfoImpl(AdType.BANNER, impressionIdHolder.id.id, adType))
        attemptTracker.startAttempt(adType)
        // When the manager is not ready, the attempt is recorded as failed and the cycle closed at
        // once, without creating an auction.
        if (!dalvaVelManager.isReady) {
            BannerNetwork.logFine("${buildLogPrefix()} DalvaVel disabled or not ready")
            finishWithResult(ad = null, error = "Provider not initialized.")
            return
        }
        val auction = dalvaVelManager.createRequest(
            impressionId = impressionIdHolder.id,
            placement = requestTag,
            impressionPrice = priceFloor
        )
        pendingAuction = auction
        val disposable = auction
            .start()
            .onErrorReturn { throwable ->
                BannerNetwork.logSevereThrowable("${buildLogPrefix()} DalvaVel finished with exception", throwable)
                AuctionResult.Fail(throwable.message ?: "")
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { result ->
                BannerNetwork.logInfo("${buildLogPrefix()} DalvaVel finished with $result")
                when (result) {
                    is AuctionResult.Success<BannerAd> -> {
                        // The resolved size is stored for the loaded report sent from
                        // finishLoadCycle.
                        attemptLog.setAdaptiveType(result.ad.resolveSize(bannerSizeController))
                        finishWithResult(result.ad, error = null)
                    }
                    is AuctionResult.Fail -> {
                        finishWithResult(ad = null, error = result.error)
                    }
                }
            }
        auctionDisposables.add(disposable)
    }

    private fun finishWithResult(ad: BannerAd?, error: String?) {
        // Clearing the pending auction and its subscription first means the attempt is recorded
        // once for each result.
        pendingAuction = null
        auctionDisposables.clear()
        attemptTracker.recordAttempt(
            provider = adType,
            network = ad?.impressionData?.network,
            price = ad?.impressionData?.priceOf(),
            error = error
        )
        if (ad != null) {
            replaceBanner(ad)
        }
        finishLoadCycle()
    }

    private fun replaceBanner(newBanner: BannerAd?) {
        // Do not replace showing banner
        if (newBanner != null && isShowing()) {
            BannerNetwork.logFine("${buildLogPrefix()} Already showing, set banner is skipped")
            return
        }
        banner?.destroy()
        banner = newBanner
        if (newBanner == null) {
            return
        }
        // This subscription is not added to auctionDisposables, so setLoading does not dispose it.
        // State 1 increments currentRate, logs the impression and emits its revenue; state 2 sets
        // the minimum rate to rateCount + 1, for example 3 becomes 4.
        newBanner.stateObservable.subscribe { state ->
            when (state) {
                1 -> {
                    settings.currentRate++
                    logger.onImpression(newBanner.impressionData)
                    revenueSubject.onNext(newBanner.impressionData.revenue)
                }
                2 -> {
                    settings.setMinRate(settings.rateCount + 1)
                }
                else -> {
                    // no-op
                }
            }
        }
    }

    private fun finishLoadCycle() {
        // Because loading is cleared below, a second call for the same cycle returns here and
        // reports nothing twice.
        if (!isLoading) {
            return
        }
        BannerNetwork.logInfo("${buildLogPrefix()} Load cycle finished")
        // This state event carries no provider, unlike the one sent when the request started.
        stateSubject.onNext(AdControllerLoadStateInfoImpl(AdType.BANNER, impressionIdHolder.id.id))
        val data = attemptTracker.finishCycle()
        if (data != null) {
            logger.logAttempt(data)
        } else {
            BannerNetwork.logWarning("Can't log controller attempt: no data found")
        }
        // Loading is cleared before the callbacks run, so a load started from onBannerFailed is
        // not rejected as already loading.
        setLoading(false)
        banner?.let { ad ->
            logger.reportLoaded(ad.impressionData, attemptLog)
            callback.onBannerLoaded(ad.impressionData.revenue)
        } ?: run {
            logger.reportFailed(impressionIdHolder.id)
            callback.onBannerFailed()
        }
    }

    private fun buildLogPrefix(): String {
        return "[PrecacheDalvaVel][$index][${impressionIdHolder.id.id}]"
    }

    private fun isShowing(): Boolean {
        return banner?.isActive ?: false
    }
}
