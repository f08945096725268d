package banner.di

import app.banner.analytics.BannerLifecycleEvents
import ads.banner.cycle.BannerCallback
import ads.banner.cycle.DalvaVelCallback
import ads.bannerpostbid.BannerDalvaVelManager
import ads.mediation.MediationManager
import app.ads.banner.BannerConfig
import app.banner.BannerHeightCalculator
import app.lifecycle.ApplicationTracker as LifecycleTracker
import app.stability2.SystemInfo
import lifecycle.activity.ActivityProvider
import network.ConnectionManager
import app.session2.SessionTracker
import y9.RetryStrategy
import y9.Toggle

/**
 * Everything BannerAdController is built from. The regular and precache post-bid managers, and the
 * two cycle factories, must stay paired as BannerModule builds them: the regular factory uses
 * dalvaVelManager, the precache factory uses precacheDalvaVelManager.
 */
internal class BannerDependencies(
    val applicationTracker: LifecycleTracker,
    val initialConfig: BannerConfig,
    val activityTracker: ActivityProvider,
    val sessionTracker: SessionTracker,
    val connectionManager: ConnectionManager,
    val mediatorManager: MediationManager,
    val dalvaVelManager: BannerDalvaVelManager,
    val precacheDalvaVelManager: BannerDalvaVelManager,
    val logger: BannerLifecycleEvents,
    val adRetryTimeout: RetryStrategy,
    val toggle: Toggle,
    val stability: SystemInfo,
    val bannerSizeController: BannerHeightCalculator,
    val bannerAdCycleFactory: CycleFactory<BannerCallback>,
    val bannerPrecacheDalvaVelCycleFactory: CycleFactory<DalvaVelCallback>
)
