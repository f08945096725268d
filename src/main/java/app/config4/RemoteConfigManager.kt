/*
 * Keeps the app's remote configuration current as a single shared instance. It first seeds storage
 * with a default config if nothing usable is stored. It then requests a fresh config when
 * identification finishes, when a session starts, when the network first becomes available, and
 * after bursts of A/B apply events. Every request path goes through requestConfig, which rejects
 * calls in several states. A successful config request marks the session as updated, emits on the
 * apply relay and chains the LanviTec request. Consumers read the stored config and the LanviTec
 * config as Gson-parsed streams.
 */
package app.config4

import adid.AdIdProvider
import android.annotation.SuppressLint
import android.content.Context
import android.os.SystemClock
import app.analytics.info.ConnectionInfoProvider
import app.ext.isNotNullOrEmpty
import app.lifecycle.LifecycleModule
import config3.ConfigStorage
import config4.ConfigManager
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializer
import adconfig.AdConfigEventReporter
import analytics.providers.CompositeEventParamsProvider
import config2.ConfigModule as configLog
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import network.ConnectionManager
import network.ParamsProvider
import io.reactivex.rxjava3.subjects.PublishSubject
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.kotlin.subscribeBy
import util.time.SingletonHolder
import java.lang.reflect.Type
import java.util.concurrent.TimeUnit

class RemoteConfigManager private constructor(context: Context) : ConfigSource, ConfigRepository {

    /**
     * The constructor is private, so instances come only from this holder; getInstanceWith
     * supplies the Context, while obtainInstance takes none and relies on getValue.
     */
    companion object : SingletonHolder<ConfigSource, Context>(::RemoteConfigManager) {
        @JvmStatic
        fun obtainInstance(): ConfigSource = getValue()

        fun getInstanceWith(arg: Context): ConfigSource {
            return getOrCreate(arg)
        }
    }

    private val configStore = ConfigStorage(context)
    private val sessionManager = LifecycleModule.obtainInstance()
    private val scheduler = AdIdProvider.obtainInstance()
    private val connectionMonitor = ConnectionManager.create(context)
    private val appInfo = DefaultConfigLoader(context)

    private val abApplyRelay = PublishSubject.create<Unit>()
    /**
     * Exposes the relay only as an Observable, so callers of fetch can listen but cannot emit
     * apply events.
     */
    private val abApplyEvents = abApplyRelay as Observable<Unit>

    private val connectionInfoProvider = ConnectionInfoProvider(connectionMonitor)
    private val commonInfo = CompositeEventParamsProvider(setOf(connectionInfoProvider))

    private val reporter = AdConfigEventReporter(commonInfo)
    private val configFetcher =
        ConfigManager(context, connectionMonitor, sessionManager.sessionTracker, configStore, reporter, scheduler)

    /**
     * Assigned in doOnSubscribe; while it is non-null and not disposed, requestConfig treats a
     * config request as in flight.
     */
    private var configJob: Disposable? = null
    private var lanviTecJob: Disposable? = null
    /**
     * Set true on a successful request and reset on session state 101, so non-forced requests run
     * at most once per session.
     */
    private var configUpdated = false
    private var identified = false
    private var provider: ParamsProvider? = null

    /**
     * The default-config load is subscribed before the observers that can trigger network requests
     * are started.
     */
    init {
        loadDefaultConfig()
        startObservers()
    }

    @SuppressLint("CheckResult")
    private fun loadDefaultConfig() {
        // Only the first stored value is checked; if it is empty, firstOrError fails, and that
        // storage error also falls through to loading and saving the default config.
        configStore.observeConfig()
                .take(1)
                .filter { it.isNotEmpty() }
                .firstOrError()
                .onErrorResumeNext {
                    appInfo.ensureDefaultConfig()
                            .doOnSuccess {
                                configStore.saveConfig(it)
                                configLog.logFine("Default config ensured")
                            }
                }
                .subscribeBy(onError = {
                    configLog.logSevere("Error DefaultConfig is invalid or missing: ${it.message}")
                })
    }

    /**
     * Every failure, including each rejection reason from requestConfig, is only logged here and
     * never rethrown.
     */
    private fun requestConfigUpdate(force: Boolean = false) {
        requestConfig(force).subscribeBy(onError = { it.message?.let { configLog.logConfig(it) } })
    }

    @Synchronized
    private fun cancelJobs() {
        configJob?.dispose()
        configJob = null
        lanviTecJob?.dispose()
        lanviTecJob = null
    }

    /**
     * Runs under the same object lock as cancelJobs; the checks are evaluated in order and the
     * first match wins.
     */
    @Synchronized
    private fun requestConfig(force: Boolean): Single<Boolean> {
        configLog.logFine("Request config update. force: $force")
        when {
            !sessionManager.sessionTracker.isActive() -> {
                return Single.error(IllegalStateException("Session is not active. Ignore"))
            }
            !identified -> {
                return Single.error(IllegalStateException("Identification is not finished. Ignore"))
            }
            configJob?.isDisposed?.not() == true -> {
                return Single.error(IllegalStateException("Config already loading. Ignore"))
            }
            // For example, with force false, a previous request that started at 20000 ms and a
            // current time of 25000 ms, the gap is 5000 ms, which is under 10000 ms, so the call
            // is rejected and the message reports 10s.
            !force -> {
                when {
                    isConfigUpdated() -> {
                        return Single.error(IllegalStateException("Config already was updated on this session. Ignore"))
                    }
                    SystemClock.elapsedRealtime() - configFetcher.requestStartTime < 10000L -> {
                        val delay = TimeUnit.MILLISECONDS.toSeconds(10000L)
                        return Single.error(IllegalStateException("Config request was send less than ${delay}s ago. Ignore"))
                    }
                }
            }
        }

        configLog.logInfo("Requesting config")
        // On success the flag is set, subscribers of fetch are notified, and the LanviTec request
        // is chained; doOnSubscribe stores the disposable so cancelJobs can stop it.
        return configFetcher.sendConfigRequest2(provider)
                .doOnSuccess {
                    configUpdated = true
                    abApplyRelay.onNext(Unit)
                    requestLanviTecUpdate()
                }
                .doOnError {
                    configLog.logSevereThrowable("Config update failed ", it)
                }
                .doOnSubscribe {
                    configJob = it
                }
    }

    /**
     * This path checks only whether the session is active and whether a LanviTec request is
     * already in flight; it does not check identification or the per-session flag.
     */
    private fun requestLanviTecUpdate() {
        configLog.logFine("Request LanviTec config update")
        when {
            !sessionManager.sessionTracker.isActive() -> {
                configLog.logConfig("Session is not active. Ignore")
                return
            }
            lanviTecJob?.isDisposed?.not() == true -> {
                configLog.logConfig("LanviTec config already loading. Ignore")
                return
            }
        }

        configLog.logInfo("Requesting LanviTec config")
        // The disposable is kept so that cancelJobs and the in-flight check can see it.
        lanviTecJob = configFetcher.sendLanviTecConfig(provider)
                .subscribeBy(onError = { configLog.logSevereThrowable("LanviTecConfig: update failed", it) })
    }

    private fun startObservers() {
        // Every emission marks identification as done; requests made before the first emission are
        // rejected by requestConfig.
        scheduler
                .awaitGoogleAdId()
                .subscribe {
                    configLog.logConfig("Identification finished")
                    identified = true
                    requestConfigUpdate()
                }

        sessionManager
                .sessionTracker
                .observeSessions()
                .flatMap { it.stateObservable() }
                .subscribe { state ->
                    // 101 marks a new session, 104 cancels the running requests
                    when (state) {
                        // Clearing the flag lets the non-forced request below pass the
                        // once-per-session check.
                        101 -> {
                            configLog.logFine("New session started")
                            configUpdated = false
                            requestConfigUpdate()
                        }
                        104 -> cancelJobs()
                        else -> {
                        }
                    }
                }

        // Only the first true value triggers a request, so later reconnects do not.
        connectionMonitor
                .observeNetworkAvailability()
                .filter { it }
                .take(1)
                .subscribe {
                    configLog.logFine("Connection established")
                    requestConfigUpdate()
                }
    }

    fun isConfigUpdated(): Boolean {
        return configUpdated
    }

    /**
     * This is a forced request, so it skips the per-session and 10-second checks but still needs
     * an active session, finished identification and no request in flight.
     */
    override fun observeFlag(): Single<Boolean> {
        return requestConfig(true)
    }

    /**
     * Backed by a PublishSubject, so subscribers see only the successes that happen after they
     * subscribe.
     */
    override fun fetch(): Observable<Unit> {
        return abApplyEvents
    }

    /**
     * A new Gson instance is built on each call with the caller's adapter; empty stored values are
     * skipped, and a parse error terminates the stream.
     */
    override fun <T : Any> fetchAs(type: Type, jsonDeserializer: JsonDeserializer<T>): Observable<T> {
        val gson = GsonBuilder()
                .registerTypeAdapter(type, jsonDeserializer)
                .create()

        return configStore.observeConfig()
                .filter { it.isNotNullOrEmpty() }
                .map { checkNotNull(gson).fromJson<T>(it, type) }
                .doOnNext { configLog.logFine("Sending config to: $type\n$it") }
                .doOnError { configLog.logSevereThrowable("Error on config parsing", it) }
    }

    /**
     * Each event cancels running jobs at once; because of the debounce, a burst of events produces
     * one forced request 500 ms after the last event.
     */
    override fun addUpdateListener(abApplyObservable: Observable<Unit>) {
        abApplyObservable
                .doOnNext {
                    configLog.logFine("A/B apply detected: cancelling ongoing request if it's running")
                    cancelJobs()
                }
                .debounce(500L, TimeUnit.MILLISECONDS)
                .subscribe {
                    requestConfigUpdate(true)
                }
    }

    /**
     * Passes the sandbox id, including null, straight to config storage.
     */
    override fun saveConfig(sandboxId: String?) {
        configLog.logInfo("SandboxId received: $sandboxId")
        configStore.setSandboxId(sandboxId)
    }

    /**
     * The stored provider is passed to both fetcher calls; until this is called, they receive
     * null.
     */
    override fun setErrorHandler(provider: ParamsProvider) {
        this.provider = provider
    }

    /**
     * This works the same way as fetchAs, but reads the LanviTec config stream.
     */
    override fun <T : Any> readCachedAs(type: Type, jsonDeserializer: JsonDeserializer<T>): Observable<T> {
        val gson = GsonBuilder().registerTypeAdapter(type, jsonDeserializer).create()

        return configStore.observeLanviTecConfig()
                .filter { it.isNotEmpty() }
                .map { checkNotNull(gson).fromJson<T>(it, type) }
                .doOnNext { configLog.logFine("Sending LanviTecConfig to: $type\n$it") }
                .doOnError { configLog.logSevereThrowable("Error on LanviTecConfig parsing", it) }
    }
}
