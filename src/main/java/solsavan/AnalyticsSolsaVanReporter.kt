/*
 * Turns one finished SolsaVanInterval into an "ad_battery_consumption" analytics event and sends
 * it to the EventConsumer. ConnectionInfoProvider adds its fields to the builder first. The
 * builder then gets the interval length, the foreground time, the start and end battery readings,
 * a health label from mapBatteryHealth and a charger flag.
 */
package solsavan

import analytics4.EventConsumer
import android.os.BatteryManager
import app.analytics.info.ConnectionInfoProvider
import com.lorrafen.analytics.event.Event
import time.TimeFormatter
import time.TimeStep

/**
 * Battery consumption tool to report data.
 */
internal class AnalyticsSolsaVanReporter(
    private val analytics: EventConsumer,
    private val connectionInfoProvider: ConnectionInfoProvider
) : SolsaVanReporter {

    override fun report(data: SolsaVanInterval) {
        Event.EventBuilder("ad_battery_consumption")
            .apply {
                connectionInfoProvider.populateEvent(this)

                val trackingInterval: Long = data.trackingIntervalMillis
                putString(
                    "time_1s",
                    TimeFormatter.format2(
                        trackingInterval,
                        TimeStep.STEP_1S
                    )
                )
                // The foreground length runs from the foreground start to the end reading, so it
                // covers more than this one interval.
                putString("foreground_length_1s", TimeFormatter.formatRemaining(
                    data.foregroundStartTimestamp,
                    data.endData.timestamp,
                    TimeStep.STEP_1S
                ))
                putInt("battery_level_start", data.startData.batteryLevel)
                putInt("battery_level_end", data.endData.batteryLevel)
                putFloat("battery_temperature_start", data.startData.batteryTemperature)
                putFloat("battery_temperature_end", data.endData.batteryTemperature)
                // Health comes only from the end reading; the start health is never sent.
                putString("battery_health", mapBatteryHealth(data.endData.batteryHealth))
                // Sends 1 if charging was seen at the start or at any point during the interval,
                // and 0 otherwise.
                putInt("charger", if (data.wasCharged) 1 else 0)
            }
            .build()
            .send(analytics)
    }

    private fun mapBatteryHealth(health: Int): String {
        // Any code outside the five listed constants, such as BATTERY_HEALTH_UNKNOWN, becomes
        // "unknown".
        return when (health) {
            BatteryManager.BATTERY_HEALTH_COLD -> "cold"
            BatteryManager.BATTERY_HEALTH_DEAD -> "dead"
            BatteryManager.BATTERY_HEALTH_GOOD -> "good"
            BatteryManager.BATTERY_HEALTH_OVERHEAT -> "overheat"
            BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE -> "over_voltage"
            else -> "unknown"
        }
    }


}
