/*
 * Holds the server-side events setting and the properties setting that AnalyticsConfigDeserializer
 * builds; createDefault gives disabled server events and empty properties.
 */
package com.lorrafen.analytics.config

import analytics.properties.PropertiesConfig
import config.ServerEventsConfig

data class AnalyticsConfig(
    val serverEventsConfig: ServerEventsConfig,
    val propertiesConfig: PropertiesConfig
) {

    companion object {
        /**
         * Creates a new instance of default [AnalyticsConfig]
         */
        fun createDefault(): AnalyticsConfig = AnalyticsConfig(
            ServerEventsConfig.disabled(),
            PropertiesConfig.empty()
        )
    }
}
