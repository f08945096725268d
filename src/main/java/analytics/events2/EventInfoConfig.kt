/*
 * Keeps the event-name-to-EventConfig table used for lookups. It is loaded first from storage or a
 * bundled CSV asset, then replaced by downloaded copies. Construction starts the initial load on
 * the io scheduler, and `config` completes once that load ends. Separately, every session that
 * reaches the started state waits for network and downloads the CSV using the ad-id source's
 * lazyId. Lookups read whatever eventInfoSource holds at that moment, which is empty until a parse
 * succeeds.
 */
package analytics.events2

import android.content.Context
import analytics.events.EventConfig
import analytics6.AnalyticsModule
import app.ext.getVersionName
import app.ext.isDebuggable
import app.ext.readText
import adid.AdIdSource
import app.session2.SessionEvent
import app.session2.SessionTracker
import org.apache.commons.csv.CSVFormat
import batch.toV3
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import network.ConnectionManager
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.subjects.CompletableSubject
import java.io.ByteArrayInputStream
import java.io.InputStreamReader

internal class EventInfoConfig(
    private val context: Context,
    sessionTracker: SessionTracker,
    private val identificationApi: AdIdSource,
    private val settings: EventConfigStorage,
    connectionManager: ConnectionManager,
    private val eventsFilename: String = "sdk/analytics_events.csv"
) : ProviderRegistry {

    /**
     * Completes once the initial load finishes, even when a release build skips a bad CSV. It
     * errors if reading the asset fails, or if a debuggable build rethrows a parse error.
     */
    private val configSubject = CompletableSubject.create()
    /**
     * Replaced as a whole on each successful parse, so before the first one every lookup returns
     * null, false or an empty set.
     */
    private var eventInfoSource: EventInfoSource = EventInfoSource.createEmpty()
    private val configDownloader = EventConfigDownloader(context, connectionManager, context.getVersionName(), settings)

    init {
        // Loading and parsing run on io, and completion or error is then delivered on the main
        // thread.
        Single.fromCallable { loadConfig() }
            .doOnSuccess { parseAndStore(it, false) }
            .subscribeOn(Schedulers.io())
            .ignoreElement()
            .observeOn(AndroidSchedulers.mainThread())
            .doOnComplete { notifyComplete() }
            .doOnError(configSubject::onError)
            .subscribe()

        subscribeSessions(sessionTracker, connectionManager)
    }

    private fun loadConfig(): String {
        // A new app version clears the stored CSV and its ETag, so the bundled asset is used again
        // until a fresh download arrives.
        if (settings.storedAppVersion != context.getVersionName()) {
            AnalyticsModule.instance.logFine("[EventInfoConfig] app version changed, clear stored config")

            settings.config = ""
            settings.etag = null
            settings.storedAppVersion = context.getVersionName()
        }

        val storedConfig = settings.config
        // An empty stored config, whether never saved or just cleared above, falls back to the
        // asset.
        return if (storedConfig.isNotEmpty()) {
            AnalyticsModule.instance.logFine("[EventInfoConfig] Stored config found")
            storedConfig
        } else {
            AnalyticsModule.instance.logFine("[EventInfoConfig] Stored config not found, using default config from assets")
            context.assets.open(eventsFilename).readText()
        }
    }

    private fun notifyComplete() {
        configSubject.onComplete()
    }

    /**
     * persist is true only for downloads, so asset text is never written to storage. A failed
     * parse keeps the previous source in use.
     */
    private fun parseAndStore(config: String, persist: Boolean) {

        val cfg = config.trim()

        runCatching {
            parseCsv(cfg)
        }.onSuccess {
            if (persist) {
                settings.config = cfg
            }

            eventInfoSource = it
        }.onFailure {
            AnalyticsModule.instance.logWarning("[EventInfoConfig] cannot parse csv: $it")

            // In debuggable builds the parse error is rethrown and fails the surrounding Rx chain;
            // release builds only log it.
            if (context.isDebuggable()) {
                throw it
            }
        }
    }

    /**
     * The first CSV row is the header, and columns are read by name. A header missing any required
     * column makes record.get throw, which fails the whole parse.
     */
    private fun parseCsv(csvText: String): EventInfoSource {
        val map = LinkedHashMap<String, EventConfig>()
        val csvFormat = CSVFormat.DEFAULT
            .builder()
            .setDelimiter(',')
            .setHeader()
            .setSkipHeaderRecord(true)
            .build()

        val inStream = InputStreamReader(ByteArrayInputStream(csvText.toByteArray()))
        csvFormat.parse(inStream).forEach { record ->
            val eventName = record.get(EventParam.EVENT_NAME.value)
            val eventInfo = EventInfoMapper.parseRecord(record)
            if (!eventName.isNullOrEmpty() && eventInfo != null) {
                /**
                 * LinkedHashMap keeps file order; a repeated event name overwrites the earlier row
                 * but keeps its original position.
                 */
                map[eventName] = eventInfo
            } else {
                AnalyticsModule.instance.logWarning("[EventInfoConfig] Invalid csv record: $record")
            }
        }

        return MapEventInfoSource(map)
    }

    @Suppress("CheckResult")
    private fun subscribeSessions(sessionTracker: SessionTracker, connectionManager: ConnectionManager) {
        // Every emission of state 101 triggers its own download through flatMap, so two starts in
        // quick succession can give overlapping requests.
        sessionTracker.observeSessions().toV3()
            .flatMap(SessionStateMapper::invoke)
            .filter(StartedStateFilter::invoke)
            .flatMap {
                AnalyticsModule.instance.logFine("[EventInfoConfig] Session started")
                // Waits only for the first true availability value, then proceeds once.
                connectionManager.observeNetworkAvailability().toV3()
                    .filter(IdentityBooleanMapper::invoke)
                    .take(1)
            }
            .map {
                // The id is read lazily at request time. An empty id makes the downloader fail,
                // and that failure is only logged.
                identificationApi.lazyId
            }
            .flatMapCompletable { easyAppId ->
                AnalyticsModule.instance.logFine("[EventInfoConfig] All conditions met: starting config request")
                configDownloader.fetchConfig(easyAppId)
                    .subscribeOn(Schedulers.io())
                    .doOnSuccess { config ->
                        AnalyticsModule.instance.logInfo("[EventInfoConfig] Config updated")
                        parseAndStore(config, true)
                    }
                    .doOnError(ConfigErrorLogger::invoke)
                    .ignoreElement()
                    .onErrorComplete()
            }.subscribe()
    }

    override val config: Completable
        get() = configSubject

    override fun findProvider(eventName: String): EventConfig? {
        return eventInfoSource.eventInfos[eventName]
    }

    override fun isRegistered(eventName: String): Boolean {
        return eventInfoSource.eventInfos.containsKey(eventName)
    }

    /**
     * Returns the names of events whose config passes the filter.
     */
    override fun filterProviders(filter: (EventConfig) -> Boolean): Set<String> {
        return eventInfoSource.eventInfos.filterValues(filter).keys
    }

    private object SessionStateMapper {
        operator fun invoke(session: SessionEvent) = session.stateObservable().toV3()
    }

    private object StartedStateFilter {
        // 101 is the session started state
        operator fun invoke(state: Int) = state == 101
    }

    private object IdentityBooleanMapper {
        /**
         * Passes each value through unchanged, so the filter keeps only true.
         */
        operator fun invoke(it: Boolean) = it
    }

    private object ConfigErrorLogger {
        operator fun invoke(e: Throwable) {
            AnalyticsModule.instance.logInfo("[EventInfoConfig] Config wasn't updated: ${e.message}")
        }
    }
}
