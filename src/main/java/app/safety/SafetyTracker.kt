/*
 * Drives crash and ANR reporting from a remotely fetched config. Construction applies the default
 * config first. An io-thread fetch then maps the DTO and feeds applyConfig, which reruns
 * updateTracking and starts or stops crash tracking. ANR reports come from the watchdog
 * observable, either always or only while the lifecycle tracker reports foreground. Crash tracking
 * keeps the latest impression and load-state data in the settings store, and a default uncaught
 * exception handler adds memory, storage and thread-count snapshots there. When the store's
 * isLoaded() is true at start, that stored data is reported as a crash.
 */
package app.safety

import adcontroller.ImpressionProvider
import ads.settings.AdSettingsStore
import anr.AnrWatchdog
import app.config4.ConfigSource
import app.lifecycle.ApplicationTracker as LifecycleTracker
import app.stability2.SystemInfoProvider
import com.lorrafen.ads.AdType
import com.lorrafen.ads.analytics.stability.config.SafetyConfigDeserializer
import crash.CrashMemoryData
import ads.module.EasyAdsBaseModule as AdsLog
import app.reactive.Some as AdResultSuccess
import app.reactive.toV3
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import safety2.SafetyConfigDto
import safety.createSafetyInfo
import safety2.SafetyConfig
import safety2.SafetyConfigMapper
import util.time.Clock
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

internal class SafetyTracker(
    configApi: ConfigSource,
    private val applicationTracker: LifecycleTracker,
    private val adControllerInfoProviders: List<ImpressionProvider>,
    private val safetySettings: AdSettingsStore,
    private val logger: SafetyReporter,
    private val calendar: Clock,
    private val stability: SystemInfoProvider
) : SessionTimes {

    /**
     * Non-null while watchdog reports are subscribed; startAnrTracking uses it as the started
     * flag.
     */
    private var anrDisposable: Disposable? = null
    /**
     * Non-null while the lifecycle subscription that switches the watchdog on and off is active.
     */
    private var foregroundAnrDisposable: Disposable? = null
    /**
     * Starts as the default config so tracking can begin before the fetch returns; only a
     * differing config replaces it.
     */
    private var config = SafetyConfig.createDefault()
    private val configMapper = SafetyConfigMapper()
    private val anrStats = AnrWatchdog()
    /**
     * Kept apart from crashTrackingStarted so the default handler is installed at most once per
     * instance across stop and restart; the handler checks the started flag before recording.
     */
    private val crashHandlerInstalled = AtomicBoolean(false)
    private val crashTrackingStarted = AtomicBoolean(false)
    private val disposables = CompositeDisposable()

    init {
        // Runs synchronously with the default config; a fetched config arrives later on an io
        // thread and may change it.
        updateTracking()

        if (config.trackCrash) {
            startCrashTracking()
        }

        // This subscription is not added to disposables, so stopCrashTracking does not cancel the
        // fetch.
        configApi
            .fetchAs(SafetyConfigDto::class.java, SafetyConfigDeserializer())
            .subscribeOn(Schedulers.io())
            .map(configMapper::toSafetyConfig)
            .subscribe(this::applyConfig)
    }

    /**
     * Truncates to whole seconds, e.g. 10500 ms after the timestamp gives 10. A timestamp of zero
     * or below counts as none stored and yields -1.
     */
    private fun getSecondsFromTimestamp(timestamp: Long): Long {
        return if (timestamp > 0L) {
            val millis = calendar.currentTimeMillis - timestamp
            TimeUnit.MILLISECONDS.toSeconds(millis)
        } else -1L
    }

    private fun applyConfig(newConfig: SafetyConfig) {
        // An identical config returns early so running subscriptions are not restarted.
        if (config == newConfig) {
            return
        }

        config = newConfig

        // Update anr tracking
        updateTracking()

        // Update crash tracking
        if (newConfig.trackCrash) {
            startCrashTracking()
        } else {
            stopCrashTracking()
        }
    }

    /**
     * Start ANR tracking while app in foreground.
     */
    private fun startAnrForegroundTracking() {
        if (foregroundAnrDisposable != null) {
            AdsLog.logFine("[Safety] AnrForegroundTracking is already started")
            return
        }

        // The filter reads the current config at each emission, so events are ignored whenever ANR
        // tracking is off or set to background mode.
        foregroundAnrDisposable = applicationTracker.asObservable(true).toV3()
            .filter { config.trackAnr && !config.trackAnrInBackground }
            .subscribe {
                // 101: foreground, 100: background
                when (it) {
                    101 -> startAnrTracking()
                    100 -> stopAnrTracking()
                }
            }
    }

    /**
     * Start ANR tracking.
     */
    private fun startAnrTracking() {
        if (anrDisposable != null) {
            AdsLog.logFine("[Safety] AnrTracking is already started")
            return
        }

        AdsLog.logConfig("[Safety] Start AnrTracking")
        // Each watchdog report is sent with safety info from the first provider that has ad info,
        // or null if none has it. Then lastLoadTime is stamped, and sessionSeconds measures from
        // it.
        anrDisposable = Observable
            .create(anrStats)
            .subscribeOn(Schedulers.io())
            .subscribe {
                val safetyInfo = adControllerInfoProviders
                    .asSequence()
                    .mapNotNull { it.adInfo }
                    .firstOrNull()
                    ?.createSafetyInfo()
                logger.reportAnr(it, safetyInfo, config.anrStackTraceEnabled)
                safetySettings.lastLoadTime = calendar.currentTimeMillis
            }
    }

    /**
     * Start crash tracking.
     */
    @Synchronized
    private fun startCrashTracking() {
        // compareAndSet makes repeat calls no-ops until stopCrashTracking clears the flag.
        if (!crashTrackingStarted.compareAndSet(false, true)) {
            AdsLog.logFine("[Safety] CrashTracking is already started")
            return
        }
        AdsLog.logConfig("[Safety] Start CrashTracking")
        // Only a true isLoaded() reaches doOnSuccess, which reports the stored crash data and
        // stamps timeoutMillis. Either way the Maybe completes, so session tracking starts after
        // the check.
        Single.fromCallable { safetySettings.isLoaded() }
            .subscribeOn(Schedulers.io())
            .filter { interrupted -> interrupted }
            .doOnSuccess {
                logger.reportCrash(
                    safetySettings.statsRecord,
                    safetySettings.callback,
                    safetySettings.getItemFor(AdType.BANNER),
                    safetySettings.getItemFor(AdType.INTERSTITIAL),
                    safetySettings.getItemFor(AdType.REWARDED),
                    safetySettings.state
                )
                safetySettings.timeoutMillis = calendar.currentTimeMillis
            }
            .ignoreElement()
            .doOnComplete { startSessionTracking() }
            .subscribe()

        // A success result from any provider replaces the stored safety info; any other result
        // resets the store.
        disposables.add(
            Observable
                .merge(adControllerInfoProviders.map { it.impressions })
                .observeOn(Schedulers.io())
                .subscribe { result ->
                    if (result is AdResultSuccess) {
                        val ctrl = result.value
                        safetySettings.statsRecord = ctrl.createSafetyInfo()
                    } else {
                        safetySettings.reset()
                    }
                }
        )

        // Load states without a provider call setAdSettings for their type; those with one are
        // stored through setItem.
        disposables.add(
            Observable
                .merge(adControllerInfoProviders.map { it.loadStates })
                .observeOn(Schedulers.io())
                .subscribe {
                    if (it.provider == null) {
                        safetySettings.setAdSettings(it.type)
                    } else {
                        safetySettings.setItem(it)
                    }
                }
        )

        // Installed on the main thread; the new handler wraps whichever handler was set before it.
        if (crashHandlerInstalled.compareAndSet(false, true)) {
            AdsLog.logFine("[Safety] init UncaughtExceptionHandler")
            Completable
                .fromAction {

                    val oldHandler = Thread.getDefaultUncaughtExceptionHandler()

                    @Suppress("ObjectLiteralToLambda")
                    Thread.setDefaultUncaughtExceptionHandler(object :
                        Thread.UncaughtExceptionHandler {
                        override fun uncaughtException(thread: Thread, ex: Throwable) {
                            // Recording happens before delegation, so the snapshot is stored
                            // before the previous handler or the exit runs.
                            if (crashTrackingStarted.get()) {
                                safetySettings.callback =
                                    CrashMemoryData(stability.memoryInfo, stability.storageInfo)

                                safetySettings.state = stability.threadCount
                            }

                            if (oldHandler != null) {
                                oldHandler.uncaughtException(thread, ex)
                            } else {
                                // no previous handlers, kill process
                                System.exit(2)
                                throw RuntimeException("System.exit returned normally, while it was supposed to halt JVM.")
                            }
                        }
                    })
                }
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe()
        }
    }

    /**
     * Start session tracking.
     */
    private fun startSessionTracking() {
        // Checked again because the io-thread check completes asynchronously and stopCrashTracking
        // may have run in between.
        if (!crashTrackingStarted.get()) {
            return
        }
        AdsLog.logConfig("[Safety] Start CrashTracking sessionTracking")
        // Stores true for foreground events and false otherwise, writing only on change: 101, 101,
        // 100 gives true, then false.
        disposables.add(
            applicationTracker.asObservable(true).toV3()
                .observeOn(Schedulers.io())
                .map { it == 101 }
                .distinctUntilChanged()
                .subscribe(safetySettings::setLoaded)
        )
    }

    /**
     * Stop ANR tracking while app in foreground.
     */
    private fun stopAnrForegroundTracking() {
        AdsLog.logConfig("[Safety] Stop AnrForegroundTracking")
        foregroundAnrDisposable?.dispose()
        foregroundAnrDisposable = null
    }

    /**
     * Stop ANR tracking.
     */
    private fun stopAnrTracking() {
        AdsLog.logConfig("[Safety] Stop AnrTracking")
        anrDisposable?.dispose()
        anrDisposable = null
    }

    /**
     * Stop crash tracking.
     */
    @Synchronized
    private fun stopCrashTracking() {
        AdsLog.logConfig("[Safety] Stop CrashTracking")
        // Clearing the flag first stops the still-installed handler from recording. clear()
        // disposes the impression, load-state and session subscriptions but leaves the container
        // usable for a later start.
        crashTrackingStarted.set(false)
        disposables.clear()

        safetySettings.reset()
        // After reset, every ad type gets setAdSettings, the same call made for a load state
        // without a provider.
        AdType.values().forEach { adType ->
            safetySettings.setAdSettings(adType)
        }
    }

    /**
     * Update anr tracking based on config.
     */
    @Synchronized
    private fun updateTracking() {
        // Background mode drops the lifecycle subscription and runs the watchdog continuously.
        // Foreground mode only subscribes to the lifecycle, which then starts and stops the
        // watchdog. Turning ANR tracking off ends both.
        when {
            config.trackAnr -> {
                if (config.trackAnrInBackground) {
                    stopAnrForegroundTracking()
                    startAnrTracking()
                } else {
                    startAnrForegroundTracking()
                }
            }
            else -> {
                stopAnrForegroundTracking()
                stopAnrTracking()
            }
        }
    }

    /**
     * Measured from lastLoadTime, which each ANR report stamps.
     */
    override val sessionSeconds: Long
        get() = getSecondsFromTimestamp(safetySettings.lastLoadTime)

    /**
     * Measured from the store's expiryTime; -1 when that is zero or below.
     */
    override val lastCrashSeconds: Long
        get() = getSecondsFromTimestamp(safetySettings.expiryTime)

}
