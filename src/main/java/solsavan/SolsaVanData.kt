/*
 * One battery snapshot: reading time, level, temperature and health code.
 */
package solsavan

data class SolsaVanData(
    val timestamp: Long,
    val batteryLevel: Int,
    val batteryTemperature: Float,
    val batteryHealth: Int
)
