/*
 * Sends queued events in batches while sending is enabled and a session is active. The init block
 * wires four reactive chains: session states keep the sessionInactive flag current, a false
 * config-or-consent state stops sending, and a readiness combination of six streams starts sending
 * once everything is available and the session is active. Each send cycle races three triggers
 * (background, timer, event count), then calls sendBatch, and the returned code decides whether a
 * new cycle starts at once or waits for another ready signal. The sendStarted flag keeps cycles
 * from overlapping, and the SerialDisposable holds only the current cycle, so stopping or starting
 * a cycle replaces it.
 */
package batch

import analytics.enrich.SchedulersProvider
import analytics4.AnalyticsSdk
import adid.AdIdSource
import app.ets.EtsConnection
import app.events.EventQueue
import app.logging.TaggedLogger
import app.session2.SessionState
import app.session2.SessionTracker
import config5.EtsConfigSource
import consent6.PrivacyConsentStore
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.SerialDisposable
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

internal class BatchSender(
    private val configManager: EtsConfigSource,
    consentApi: PrivacyConsentStore,
    private val batchSendEventRepository: EventQueue,
    private val sessionTracker: SessionTracker,
    private val connectionStateManager: EtsConnection,
    identificationApi: AdIdSource,
    private val logger: TaggedLogger,
    private val schedulersProvider: SchedulersProvider
) {
    /**
     * Setting a new disposable disposes the previous one, and setting null cancels the running
     * cycle.
     */
    private val disposables = SerialDisposable()
    /**
     * Starts true, so no cycle begins until a session state marks the session active.
     */
    private val sessionInactive = AtomicBoolean(true)
    /**
     * Set when a cycle is scheduled and cleared when its result arrives or on stop, so only one
     * trigger race runs at a time.
     */
    private val sendStarted = AtomicBoolean(false)

    init {
        // session states 104 and 102 count as inactive
        sessionTracker.observeSessions()
            .flatMap { it.stateObservable() }
            .map { it != 104 && it != 102 }
            .distinctUntilChanged()
            .doOnNext {
                logger.logInfo("[BATCH] Session active state changed, isActive: $it")
                sessionInactive.set(!it)
            }
            .subscribe()

        val configState = configManager.observeEnabled()
        val consentState = consentApi.getConsentStates().toV2()
            .map { it[AnalyticsSdk.ETS] == true }
        // Emits only after both sources have emitted once; for example, config true with consent
        // false yields false.
        val enabledState = Observable.combineLatest(configState, consentState) { configEnabled: Boolean, consentState: Boolean -> configEnabled && consentState }
        enabledState
            .doOnNext {
                if (!it) {
                    stopSending()
                }
            }
            .subscribe()

        // combineLatest emits only after all six streams have emitted at least once, and only
        // session states 101 and 103 pass the filter. The adId and sessionState values are not
        // used in the result, so those two streams only gate the first emission.
        val toReadyFlag = Observable.combineLatest(
            identificationApi.fallbackIdFlow.toV2()
                .doOnNext { logger.logInfo("[BATCH] Adjust ID received: \"$it\"") },
            sessionTracker.observeSessions()
                .flatMap { it.stateObservable() }
                .filter { it == 101 || it == 103 }
                .doOnNext { logger.logInfo("[BATCH] New session state received: ${SessionState.nameOf(it)}") },
            configManager.observeEnabled()
                .doOnNext { enabled: Boolean -> logger.logInfo("[BATCH] Config state change received, isEnabled: $enabled") },
            consentState
                .doOnNext { logger.logInfo("[BATCH] Consent state change received, hasConsent: $it") },
            connectionStateManager.observeNetworkAvailability()
                .doOnNext { logger.logInfo("[BATCH] Connection state change received, isAvailable: $it") },
            connectionStateManager.observeServerAvailability()
                .doOnNext { logger.logInfo("[BATCH] Server availability change received, isAvailable: $it") },
            fun(adId: String, sessionState: Int, enabled: Boolean, hasConsent: Boolean, isNetAvailable: Boolean, isApiAvailable: Boolean): Boolean {
                return enabled && hasConsent && isNetAvailable && isApiAvailable
            }
        )

        toReadyFlag
            .doOnNext {
                // A true signal that arrives while the session is inactive is dropped, and sending
                // starts only on a later emission.
                if (it && !sessionInactive.get()) {
                    startSending()
                }
            }
            .subscribe()
    }

    private fun observeTimerBatch(): Single<Unit> {
        // The threshold is read when each cycle starts, so a config change takes effect from the
        // next cycle.
        return Single.timer(configManager.getConfig().batchTimeThresholdSeconds, TimeUnit.SECONDS, schedulersProvider.backgroundScheduler)
            .doOnSuccess { logger.logInfo("[BATCH] Timer trigger") }
            .map { }
    }

    private fun observeEventCountBatch(): Single<Unit> {
        // Succeeds with the first count at or above the threshold read from the current config.
        return batchSendEventRepository.observeCount()
            .filter { it >= configManager.getConfig().batchThresholdCount }
            .firstOrError()
            .doOnSuccess { logger.logInfo("[BATCH] Event Count trigger, count: $it") }
            .map { }
    }

    private fun observeBackgroundBatch(): Single<Unit> {
        // When the session is already inactive, this fires at once, so queued events go out
        // without a timer wait.
        return if (sessionInactive.get()) {
            Single.just(Unit)
                .doOnSuccess { logger.logInfo("[BATCH] Immediate background trigger") }
        } else {
            sessionTracker.observeSessions()
                .flatMap { it.stateObservable() }
                .filter { it == 102 }
                .firstOrError()
                .doOnSuccess { logger.logConfig("[BATCH] Background trigger received, delaying") }
                .delay(1, TimeUnit.SECONDS, schedulersProvider.computationScheduler)
                .doOnSuccess { logger.logInfo("[BATCH] Background trigger") }
                .map { }
        }
    }

    private fun observeAllTriggers(): Single<Unit> {
        // amb subscribes to all three and keeps whichever signals first, disposing the rest; an
        // error from the first to signal becomes -1 below.
        return Single.amb(
            listOf(
                observeBackgroundBatch(),
                observeTimerBatch(),
                observeEventCountBatch()
            )
        )
    }

    private fun startSending() {
        if (sendStarted.getAndSet(true)) {
            logger.logInfo("[BATCH] Already started, skipped")
            return
        }
        logger.logInfo("[BATCH] Starting")
        val disposable = observeAllTriggers()
            .subscribeOn(schedulersProvider.ioScheduler)
            .flatMap {
                // Passes the same count threshold that the event-count trigger uses.
                Single.fromCallable {
                    batchSendEventRepository.sendBatch(configManager.getConfig().batchThresholdCount)
                }
            }
            .onErrorReturn { error ->
                logger.logSevereThrowable("[BATCH] Error on batch send, error ${error.message}, waiting", error)
                -1
            }
            .doOnSuccess {
                // Cleared before branching so the recursive startSending calls below get past the
                // guard.
                sendStarted.set(false)
                // result codes of sendBatch
                when (it) {
                    0 -> {
                        logger.logInfo("[BATCH] Batch sent successfully, start next iteration")
                        startSending()
                    }

                    5 -> {
                        logger.logInfo("[BATCH] Batch send is skipped, no more events to send")
                        // While the session is inactive the background trigger would fire at once,
                        // so restarting here is limited to an active session.
                        if (!sessionInactive.get()) {
                            startSending()
                        }
                    }

                    2 -> logger.logInfo("[BATCH] Batch send is skipped, connection not available")

                    4 -> {
                        // Otherwise the next cycle waits until server availability emits again
                        // through the readiness stream.
                        if (connectionStateManager.isServerAvailable) {
                            logger.logInfo("[BATCH] Error on batch send, server error, but server already available, start next iteration")
                            startSending()
                        } else {
                            logger.logInfo("[BATCH] Error on batch send, server error, waiting")
                        }
                    }

                    1 -> logger.logSevere("[BATCH] Batch send is skipped, AdId is missing, waiting")

                    6 -> logger.logWarning("[BATCH] Batch send is skipped, disabled")
                }
            }
            .subscribe()
        // For a restart made inside doOnSuccess, this replaces the finished cycle's disposable.
        disposables.set(disposable)
    }

    private fun stopSending() {
        logger.logInfo("[BATCH] Stopping")
        // Clearing the flag lets the next ready signal start a fresh cycle.
        sendStarted.set(false)
        disposables.set(null)
    }
}
