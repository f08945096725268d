package battery2

/**
 * Holds one reading of the battery; nothing here updates after the object is built.
 */
interface BatteryInfo {

    /** Battery level in percents */
    val level: Int

    /** Battery temperature in °C */
    val temperature: Float

    /** Battery health as an integer, see [BatteryManager.BATTERY_HEALTH_*] */
    val health: Int

    /** Flag if power charger is plugged in */
    val isCharging: Boolean

}
