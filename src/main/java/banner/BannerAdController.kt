/*
 * Drives one banner container at a time from a regular manager and a precache cycle. A load starts
 * when the toggle is enabled, on foreground, when the network comes back, and after each show. A
 * failed or skipped load starts the precache and a delayed retry. When either side reports it is
 * ready while showPending is set, show() takes the regular ad first and the precache ad otherwise.
 * It then publishes the impression, starts the swap timer and swaps the active cycle. Attaching a
 * container first tears down the previous one through hideShown.
 */
package banner

import android.app.Activity
import android.widget.FrameLayout
import ads.banner.cycle.BannerCallback
import ads.banner.cycle.DalvaVelCallback
import app.ads.banner.BannerConfig
import app.ads.banner2.BannerAdManager
import app.reactive.None
import app.reactive.Option
import app.reactive.Some
import app.reactive.toV2
import banner.di.BannerDependencies
import banner3.BannerNetwork
import banner4.BannerAdSession
import banner4.BannerContainer
import banner4.BannerPosition
import banner4.FrameBannerContainer
import com.lorrafen.ads.AdProvider
import impression.AdImpressionInfo
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject
import ads.events.AdImpressionInfo as AdControllerLoadStateInfo

/**
 * The banner module's controller (built by BannerModule): two load cycles of the mediator plus
 * post-bid (BannerAdManager over the regular cycle factory) and a post-bid-only precache manager,
 * shown in one container at a time. The display names follow BannerDisplay as AdsApi uses them:
 * loadBanner disables banners, hideBanner enables them, destroyBanner hides the shown banner.
 */
internal class BannerAdController(private val di: BannerDependencies) : BannerAdSession {

    /**
     * Both managers write bid revenues here, and getBidPrice hands the same stream out as RxJava
     * 2.
     */
    private val revenueSubject = PublishSubject.create<Double>()
    /**
     * Emits Some on each successful show and None on each teardown.
     */
    private val impressionSubject = PublishSubject.create<Option<AdImpressionInfo>>()
    private val refreshRate = RefreshRateManager(di.initialConfig.refreshStrategy, di.sessionTracker)
    /**
     * When the timer fires, onSwapRequest tries to show a replacement banner.
     */
    private val swapTimer = SwapTimerController { onSwapRequest() }
    /**
     * Calls load() again after the delay that retryLoad passes in; it is stopped in the background
     * and before each load that goes ahead.
     */
    private val delayedLoad = DelayedLoadController(di.applicationTracker, { load() }, "[Retry]")
    private var config: BannerConfig = di.initialConfig
    private var container: BannerContainer? = null
    private var placement: String = ""
    /** True while a container waits for a banner (none shown yet, or the shown one is due to swap). */
    private var showPending = false

    override var adInfo: AdImpressionInfo? = null
        private set

    private val regular = BannerAdManager("[Banner]", di.bannerAdCycleFactory, object : BannerCallback {
        // Each regular revenue, null included, becomes the precache cycle's price floor.
        override fun onRevenue(revenue: Double?) = precache.updatePriceFloor(revenue)
        override fun onLoaded() = di.adRetryTimeout.reset()
        override fun onLoadFailed() = retryLoad()
        override fun onAdSelected(source: AdProvider, impressionData: AdImpressionInfo?) = Unit
        override fun onReadyToShow() = onReady()
    }, revenueSubject)

    /** The post-bid-only precache cycle, shown when the regular cycles have nothing ready. */
    private val precache = di.bannerPrecacheDalvaVelCycleFactory.create(0, revenueSubject, object : DalvaVelCallback {
        // A loaded precache banner fills a waiting container the same way a ready regular banner
        // does.
        override fun onBannerLoaded(revenue: Double) = onReady()
        override fun onBannerFailed() = Unit
    })

    override val loadStates: Observable<AdControllerLoadStateInfo> =
        Observable.merge(regular.revenueStream, precache.stateStream)

    override val impressions: Observable<Option<AdImpressionInfo>> = impressionSubject

    init {
        di.logger.reportCreate()
        // Turning the toggle off tears the shown banner down, and turning it on starts a load.
        di.toggle.observeEnabled().subscribe { enabled ->
            if (enabled) load() else hideShown()
        }
        // 101: the app came to the foreground, 100: it went to the background.
        di.applicationTracker.asObservable(true).subscribe { state ->
            when (state) {
                101 -> { swapTimer.resumeTimer(); load() }
                100 -> { swapTimer.pauseTimer(); delayedLoad.stop() }
            }
        }
        // skip(1) drops the first value and filter keeps only true, so only a regained connection
        // triggers a load.
        di.connectionManager.observeNetworkAvailability().skip(1L).filter { it }.subscribe { load() }
    }

    private fun load() {
        if (!di.toggle.isEnabled()) return
        val limit = config.threadCountLimit
        // Past the limit the load is skipped, but retryLoad still runs the precache and schedules
        // a retry. For example, a limit of 200 with 210 threads running skips the load.
        if (limit != null && di.stability.threadCount >= limit) {
            BannerNetwork.logInfo("[Banner] Load skipped: limited by thread count")
            retryLoad()
            return
        }
        // Stops any pending retry so it cannot start a second load on top of this one.
        delayedLoad.stop()
        regular.load()
    }

    private fun retryLoad() {
        precache.load()
        delayedLoad.start(di.adRetryTimeout.nextDelay())
    }

    private fun onReady() {
        // Ready events are ignored unless a container is waiting for a banner.
        if (showPending) show()
    }

    /** The shown banner's time is up: the other cycle (loaded after the last show) takes its place. */
    private fun onSwapRequest() {
        showPending = true
        // When nothing is ready, a load starts; because showPending stays true, its onReady then
        // shows the result.
        if (!show()) load()
    }

    /** Shows the best ready banner in the attached container; false when none could be shown. */
    private fun show(): Boolean {
        val target = container ?: return false
        if (!di.toggle.isEnabled()) return false
        val result = regular.showAd()
        // The regular result wins, and the precache is tried only when the regular manager showed
        // nothing. Even a shown precache banner gives null here when its impressionData is null.
        val impression = if (result.isShown) result.impressionData
            else if (precache.canShow() && precache.show()) precache.banner?.impressionData else null
        // Nothing was shown, so showPending stays set and the next onReady tries again.
        if (impression == null) return false
        showPending = false
        target.show()
        adInfo = impression
        impressionSubject.onNext(Some(impression))
        refreshRate.incrementBarrier()
        // The barrier is incremented before the time is read, and the shown time depends on the
        // impression's network. The active cycle then swaps and load() prepares the banner for the
        // next swap.
        swapTimer.startTimer(refreshRate.getTimeShowMillis(impression.network))
        regular.swapActiveCycle()
        load()
        return true
    }

    private fun attach(activity: Activity, newContainer: BannerContainer, placement: String) {
        // Tears down the previous container, its timer and its manager registrations first, so
        // only one container is attached.
        hideShown()
        this.placement = placement
        container = newContainer
        di.logger.reportNeeded(placement)
        regular.setPlacement(placement)
        precache.requestTag = placement
        di.mediatorManager.attach(activity, newContainer)
        di.dalvaVelManager.attach(newContainer)
        di.precacheDalvaVelManager.attach(newContainer)
        // Marks the new container as waiting, so if nothing is ready now the next onReady fills
        // it.
        showPending = true
        if (!show()) load()
    }

    private fun hideShown() {
        // With no container attached, the call does nothing, so repeated calls are harmless.
        val current = container ?: return
        swapTimer.stopTimer()
        regular.reset()
        precache.hide()
        di.mediatorManager.unregister()
        di.dalvaVelManager.unregister()
        di.precacheDalvaVelManager.unregister()
        current.destroy()
        container = null
        showPending = false
        adInfo = null
        impressionSubject.onNext(None)
        di.logger.reportDestroy()
    }

    override fun loadBanner() = di.toggle.setClientEnabled(false)

    override fun hideBanner() = di.toggle.setClientEnabled(true)

    override fun destroyBanner() = hideShown()

    override fun showBanner(placement: String, position: BannerPosition, verticalOffsetPx: Int) {
        // Without a resumed activity there is no content frame to put the banner in.
        val activity = di.activityTracker.getResumedActivity() ?: run {
            BannerNetwork.logWarning("[Banner] Show skipped: no resumed activity")
            return
        }
        val frame = activity.findViewById<FrameLayout>(android.R.id.content) ?: return
        val height = di.bannerSizeController.calculateContainerHeight(activity)
        attach(activity, FrameBannerContainer(frame, height, verticalOffsetPx, position), placement)
    }

    override fun showInContainer(placement: String, position: BannerPosition, container: FrameLayout) {
        // Uses the container's own context when it is an Activity and the resumed activity
        // otherwise; with neither, nothing is attached.
        val activity = container.context as? Activity ?: di.activityTracker.getResumedActivity() ?: return
        val height = di.bannerSizeController.calculateContainerHeight(activity)
        attach(activity, FrameBannerContainer(container, height, 0, position), placement)
    }

    override fun getHeight(): Int {
        // The context falls back from the attached container to the resumed activity and then to
        // the application.
        val context = container?.getContext() ?: di.activityTracker.getResumedActivity()
            ?: di.applicationTracker.application
        return di.bannerSizeController.calculateContainerHeight(context)
    }

    /**
     * For example, 50 dp at density 2.75 gives 137.5, which toInt truncates to 137 px.
     */
    override fun toPixels(dp: Int): Int =
        (dp * di.applicationTracker.application.resources.displayMetrics.density).toInt()

    override fun getBidPrice(): io.reactivex.Observable<Double> = revenueSubject.toV2()

    /**
     * Pushes the config into both managers, the retry timeout and the refresh strategy. The server
     * enable flag goes to the toggle last, whose observer in init may then load or tear down.
     */
    override fun setTracker(config: BannerConfig) {
        this.config = config
        regular.applyConfig(config)
        precache.config = config
        di.adRetryTimeout.updateStrategy(config.retryStrategy)
        refreshRate.setStrategies(config.refreshStrategy)
        di.toggle.setServerEnabled(config.isEnabled)
    }
}
