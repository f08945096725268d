/*
 * Sends requests only when both the network and the server are available, and tracks server
 * availability in a subject that starts as true. A failed send marks the server unavailable and
 * starts a single timer. Its length is the config's batch time threshold times a multiplier that
 * doubles with each timer start. When the timer expires the server counts as available again, and
 * a successful send resets the multiplier to 1. Each config update that passes the filter replaces
 * the underlying sender and resets availability, the timer and the multiplier.
 */
package app.ets

import analytics.ets.EtsTrackerModule
import android.content.Context
import app.events.upload.EventHttpSender
import app.logging.TaggedLogger
import config5.EtsConfig
import config5.EtsConfigSource
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.disposables.SerialDisposable
import io.reactivex.subjects.BehaviorSubject
import network.ConnectionManager
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

/**
 * Client for ETS server.
 *
 * After a failed request the server is marked unavailable for a timeout based on the config's
 * batch time threshold, which doubles with each consecutive failure.
 */
internal class EtsClientImpl(
    private val context: Context,
    private val appId: String,
    private val connectionManager: ConnectionManager,
    private val configManager: EtsConfigSource,
    private val logger: TaggedLogger
) : EtsClient {

    private var config: EtsConfig
    private var webClient: RequestSender? = null
    private val serverAvailabilitySubject: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(true)
    private val availabilityTimer = SerialDisposable()
    private val timeoutMultiplier = AtomicInteger(1)

    override val connectionId: String
        get() = connectionManager.networkType

    override val isServerAvailable: Boolean
        get() = serverAvailabilitySubject.value == true

    init {
        config = configManager.getConfig()

        // While webClient is null, every emission passes; this covers both before the first config
        // and while the config is disabled. Otherwise only a change in isEnabled gets through, so
        // later configs that differ in other fields are not stored in config.
        configManager.observeConfig()
            .filter { webClient == null || config.isEnabled != it.isEnabled }
            .doOnNext {
                config = it
                webClient = createWebClient(it)
                resetAvailability()
            }
            .subscribe()
    }

    override fun observeServerAvailability(): Observable<Boolean> =
        serverAvailabilitySubject
            .distinctUntilChanged()

    override fun observeNetworkAvailability(): Observable<Boolean> =
        connectionManager.observeNetworkAvailability()

    /**
     * The checks run in this order: no network returns 2, an unavailable server returns 4, and no
     * sender returns 6. Otherwise a result of 0 resets the backoff and any other result returns 4.
     */
    override fun send(request: SendRequest): Int {
        if (!connectionManager.isNetworkAvailable())
            return 2

        if (!isServerAvailable)
            return 4

        // This local copy lets the identity check below detect a sender replaced by a config
        // update during the call.
        val webClient = this.webClient
        return if (webClient != null) {
            when (webClient.send(request)) {
                0 -> {
                    timeoutMultiplier.set(1)
                    0
                }
                else -> {
                    if (webClient === this.webClient) {
                        /** Set server unavailable only for a correct client. */
                        setServerAvailable(false)
                        startAvailabilityTimer()
                    }
                    4
                }
            }
        } else {
            6
        }
    }

    private fun createWebClient(config: EtsConfig): RequestSender? {
        return if (config.isEnabled) {
            EtsTrackerModule.logInfo("EtsWebClient created")
            EventHttpSender(appId, connectionManager)
        } else {
            null
        }
    }

    private fun resetAvailability() {
        logger.logConfig("Reset server availability timer")
        // Setting null disposes any pending timer, so an earlier expiry cannot fire after the
        // reset.
        availabilityTimer.set(null)
        setServerAvailable(true)
        timeoutMultiplier.set(1)
    }

    /**
     * Only one timer runs at a time, so failures while it is pending neither restart it nor double
     * the multiplier. For example, a 30 s threshold gives waits of 30, 60 and 120 s for
     * consecutive timer starts without a success.
     */
    private fun startAvailabilityTimer() {
        if (availabilityTimer.get()?.isDisposed == false) {
            /** Timer is already started. Returning */
            return
        }

        /** Increase timer pause time with exponential step */
        var multiplier: Int
        // This compare-and-set loop doubles the shared multiplier atomically and uses the value
        // read before doubling for this interval.
        do {
            multiplier = timeoutMultiplier.get()
        } while (!timeoutMultiplier.compareAndSet(multiplier, multiplier * 2))

        // The threshold comes from the source's current config, not the stored field.
        val timerInterval = configManager.getConfig().batchTimeThresholdSeconds.toLong() * multiplier

        logger.logInfo("Start server availability timeout seconds: $timerInterval")
        availabilityTimer.set(
            Completable.timer(timerInterval, TimeUnit.SECONDS)
                .doOnComplete { onAvailabilityTimerExpired() }
                .subscribe()
        )
    }

    private fun onAvailabilityTimerExpired() {
        logger.logInfo("Server availability timer expired: available")
        setServerAvailable(true)
    }

    fun setServerAvailable(serverAvailable: Boolean) {
        serverAvailabilitySubject.onNext(serverAvailable)
    }
}
