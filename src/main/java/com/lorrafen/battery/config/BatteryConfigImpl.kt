/*
 * Wraps a consumption config as the battery provider, with equality and hashing over that one
 * field. Its builder substitutes SolsaVanConfig.defaultConfig() when no consumption config was
 * set.
 */
package com.lorrafen.battery.config

import battery.BatteryConfigProvider
import com.lorrafen.battery.consumption.config.SolsaVanConfig

internal class BatteryConfigImpl(
    override val consumptionConfig: SolsaVanConfig
) : BatteryConfigProvider {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BatteryConfigImpl) return false
        // Equality relies on the consumption config's own equals. SolsaVanConfigImpl compares its
        // fields, so two configs parsed from the same JSON compare equal.
        if (consumptionConfig != other.consumptionConfig) return false
        return true
    }

    override fun hashCode(): Int {
        return consumptionConfig.hashCode()
    }

    override fun toString(): String {
        return "BatteryConfigImpl(consumptionConfig=$consumptionConfig)"
    }


    internal class BatteryConfigImplBuilder {

        private var consumptionConfig: SolsaVanConfig? = null


        /**
         * The default is created on each build, so two builds without a setter return separate but
         * equal configs.
         */
        fun build(): BatteryConfigProvider {
            return BatteryConfigImpl(
                consumptionConfig = consumptionConfig
                    ?: SolsaVanConfig.defaultConfig()
            )
        }

        fun setConsumptionConfig(consumptionConfig: SolsaVanConfig): BatteryConfigImplBuilder {
            this.consumptionConfig = consumptionConfig
            return this
        }
    }
}
