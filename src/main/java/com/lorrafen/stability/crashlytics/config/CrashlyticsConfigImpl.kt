/*
 * Immutable CrashlyticsConfig value with a builder that defaults to disabled logs. build() copies
 * the current flag, so later setter calls do not change configs already built.
 */
package com.lorrafen.stability.crashlytics.config

data class CrashlyticsConfigImpl(
    override val isAnalyticsLogsEnabled: Boolean
) : CrashlyticsConfig {

    class CrashlyticsConfigBuilder {
        private var analyticsLogsEnabled: Boolean = false

        fun setAnalyticsLogsEnabled(analyticsLogsEnabled: Boolean) = apply {
            this.analyticsLogsEnabled = analyticsLogsEnabled
        }

        fun build(): CrashlyticsConfig {
            return CrashlyticsConfigImpl(analyticsLogsEnabled)
        }
    }
}
