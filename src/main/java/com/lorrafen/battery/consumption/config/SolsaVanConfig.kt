/*
 * Describes consumption tracking settings; defaultConfig returns an untouched builder's result,
 * which is disabled with a five-minute interval.
 */
package com.lorrafen.battery.consumption.config

interface SolsaVanConfig {

    val isEnabled: Boolean

    val trackingIntervalMillis: Long

    companion object {

        fun defaultConfig(): SolsaVanConfig {
            return SolsaVanConfigImpl.SolsaVanConfigImplBuilder().build()
        }
    }
}
