package app.ads.factory

import ads.interstitial.dalvavel.InterstitialDalvaVelController
import ads.lanvitec.LanviTecManager
import ads.manager.ManagedAdController
import app.action.LevelAttemptGate
import app.action.UserActionGate
import app.interstitial.Settings
import app.interstitial.StateMachine
import app.lifecycle.ApplicationTracker
import app.stability2.SystemInfo
import com.lorrafen.ads.LastInterstitialTime
import impressionid.ImpressionIdHolder
import interstitial.InterstitialConfig
import interstitial.analytics.InterstitialEventLogger
import interstitial.ml.MlController
import lifecycle.activity.ActivityProvider
import network.ConnectionManager
import util.time.Clock
import y9.RetryStrategy
import y9.Toggle

/**
 * Everything InterstitialControllerImpl works with, built once by AdsFactory.
 */
internal class AdsServices(
    val settings: InterstitialConfig,
    val serverSettings: Toggle,
    val impressionProvider: ImpressionIdHolder,
    val retryTimeout: RetryStrategy,
    val mediator: ManagedAdController,
    val dalvaVelProvider: InterstitialDalvaVelController,
    val lanviTec: LanviTecManager,
    val logger: InterstitialEventLogger,
    val clock: Clock,
    val lastShownTimer: LastInterstitialTime,
    val stateHandler: StateMachine,
    val connectionManager: ConnectionManager,
    val applicationTracker: ApplicationTracker,
    val activityProvider: ActivityProvider,
    val counters: Settings,
    val threadCounter: SystemInfo,
    val levelAttempts: LevelAttemptGate,
    val userActions: UserActionGate,
    val interDelayPolicy: MlController,
)
