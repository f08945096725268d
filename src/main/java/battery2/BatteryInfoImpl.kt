/*
 * Plain immutable holder for one battery reading's four values.
 */
package battery2

internal class BatteryInfoImpl(
    override val level: Int,
    override val temperature: Float,
    override val health: Int,
    override val isCharging: Boolean
) : BatteryInfo
