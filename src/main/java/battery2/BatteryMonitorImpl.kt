/*
 * Reads battery state from the sticky ACTION_BATTERY_CHANGED broadcast and tracks charging through
 * a BehaviorSubject. The subject is seeded with one reading at construction. After that, the init
 * block feeds it from power connected and disconnected broadcasts. Subscribers of observeCharging
 * therefore get the latest state at once, then each later change.
 */
package battery2

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import androidx.core.content.ContextCompat
import app.battery.EasyBatteryApp
import app.reactive.BroadcastObservable
import io.reactivex.rxjava3.core.Observable as r_2
import io.reactivex.rxjava3.subjects.BehaviorSubject as a_2

internal class BatteryMonitorImpl(
    private val context: Context
) : BatteryMonitor {

    override val batteryInfo: BatteryInfo
        get() {
            // Registering with a null receiver only returns the current sticky intent, so each
            // access of batteryInfo takes a fresh reading. A null intent yields the fallback
            // values below.
            val intent = ContextCompat.registerReceiver(
                context,
                null,
                IntentFilter(Intent.ACTION_BATTERY_CHANGED),
                ContextCompat.RECEIVER_NOT_EXPORTED
            )

            val level = intent?.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) ?: 0
            // The raw value is in tenths of a degree, so 253 becomes 25.3.
            val temperature = (intent?.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0)
                ?: 0) / 10.0f
            // A missing extra gives 1, and a null intent gives BATTERY_HEALTH_UNKNOWN.
            val health = intent?.getIntExtra(BatteryManager.EXTRA_HEALTH, 1)
                ?: BatteryManager.BATTERY_HEALTH_UNKNOWN
            // Any nonzero EXTRA_PLUGGED value counts as charging, whatever the plug type.
            val isCharging = (intent?.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) ?: 0) != 0

            return BatteryInfoImpl(
                level = level,
                temperature = temperature,
                health = health,
                isCharging = isCharging
            )
        }

    /**
     * The seed value lets new subscribers get a state before any power broadcast arrives.
     */
    private val chargingSubject = a_2.createDefault(batteryInfo.isCharging)

    init {
        val filter = IntentFilter().apply {
            addAction(Intent.ACTION_POWER_CONNECTED)
            addAction(Intent.ACTION_POWER_DISCONNECTED)
        }

        // The filter drops any other action. Connected then maps to true and disconnected to
        // false.
        r_2.create<Intent>(
            BroadcastObservable(
                context = context,
                intentFilter = filter
            )
        ).filter { intent ->
            intent.action == Intent.ACTION_POWER_CONNECTED ||
                    intent.action == Intent.ACTION_POWER_DISCONNECTED
        }.map { intent ->
            intent.action == Intent.ACTION_POWER_CONNECTED
        }.doOnNext { isCharging ->
            EasyBatteryApp.instance.logFine("Battery isCharging: $isCharging")
            chargingSubject.onNext(isCharging)
        }.subscribe()
    }

    /**
     * Returns the subject itself typed as Observable, so the current value comes first.
     */
    override fun observeCharging(): r_2<Boolean> {
        return chargingSubject
    }

}
