/*
 * Holds every collaborator the rewarded controller needs in one immutable bundle, built once per
 * controller by the factory and handed over whole. Adding a dependency means adding a parameter
 * here and a matching argument at the construction site.
 */
package ads.manager2

import ads.loader.ManagedAdLoader
import ads.rewarded.RewardedAdFactory
import app.lifecycle.ApplicationTracker as LifecycleTracker
import app.rewarded.RewardedStateHolder
import app.rewarded.RewardedStateStore
import app.rewarded2.RewardedConfig
import app.stability2.SystemInfo
import lifecycle.activity.ActivityProvider
import network.ConnectionManager
import rewarded.RewardedAdFactory as LanviTecAdFactory
import ads.logging.Logger2
import util.time.Clock
import impressionid.ImpressionIdHolder
import y9.RetryStrategy
import y9.Toggle

/**
 * The factory passes most arguments by position, so reordering these parameters changes which
 * argument lands in which field.
 */
internal class AdsDependencies(
    val toggle: Toggle,
    val impressionIdHolder: ImpressionIdHolder,
    val retryTimeout: RetryStrategy,
    val initialConfig: RewardedConfig,
    val mediatorManager: ManagedAdLoader,
    val dalvaVelManager: RewardedAdFactory,
    val lanviTecManager: LanviTecAdFactory,
    val logger: Logger2,
    val callback: RewardedStateHolder,
    val connectionManager: ConnectionManager,
    val calendar: Clock,
    val activityTracker: ActivityProvider,
    val applicationTracker: LifecycleTracker,
    val stability: SystemInfo,
    val settings: RewardedStateStore,
)
