/*
 * Holds the stability settings. The builder's crashlytics config stays null until it is set, and
 * build() then substitutes CrashlyticsConfig.createDefault(), so a built config always has one.
 */
package com.lorrafen.stability.config

import com.lorrafen.stability.crashlytics.config.CrashlyticsConfig
import stability.StabilityConfig

data class StabilityConfigImpl(
    override val crashlyticsConfig: CrashlyticsConfig,
) : StabilityConfig {

    class StabilityConfigBuilder {

        private var crashlyticsConfig: CrashlyticsConfig? = null

        fun setCrashlyticsConfig(crashlyticsConfig: CrashlyticsConfig) =
            apply { this.crashlyticsConfig = crashlyticsConfig }

        fun build(): StabilityConfig {
            return StabilityConfigImpl(
                crashlyticsConfig = crashlyticsConfig ?: CrashlyticsConfig.createDefault()
            )
        }
    }
}
