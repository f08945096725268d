/*
 * Builds the battery tracker behind a companion factory. Both create and start pass the context to
 * SingletonHolder.getOrCreate, with the private constructor as its factory. The init block then
 * wires a SolsaVanTracker to remote config, lifecycle storage, a clock, a battery monitor and an
 * analytics reporter that adds connection info.
 */
package com.lorrafen.battery

import analytics4.Analytics
import android.content.Context
import androidx.annotation.Keep
import solsavan.AnalyticsSolsaVanReporter
import solsavan.SolsaVanTracker
import app.config4.RemoteConfigManager
import app.analytics.info.ConnectionInfoProvider
import app.lifecycle.LifecycleModule
import battery2.BatteryMonitorImpl
import network.ConnectionManager
import util.time.ClockImpl
import util.time.SingletonHolder

class BatteryManager private constructor(context: Context) {

    /**
     * Singleton holder that creates the manager from a context.
     */
    companion object BatteryManagerFactory : SingletonHolder<BatteryManager, Context>(::BatteryManager) {

        fun create(arg: Context): BatteryManager = super.getOrCreate(arg)

        /** SDK start: creates the tracker once. */
        fun start(context: Context): BatteryManager = create(context)
    }

    @Keep
    private val tracker: SolsaVanTracker

    init {
        // The context goes only to the battery monitor and the connection manager. The other
        // dependencies come from static accessors or are created here.
        tracker = SolsaVanTracker(
            configApi = RemoteConfigManager.obtainInstance(),
            applicationTracker = LifecycleModule.storage,
            calendarProvider = ClockImpl(),
            batteryInfoProvider = BatteryMonitorImpl(context),
            logger = AnalyticsSolsaVanReporter(
                analytics = Analytics.getInstance(),
                connectionInfoProvider = ConnectionInfoProvider(
                    connectionManager = ConnectionManager.create(context)
                )
            )
        )
    }
}
