/*
 * Wires the analytics event pipeline. Subclasses provide each component through abstract factory
 * hooks, and initialize() calls those hooks in a fixed order. It connects consent storage, the
 * event DAO, config, enrichers and the dispatcher, then builds the immediate sender, batch sender
 * and outdated-event cleaner. The constructor logs a start message and initialize() logs a finish
 * message.
 */
package sdk.init

import adid.AdIdSource
import analytics.enrich.AdjustSessionEnricher
import analytics.enrich.CommonParamsEnricher
import analytics.enrich.ConsentParamsEnricher
import analytics.enrich.DeviceInfoProvider
import analytics.enrich.EventEnricher
import analytics.enrich.RemoteConfigEnricher
import analytics.enrich.SchedulersProvider
import app.events.EventDispatcher
import analytics.events3.CountingEventDao
import analytics.migration.EventsSettings
import android.content.Context
import android.os.Bundle
import app.analytics2.GsonEventMapper
import app.ets.EtsConnection
import app.ets.EventSender
import app.logging.TaggedLogger
import app.session2.SessionTracker
import batch.BatchSender
import batch.EventRegistrar
import batch.EventRegistrarImpl
import batch.ImmediateEventSender
import batch.OutdatedEventsCleaner
import com.adjust.sdk.ActivityStateProvider
import com.lorrafen.analytics.ets.utils.BundleSerializer
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializer
import config5.EtsConfig
import config5.EtsConfigRepository
import config5.EtsConfigSource
import app.config4.ConfigSource
import consent6.PrivacyConsentStore
import util.time.Clock

/**
 * Initializes modules.
 */
internal abstract class SdkInitializer(protected val logger: TaggedLogger) {

    protected abstract fun createNetworkStatus(context: Context): EventsSettings

    protected abstract fun createDataSource(context: Context): CountingEventDao

    protected abstract fun createStorage(): PrivacyConsentStore

    protected abstract fun createSettingsProvider(): ConfigSource

    protected abstract fun createPreferences(context: Context): DeviceInfoProvider

    /**
     * The config passed in by initialize() is the EtsConfigRepository it built.
     */
    protected abstract fun createTracker(context: Context, config: EtsConfigSource?, appId: String): EtsConnection

    protected abstract fun createAnalyticsProvider(): AdIdSource

    protected abstract fun createActivityStateProvider(): ActivityStateProvider

    protected abstract fun createCalendar(): Clock

    protected abstract fun createEventTracker(): SessionTracker

    protected abstract fun createErrorReporter(): SchedulersProvider

    /**
     * Receives the same config repository as createTracker, plus the device info provider from
     * createPreferences.
     */
    protected abstract fun createSessionSource(
        context: Context,
        config: EtsConfigSource?,
        enricher: DeviceInfoProvider?,
        appId: String
    ): EventSender

    protected abstract fun createDeserializer(): JsonDeserializer<EtsConfig>

    /**
     * Assigned only inside initialize(); reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    public lateinit var registerEventController: EventRegistrar

    /**
     * Initializes SDK modules.
     */
    public fun initialize(context: Context, appId: String): SdkInitializer {
        createNetworkStatus(context)
        val consentStorage = createStorage()
        val dataSource = createDataSource(context)
        // Registers BundleSerializer so Bundle values inside events are serialized by it, not by
        // Gson's reflection.
        val serializer = GsonBuilder()
            .registerTypeAdapter(Bundle::class.java, BundleSerializer())
            .create()
        val eventMapper = GsonEventMapper(serializer)
        val configSource = createSettingsProvider()
        val configDeserializer = createDeserializer()
        // A single repository, built from the settings provider and the deserializer, feeds the
        // tracker, the session source, the remote config enricher, the registrar and every sender,
        // so they all read the same config.
        val configRepository = EtsConfigRepository(configSource, configDeserializer, logger)
        val deviceInfoProvider = createPreferences(context)
        val tracker = createTracker(context, configRepository, appId)
        val sessionSource = createSessionSource(context, configRepository, deviceInfoProvider, appId)
        // The dispatcher combines the event DAO, the Gson mapper, the session source and consent
        // storage; every sender below shares this one instance.
        val eventDispatcher =
            EventDispatcher(dataSource, eventMapper, sessionSource, consentStorage, logger)
        val calendar = createCalendar()
        val eventTracker = createEventTracker()
        val analyticsProvider = createAnalyticsProvider()
        val commonEnricher: EventEnricher = CommonParamsEnricher(tracker, deviceInfoProvider)
        val activityStateProvider = createActivityStateProvider()
        val adjustEnricher: EventEnricher = AdjustSessionEnricher(consentStorage, activityStateProvider)
        val consentEnricher: EventEnricher = ConsentParamsEnricher(consentStorage)
        val remoteConfigEnricher: EventEnricher = RemoteConfigEnricher(configRepository)
        // The four enrichers are passed to the registrar as a list in this order.
        val eventEnrichers = listOf(commonEnricher, adjustEnricher, consentEnricher, remoteConfigEnricher)
        // Assigned before the senders are built because ImmediateEventSender takes the registrar
        // as a dependency.
        registerEventController =
            EventRegistrarImpl(configRepository, consentStorage, eventDispatcher, eventEnrichers, logger)
        ImmediateEventSender(configRepository, registerEventController, eventDispatcher, logger)
        // The batch sender receives the shared config, consent, dispatcher, session tracker and
        // tracker, plus the ad-id source and the schedulers from createErrorReporter.
        BatchSender(
            configRepository, consentStorage, eventDispatcher,
            eventTracker, tracker, analyticsProvider, logger, createErrorReporter()
        )
        OutdatedEventsCleaner(configRepository, eventTracker, eventDispatcher, calendar, logger)
        logger.logInfo("initialization finished")
        // Returns the same initializer so callers can chain onto it.
        return this
    }

    /**
     * Runs during construction, before any subclass constructor body, using the logger already set
     * by the primary constructor.
     */
    init {
        logger.logInfo("initialization started")
    }
}
