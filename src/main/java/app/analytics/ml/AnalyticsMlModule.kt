/*
 * Builds the analytics controller by wiring consent, the ad id source, session tracking and a
 * Room-backed event-count store. The consent subscription is attached first, so the id source
 * follows consent from the start. Then the code builds the event info config, the server events
 * manager, the properties reporter and the ML event-count repository and controller, and hands
 * them all to AnalyticsControllerImpl. The id source and lifecycle.sessionTracker are shared by
 * several of these parts. The event info config feeds both the count controller and the final
 * controller.
 */
package app.analytics.ml

import adid.AdIdSource
import analytics.controller.AnalyticsController
import analytics.controller.AnalyticsControllerImpl
import analytics.events2.EventInfoConfig
import analytics.mapping.EventMapperImpl
import analytics.ml.EventCountRepositoryImpl
import analytics.ml.MlEventCountControllerImpl
import analytics.properties.AnalyticsPropertiesReporter
import analytics4.AnalyticsApi
import ads.state.StateSource
import android.content.Context
import androidx.room.Room
import app.config4.ConfigSource
import app.eventinfo.EventInfoPrefs
import app.lifecycle.LifecycleModule
import com.lorrafen.analytics.ml.db.EventsCountDatabase
import consent6.PrivacyConsentStore
import analytics4.AnalyticsSdk
import network.ConnectionManager
import partnerapi.PartnerRepository
import serverevents.ServerEventsManager

internal object AnalyticsMlModule {

    /**
     * Builds a Room database over a fixed file name and returns its events-count DAO, typed as
     * PartnerRepository; each call builds a new database object.
     */
    private fun createEventsCountDao(context: Context): PartnerRepository {
        return Room.databaseBuilder(context, EventsCountDatabase::class.java, "easy_analytics_events_count.db")
            .build().eventsCountDao()
    }

    fun createAnalyticsMl(
        context: Context,
        analytics: AnalyticsApi,
        configApi: ConfigSource,
        consent: PrivacyConsentStore,
        identification: AdIdSource,
        fcm: StateSource,
        lifecycle: LifecycleModule,
        connectionManager: ConnectionManager
    ): AnalyticsController{
        // The ad ids are fetched as the consent allows: the Firebase id with Firebase consent,
        // the Adjust id with Adjust consent.
        consent.getConsentStates().subscribe {
            // A missing key counts as no consent, because a null lookup fails the == true check.
            identification.setPrimaryEnabled(it[AnalyticsSdk.FIREBASE] == true)
            identification.setFallbackEnabled(it[AnalyticsSdk.ADJUST] == true)
        }
        val eventInfoPrefs = EventInfoPrefs(context)
        // This one instance is passed both to the ML count controller and to
        // AnalyticsControllerImpl, so both read the same event info state.
        val eventInfoConfig = EventInfoConfig(
            context,
            lifecycle.sessionTracker,
            identification,
            eventInfoPrefs,
            connectionManager
        )
        val serverEvents = ServerEventsManager(
            context,
            connectionManager,
            consent,
            lifecycle.sessionTracker,
            identification,
            analytics
        )
        val properties =
            AnalyticsPropertiesReporter(context, analytics, identification)

        // The repository stores counts through the Room DAO and converts events with the mapper.
        val mlEventCountRepo = EventCountRepositoryImpl(
            createEventsCountDao(context),
            EventMapperImpl()
        )
        val mlEventCountController =
            MlEventCountControllerImpl(configApi, eventInfoConfig, mlEventCountRepo)

        // The controller takes lifecycle.tracker, while the other parts take
        // lifecycle.sessionTracker.
        return AnalyticsControllerImpl(
            context,
            configApi,
            consent,
            fcm,
            lifecycle.tracker,
            eventInfoConfig,
            serverEvents,
            properties,
            mlEventCountController
        )
    }
}
