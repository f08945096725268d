package com.lorrafen.stability.crashlytics.config

interface CrashlyticsConfig {

    /**
     * Flag whether informational logs about the crash is allowed
     */
    val isAnalyticsLogsEnabled: Boolean

    companion object {

        /**
         * Defaults have analytics logs disabled, taken from the builder's initial value.
         */
        fun createDefault(): CrashlyticsConfig =
            CrashlyticsConfigImpl.CrashlyticsConfigBuilder().build()
    }
}
