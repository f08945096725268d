/*
 * Builds one regular banner cycle per create call. The clock, refresh settings, config, mediation
 * manager, regular post-bid manager, request logger and height calculator are fixed when the
 * factory is constructed. Only the id, revenue subject, callback and impression id holder change
 * from call to call.
 */
package banner.di

import app.banner.analytics.BannerRequestEvents
import ads.banner.cycle.BannerCallback
import ads.banner.cycle.BannerController
import ads.banner.cycle.BannerCycle
import ads.bannerpostbid.BannerDalvaVelManager
import ads.mediation.MediationManager
import app.ads.banner.BannerConfig
import app.banner.BannerHeightCalculator
import banner.RefreshRateSource
import io.reactivex.rxjava3.subjects.Subject as RevenueSubject
import util.time.Clock
import impressionid.ImpressionIdHolder

/**
 * Creates [BannerCycle] instances.
 * Every cycle shares the mediation manager, post-bid manager, logger and size controller given here.
 */
internal class BannerCycleFactory(
    private val calendar: Clock,
    private val settings: RefreshRateSource,
    private val initialConfig: BannerConfig,
    private val mediatorManager: MediationManager,
    private val dalvaVelManager: BannerDalvaVelManager,
    private val logger: BannerRequestEvents,
    private val bannerSizeController: BannerHeightCalculator,
) : CycleFactory<BannerCallback> {

    /**
     * Each call returns a new BannerCycle, so two cycles created with the same cycleId are still
     * separate objects.
     */
    override fun create(
        cycleId: Int,
        revenueSubject: RevenueSubject<Double>,
        callback: BannerCallback,
        impressionIdHolder: ImpressionIdHolder,
    ): BannerController {
        // Unlike the precache factory, this one passes mediatorManager. The arguments are named,
        // so reordering the BannerCycle constructor parameters would not shift values between
        // slots.
        return BannerCycle(
            initialConfig = initialConfig,
            calendar = calendar,
            cycleId = cycleId,
            mediatorManager = mediatorManager,
            dalvaVelManager = dalvaVelManager,
            logger = logger,
            revenueSubject = revenueSubject,
            callback = callback,
            impressionIdHolder = impressionIdHolder,
            settings = settings,
            bannerSizeController = bannerSizeController,
        )
    }
}
