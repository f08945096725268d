package battery2

import io.reactivex.rxjava3.core.Observable as r_2

/**
 * batteryInfo is a one-off reading, while observeCharging follows plug and unplug changes over
 * time.
 */
interface BatteryMonitor {

    /** Battery info */
    val batteryInfo: BatteryInfo

    /** Listen for charging state updates */
    fun observeCharging(): r_2<Boolean>

}
