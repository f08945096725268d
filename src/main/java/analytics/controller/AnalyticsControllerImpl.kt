/*
 * Routes tracked analytics events to a fixed set of SDK adapters, gated by consent and by a terms
 * flow. Events enter a unicast buffer through track. Once the provider registry's config stream
 * completes, they are validated, wrapped as CustomEvent with their provider config, and split into
 * a GDPR stream or the normal stream. Normal events are held in a pre-terms replay queue until the
 * terms flow completes, then rebuilt and republished. Each adapter subscribes to both streams and
 * receives only events naming its service while it is enabled and not paused, and consent updates
 * initialize, resume or pause adapters.
 */
package analytics.controller

import android.content.Context
import analytics.adjust.AdjustAnalyticsTracker
import analytics.events.EventConfig
import analytics.events2.ProviderRegistry
import app.facebook.FacebookAnalytics
import analytics.firebase.FirebaseAdapter
import analytics.ml.MlEventCountController
import analytics.properties.AnalyticsPropertiesReporter
import analytics4.AnalyticsAdapter
import analytics4.AnalyticsSdk
import analytics5.BundleEventAdapter
import analytics6.AnalyticsModule
import app.reset.DataClearerSource
import app.scope.AppScope
import app.config4.ConfigSource
import app.sync.ListVersionState
import ads.state.StateSource
import com.lorrafen.analytics.config.AnalyticsConfig
import com.lorrafen.analytics.config.AnalyticsConfigDeserializer
import com.lorrafen.analytics.event.CustomEvent
import com.lorrafen.analytics.event.Event
import consent6.PrivacyConsentStore
import lifecycle.activity.ActivityProvider
import serverevents.ServerEventsManager
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import io.reactivex.rxjava3.core.Completable as b_2
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers as a_2
import io.reactivex.rxjava3.subjects.ReplaySubject as e_2
import io.reactivex.rxjava3.subjects.UnicastSubject as i_2

internal class AnalyticsControllerImpl(
    context: Context,
    configApi: ConfigSource,
    private val consent: PrivacyConsentStore,
    fcm: StateSource,
    activityTracker: ActivityProvider,
    private val infoHelper: ProviderRegistry,
    private val serverEventsManager: ServerEventsManager,
    private val propertiesManager: AnalyticsPropertiesReporter,
    private val mlEventCountController: MlEventCountController,
) : AnalyticsController {

    private val moduleName: String = "modules-analytics"

    /**
     * UnicastSubject buffers events from track until processEvents subscribes, and it accepts only
     * that single subscriber; 50 is an initial capacity hint.
     */
    private val eventQueue: i_2<Event> = i_2.create(50)
    /**
     * ReplaySubjects replay every past event to each adapter subscription, so events emitted
     * before an adapter subscribes still reach it; 50 is a capacity hint, not a limit.
     */
    private val gdprEventQueue: e_2<CustomEvent> = e_2.createWithSize(50)
    private val processedEventQueue: e_2<CustomEvent> = e_2.createWithSize(50)

    private val adapters: Set<AnalyticsAdapter> = setOf(
        AdjustAnalyticsTracker(context, fcm, activityTracker),
        BundleEventAdapter(context) {
            // Each event from the bundle adapter bumps the ML counter in a coroutine on the app
            // scope.
            AppScope.scope.launch { mlEventCountController.incEventCounter(it) }
        },
        FirebaseAdapter(context),
        FacebookAnalytics(context),
    )

    // Holds events tracked before the terms flow completes
    private var preTermsEventQueue: e_2<CustomEvent>? =
        if (isPreTermsMode) e_2.createWithSize(50) else null

    /**
     * True when consent info is not OLD and consent is not required; it is read at construction to
     * decide whether the pre-terms queue exists.
     */
    private inline val isPreTermsMode: Boolean
        get() = consent.consentInfo != ListVersionState.OLD && consent.isConsentRequired.not()

    /**
     * Evaluated for each GDPR event in registerAdapter; while it is true, GDPR events reach no
     * adapter.
     */
    private inline val isGdprSkipMode: Boolean
        get() = consent.consentInfo != ListVersionState.OLD && consent.isConsentRequired.not()

    init {
        val configSource = configApi.fetchAs(
            AnalyticsConfig::class.java,
            AnalyticsConfigDeserializer()
        )

        // Each config push forwards the server-event and property settings; errors are only
        // logged.
        configSource.subscribeBy(
            onError = {
                AnalyticsModule.instance.logWarningThrowable("Error on config update", it)
            }, onNext = { config ->
            serverEventsManager.updateConfig(config.serverEventsConfig)
            propertiesManager.applyConfig(config.propertiesConfig)
            AnalyticsModule.instance.logConfig("Analytics config updated")
        })

        // Event processing starts only when the registry config stream completes; on failure the
        // error goes into eventQueue and processEvents is never called.
        infoHelper.config.subscribeBy(
            onError = { error ->
                AnalyticsModule.instance.logSevereThrowable(
                    "Unable to initialize ${moduleName}",
                    error
                )
                eventQueue.onError(error)
            },
            onComplete = { processEvents() }
        )

        // Each adapter gets its GDPR and normal-stream subscriptions once, at construction.
        for (adapter in adapters) {
            registerAdapter(adapter)
        }

        // Pre-terms events are flushed first, then adapters that need no consent are initialized.
        consent.termsFlowCompletion().subscribeBy {
            AnalyticsModule.instance.logConfig("Terms flow completed")
            completeCustomEvents()
            initializeUnreadyAdapters()
        }

        consent.getConsentStates().subscribeBy {
            AnalyticsModule.instance.logConfig("Analytics consent acquired: ${it}")
            // ML counting is allowed only when the ETS entry is exactly true; a null or missing
            // entry counts as no consent.
            mlEventCountController.setHasConsent(it[AnalyticsSdk.ETS] == true)
            updateAdapterStates(it)
        }

        consent.consentChanges().subscribeBy { status ->
            for (adapter in adapters) {
                adapter.onConsentChanged(status)
            }
        }

        // Nothing runs until the returned Completable is subscribed; then adapters are wiped one
        // after another on the computation scheduler, each blocking until its deleteData finishes.
        consent.setListener(object : DataClearerSource {
            override val dataSource: b_2
                get() = b_2.fromAction {
                    for (adapter in adapters) {
                        AnalyticsModule.instance.logFine("Deleting data for ${adapter.name}")
                        runBlocking { adapter.deleteData(context) }
                    }

                    AnalyticsModule.instance.logConfig("Analytics data was deleted")
                }.subscribeOn(a_2.computation())
        })
    }

    /**
     * Example: with {X: true}, an uninitialized adapter named X is initialized, resumed if
     * disabled, and has tracking enabled. An adapter whose entry is false, null or absent is
     * paused only if it is initialized or enabled.
     */
    private fun updateAdapterStates(map: Map<AnalyticsSdk, Boolean?>) {
        for (adapter in adapters) {
            if (map[adapter.name] == true) {
                if (!adapter.isInitialized) {
                    AnalyticsModule.instance.logConfig("Initializing ${adapter.name} adapter")
                    adapter.initialize()
                }

                if (!adapter.enabled) {
                    AnalyticsModule.instance.logConfig("Re-enabling ${adapter.name} adapter")
                    adapter.resume()
                }

                adapter.enableTracking()
            } else if (adapter.isInitialized || adapter.enabled) {
                AnalyticsModule.instance.logConfig("Disabling ${adapter.name} adapter")
                adapter.pause()
            }
        }
    }

    /**
     * Calls initialize on every adapter that does not require consent, without checking
     * isInitialized first.
     */
    private fun initializeUnreadyAdapters() {
        adapters
            .filter { !it.isConsentRequired }
            .forEach { adapter ->
                adapter.initialize()
            }
    }

    private fun processEvents() {
        eventQueue
            .observeOn(a_2.computation())
            .filter {
                // Events without a registered provider are dropped unless they carry their own
                // config as EventConfig.
                if (infoHelper.isRegistered(it.name) || it is EventConfig) {
                    true
                } else {
                    AnalyticsModule.instance.logSevere("Unable to send event without service info: $it")
                    false
                }
            }
            .map {
                // The registry config takes precedence; otherwise the event is reused if it is
                // already a CustomEvent, or wrapped with itself as config.
                val config = infoHelper.findProvider(it.name)
                if (config != null) {
                    CustomEvent(it, config)
                } else {
                    it as? CustomEvent ?: CustomEvent(it, it as EventConfig)
                }
            }
            .subscribeBy {
                if (it.isGdprEvent) {
                    AnalyticsModule.instance.logFine("Processed event gdpr: $it. Skip gdpr: ${isGdprSkipMode}")
                    gdprEventQueue.onNext(it)
                } else {
                    // The lock pairs with completeCustomEvents. Each event either lands in the
                    // pre-terms queue before it is completed and is forwarded, or goes straight to
                    // processedEventQueue after the queue is cleared.
                    synchronized(this@AnalyticsControllerImpl) {
                        val queue = preTermsEventQueue
                        if (queue != null) {
                            AnalyticsModule.instance.logFine("Processed event pre-terms: $it")
                            queue.onNext(it)
                        } else {
                            AnalyticsModule.instance.logFine("Processed event: $it")
                            processedEventQueue.onNext(it)
                        }
                    }
                }
            }
    }

    private fun registerAdapter(adapter: AnalyticsAdapter) {
        AnalyticsModule.instance.logConfig("Register ${adapter.name} adapter for events")

        // GDPR events bypass the pre-terms queue and the consent-ready gate, and are dropped
        // entirely in GDPR skip mode.
        gdprEventQueue
            .observeOn(a_2.computation())
            .filter { event ->
                !isGdprSkipMode && event.hasService(adapter.name) && !adapter.isPaused && adapter.enabled
            }
            .subscribeBy(
                onError = { error ->
                    AnalyticsModule.instance.logSevereThrowable(
                        error.message ?: "", error
                    )
                }, onNext = { adapter.trackCustomEvent(it) })

        // andThen delays the subscription to the normal stream until analytics consent is ready;
        // the replay queue then delivers every event processed earlier.
        consent.analyticsConsentReady()
            .andThen(processedEventQueue)
            .observeOn(a_2.computation())
            .filter { event ->
                event.hasService(adapter.name) && !adapter.isPaused && adapter.enabled
            }
            .subscribeBy(
                onError = { error ->
                    AnalyticsModule.instance.logSevereThrowable(
                        error.message ?: "", error
                    )
                }, onNext = { adapter.trackCustomEvent(it) })
    }

    private fun completeCustomEvents() {
        preTermsEventQueue?.let {
            // Subscribing replays every buffered pre-terms event and stays attached, so events
            // added until the completion below are forwarded too.
            it.subscribe {
                // Rebuilding from name and data alone replaces the pre-terms timestamp with the
                // one the builder assigns, while copy keeps the other CustomEvent fields.
                val newEvent = Event.EventBuilder(it.name, it.data)
                    .build()
                AnalyticsModule.instance.logFine("fix ${it.name} timestamp: ${it.timestamp} -> ${newEvent.timestamp}")

                processedEventQueue.onNext(
                    it.copy(
                        event = newEvent
                    )
                )
            }
        }

        // Once this is null, processEvents routes later events directly to processedEventQueue.
        synchronized(this) {
            preTermsEventQueue?.onComplete()
            preTermsEventQueue = null
        }
    }

    /**
     * Delegates to mlEventCountController, which this class feeds from the bundle adapter callback
     * and the ETS consent flag.
     */
    override suspend fun getMlEvents(): List<Pair<String, Int?>> =
        mlEventCountController.getMlEvents()

    override fun track(event: Event) {
        // Subject onNext calls must not overlap, so concurrent track callers lock on the queue.
        synchronized(eventQueue) {
            eventQueue.onNext(event)
        }
    }
}
