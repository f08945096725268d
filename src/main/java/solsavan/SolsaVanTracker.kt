/*
 * Measures battery drain while the app is in the foreground and the config enables it. The init
 * block combines config updates with lifecycle states and records the foreground start time. It
 * calls startTracking or stopTracking only when the enabled-and-foreground flag flips. While
 * tracking, an IntervalTimer opens a builder with a battery snapshot at each interval start. At
 * each interval end it closes the builder and passes the result to the SolsaVanReporter. A
 * charging subscription updates the charging field and the open builder, and stopping clears all
 * of this state.
 */
package solsavan

import app.battery.EasyBatteryApp as BatteryLog
import app.config4.ConfigSource
import app.lifecycle.ApplicationTracker as LifecycleTracker
import battery.BatteryConfigProvider
import battery2.BatteryMonitor
import com.lorrafen.battery.config.BatteryConfigDeserializer
import com.lorrafen.battery.consumption.config.SolsaVanConfig
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.BiFunction
import app.reactive.toV3
import timer.IntervalTimer
import timer.Stoppable
import util.time.Clock

/**
 * Tracker that is responsible for battery consumption data.
 * Send battery info on foreground start timer if the app is on foreground.
 */
class SolsaVanTracker(
    configApi: ConfigSource,
    applicationTracker: LifecycleTracker,
    private val calendarProvider: Clock,
    private val batteryInfoProvider: BatteryMonitor,
    private val logger: SolsaVanReporter,
) {

    private var trackingTimer: Stoppable? = null
    private var foregroundStartTimestamp: Long = 0L
    private var currentInterval: SolsaVanInterval.Builder? = null
    private var charging = false
    private var trackingSubscription: Disposable? = null

    private var config: SolsaVanConfig = SolsaVanConfig.defaultConfig()

    init {
        val configChanges = configApi
            .fetchAs(BatteryConfigProvider::class.java, BatteryConfigDeserializer())
            .map { it.consumptionConfig }
            .onErrorReturn { config }

        val foregroundState = applicationTracker.asObservable(true).toV3()
            .doOnNext {
                // The timestamp is saved before combineLatest sees this state, so an interval
                // started by this emission uses the new value.
                if (it == 101) {
                    // Save foreground start timestamp
                    foregroundStartTimestamp = calendarProvider.currentTimeMillis
                }
            }

        // combineLatest emits nothing until both sources have emitted, so tracking never starts
        // before config and lifecycle state are both known.
        Observable
            .combineLatest(configChanges, foregroundState, BiFunction<SolsaVanConfig, Int, Pair<SolsaVanConfig, Int>> { config, state -> config to state })
            .doOnNext {
                config = it.first
            }
            .map {
                // 101 is the foreground state
                it.first.isEnabled && it.second == 101
            }
            .distinctUntilChanged()
            .doOnNext {
                // Because of distinctUntilChanged, startTracking does not run twice in a row. A
                // leading false only calls stopTracking on empty fields.
                if (it) {
                    startTracking()
                } else {
                    stopTracking()
                }
            }
            .subscribe()
    }

    private fun readBatteryData(): SolsaVanData {
        val batteryInfo = batteryInfoProvider.batteryInfo
        return SolsaVanData(
            calendarProvider.currentTimeMillis,
            batteryInfo.level,
            batteryInfo.temperature,
            batteryInfo.health
        )
    }

    private fun finishInterval(): SolsaVanInterval? {
        val interval = currentInterval
        // currentInterval is cleared before building, so a repeated end callback logs a warning
        // instead of reporting twice.
        currentInterval = null
        if (interval == null) {
            BatteryLog.instance.logWarning("[Consumption] onIntervalEnd, interval not started, force end")
            return null
        }
        return interval
            .setEndData(readBatteryData())
            .build()
    }

    private fun startInterval(trackingIntervalMillis: Long) {
        // Keeps the first open interval and its start snapshot.
        if (currentInterval != null) {
            BatteryLog.instance.logWarning("[Consumption] onIntervalStart, interval already started, skipped")
            return
        }
        currentInterval = SolsaVanInterval.Builder()
            .start(
                foregroundStartTimestamp,
                trackingIntervalMillis,
                readBatteryData(),
                charging
            )
    }

    private fun startTracking() {
        BatteryLog.instance.logInfo("[Consumption] Start tracking")
        // The interval length is read once here, so a config change that keeps tracking enabled
        // does not affect the running timer.
        val trackingIntervalMillis = config.trackingIntervalMillis
        this.trackingSubscription = batteryInfoProvider.observeCharging()
            .doOnNext {
                charging = it
                // Only an open interval is updated; the charging field also seeds the next
                // interval through startInterval.
                currentInterval?.markCharged(charging)
            }
            .subscribe()
        trackingTimer = IntervalTimer(
            trackingIntervalMillis,
            onIntervalStart = {
                BatteryLog.instance.logInfo("[Consumption] On interval start")
                startInterval(trackingIntervalMillis)
            },
            onIntervalEnd = {
                BatteryLog.instance.logInfo("[Consumption] On interval end")
                finishInterval()
                    ?.also {
                        logger.report(it)
                    } ?: BatteryLog.instance.logSevere("[Consumption] Can't send battery consumption, data is missing")
            }
        ).also {
            it.start()
        }
    }

    private fun stopTracking() {
        BatteryLog.instance.logInfo("[Consumption] Stop tracking")
        trackingTimer?.stop()
        trackingTimer = null
        // A partly built interval is dropped without being reported.
        currentInterval = null

        trackingSubscription?.dispose()
        trackingSubscription = null
    }

}
