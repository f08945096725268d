/*
 * Builds precache banner controllers. Each create call returns a new DalvaVelBannerController that
 * gets only the precache post-bid manager and no mediation manager. It shares the clock, refresh
 * settings, config, logger and height calculator that BannerModule also hands to the regular
 * factory.
 */
package banner.di

import app.banner.analytics.BannerRequestEvents
import ads.banner.cycle.BannerController
import ads.banner.cycle.DalvaVelBannerController
import ads.banner.cycle.DalvaVelCallback
import ads.bannerpostbid.BannerDalvaVelManager
import app.ads.banner.BannerConfig
import app.banner.BannerHeightCalculator
import banner.RefreshRateSource
import io.reactivex.rxjava3.subjects.Subject as RevenueSubject
import util.time.Clock
import impressionid.ImpressionIdHolder

/**
 * Creates [DalvaVelBannerController] instances.
 * Every controller uses the precache post-bid manager given here.
 */
internal class PrecacheBannerCycleFactory(
    private val calendar: Clock,
    private val settings: RefreshRateSource,
    private val initialConfig: BannerConfig,
    private val precacheDalvaVelManager: BannerDalvaVelManager,
    private val logger: BannerRequestEvents,
    private val bannerSizeController: BannerHeightCalculator
) : CycleFactory<DalvaVelCallback> {
    /**
     * The caller's cycleId becomes the controller's index. impressionIdHolder is either supplied
     * by the caller or taken from the CycleFactory default.
     */
    override fun create(
        cycleId: Int,
        revenueSubject: RevenueSubject<Double>,
        callback: DalvaVelCallback,
        impressionIdHolder: ImpressionIdHolder
    ): BannerController {
        // precacheDalvaVelManager is built in BannerModule with a no-op event listener, so this
        // controller's post-bid activity does not reach the banner post-bid tracker.
        return DalvaVelBannerController(
            initialConfig = initialConfig,
            calendar = calendar,
            index = cycleId,
            dalvaVelManager = precacheDalvaVelManager,
            logger = logger,
            revenueSubject = revenueSubject,
            callback = callback,
            impressionIdHolder = impressionIdHolder,
            settings = settings,
            bannerSizeController = bannerSizeController
        )
    }
}
