/*
 * Fetches server-side analytics events and replays them into the event consumer, once for each
 * session that becomes active. Loading starts when analytics consent is ready and waits for the
 * advertising ID lookup to finish. Each active session then takes the config pushed through
 * updateConfig and loads events only if that config is enabled. Failed loads are logged and
 * treated as an empty list.
 */
package serverevents

import adid.AdIdSource
import analytics.serverevents.ServerEventsRepository
import analytics4.EventConsumer
import analytics6.AnalyticsModule
import android.content.Context
import app.session2.SessionTracker
import com.lorrafen.analytics.event.Event
import config.ServerEventsConfig
import consent6.PrivacyConsentStore
import batch.toV3
import io.reactivex.rxjava3.subjects.BehaviorSubject
import network.ConnectionManager

internal class ServerEventsManager(
    context: Context,
    connectionManager: ConnectionManager,
    consent: PrivacyConsentStore,
    private val sessionTracker: SessionTracker,
    private val identification: AdIdSource,
    private val analytics: EventConsumer,
    private val requestManager: ServerEventsRepository = ServerEventsRepository(context, connectionManager)
) {

    /**
     * Keeps the latest config, so sessions get it at once; before the first updateConfig call,
     * sessions wait here.
     */
    private val configSubject: BehaviorSubject<ServerEventsConfig> = BehaviorSubject.create()

    init {
        // Every emission of consent readiness starts a separate pipeline through loadServerEvents.
        consent.analyticsConsentReady()
            .subscribe { onConsentGranted() }
    }

    private fun onConsentGranted() {
        loadServerEvents()
    }

    // After identification completes, each active session waits for the config
    // and, if enabled, loads the server side events and sends them to analytics
    private fun loadServerEvents() {
        val eventSender = EventSender()

        // Only completion of the ad ID lookup matters and its value is dropped; an error ends the
        // chain before any session is observed.
        identification.googleAdId
            .ignoreElement()
            .doOnComplete {
                AnalyticsModule.instance.logInfo("[ServerEvents] identification loading completed")
            }
            .andThen(sessionTracker.observeActive().toV3())
            .filter(ActiveFilter::invoke)
            .doOnNext(SessionStartLogger::invoke)
            .concatMapSingle { configSubject.firstOrError() }
            .doOnNext(ConfigReceivedLogger::invoke)
            .filter(EnabledMapper::invoke)
            .doOnNext {
                AnalyticsModule.instance.logInfo("[ServerEvents] start loading server side events")
                // The request is subscribed on its own, so the outer stream keeps handling
                // sessions while it runs; an error becomes an empty list and nothing is tracked.
                requestManager.loadServerEvents()
                    .doOnError(ErrorLogger::invoke)
                    .onErrorReturn { emptyList<Event>() }
                    .doOnSuccess(eventSender::invoke)
                    .subscribe()
            }
            .subscribe()

    }

    fun updateConfig(config: ServerEventsConfig) {
        // Sessions already waiting in firstOrError receive this config now, and later sessions
        // read it as the latest value.
        configSubject.onNext(config)
    }

    private object ActiveFilter : (Boolean) -> Boolean {
        override fun invoke(isActive: Boolean): Boolean {
            return isActive
        }
    }

    private object SessionStartLogger : (Boolean) -> Unit {
        override fun invoke(s: Boolean) {
            AnalyticsModule.instance.logInfo("[ServerEvents] New session started, waiting for config")
        }
    }

    private object ConfigReceivedLogger : (ServerEventsConfig) -> Unit {
        override fun invoke(config: ServerEventsConfig) {
            AnalyticsModule.instance.logInfo("[ServerEvents] Config is received, isEnabled: ${config.isEnabled}")
        }
    }

    private object ErrorLogger : (Throwable) -> Unit {
        override fun invoke(e: Throwable) {
            AnalyticsModule.instance.logInfo("[ServerEvents] loading server side events failed: ${e.message}")
        }
    }

    private object EnabledMapper : (ServerEventsConfig) -> Boolean {
        override fun invoke(config: ServerEventsConfig): Boolean {
            return config.isEnabled
        }
    }

    /**
     * Inner so it can reach the analytics consumer; events are tracked in list order.
     */
    private inner class EventSender : (List<Event>) -> Unit {
        override fun invoke(events: List<Event>) {
            AnalyticsModule.instance.logInfo("[ServerEvents] events received (count: ${events.size}, start sending")
            events.forEach { analytics.track(it) }
        }
    }
}
