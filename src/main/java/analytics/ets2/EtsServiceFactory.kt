/*
 * Builds the ETS analytics components that DefaultSdkInitializer asks for: a config deserializer,
 * a tracker connection, a Room-backed counting event store and an event sender. The tracker and
 * the sender share one EtsClient. It is created lazily on the first request and cached in service,
 * so later calls reuse it and ignore the context, config source and appId passed to them.
 * createTracker and createSessionSource need a non-null config source, and the sender also needs a
 * device info provider; a null there throws NullPointerException. Each createDataSource call
 * builds a new database instance.
 */
package analytics.ets2

import android.content.Context
import androidx.room.Room
import analytics.ets.EtsTrackerModule
import analytics.enrich.DeviceInfoProvider
import analytics.events3.BatchCountControllerImpl
import analytics.events3.CountingEventDao
import analytics.events3.CountingEventDaoImpl
import analytics.events4.migration1To2
import app.ets.EtsClient
import app.ets.EtsClientImpl
import app.ets.EtsConnection
import app.ets.EventSender
import app.ets.EventSenderImpl
import com.lorrafen.analytics.ets.config.ets.EtsConfigDeserializer
import com.lorrafen.analytics.ets.db.EtsDatabase
import com.google.gson.JsonDeserializer
import config5.EtsConfig
import config5.EtsConfigSource
import network.ConnectionManager
import sdk.init.DefaultSdkInitializer

internal object EtsServiceFactory : DefaultSdkInitializer(EtsTrackerModule) {

    private var service: EtsClient? = null

    override fun createDeserializer(): JsonDeserializer<EtsConfig> {
        return EtsConfigDeserializer()
    }

    override fun createTracker(
        context: Context,
        configManager: EtsConfigSource?,
        appId: String
    ): EtsConnection {
        return getOrCreateService(context, configManager!!, appId)
    }

    override fun createDataSource(context: Context): CountingEventDao {
        val database = buildDatabase(context)
        val dao = database.getEventDao()
        // The same DAO is both the wrapped store and the source the batch count controller reads
        // from.
        return CountingEventDaoImpl(
            dao = dao,
            batchCountController = BatchCountControllerImpl(dao)
        )
    }

    override fun createSessionSource(
        context: Context,
        configManager: EtsConfigSource?,
        deviceInfoProvider: DeviceInfoProvider?,
        appId: String
    ): EventSender {
        val etsService = getOrCreateService(context, configManager!!, appId)
        return EventSenderImpl(
            appId = appId,
            deviceInfoProvider = deviceInfoProvider!!,
            connectionManager = etsService
        )
    }

    private fun buildDatabase(context: Context): EtsDatabase {
        // Opens the fixed database file name, with migration1To2 registered so an existing file
        // can be upgraded when it is opened.
        return Room.databaseBuilder(context, EtsDatabase::class.java, "easy_analytics_ets.db")
            .addMigrations(migration1To2)
            .build()
    }

    private fun getOrCreateService(
        context: Context,
        configManager: EtsConfigSource,
        appId: String,
    ): EtsClient = service ?: run {
        // The connection manager is only created on the first call, when no client is cached yet.
        val connection = ConnectionManager.create(context = context)
        EtsClientImpl(
            context = context,
            appId = appId,
            connectionManager = connection,
            configManager = configManager,
            logger = logger
        ).also { service = it }
    }
}
