/*
 * Exposes the battery consumption config, a SolsaVanConfig, to its users.
 */
package battery

import com.lorrafen.battery.consumption.config.SolsaVanConfig

interface BatteryConfigProvider {
    val consumptionConfig: SolsaVanConfig
}
