/*
 * Builds a StabilityConfig from JSON. It hands the root's "stability" object to
 * CrashlyticsConfigDeserializer, which reads the "crashlytics" section inside it, so the flag sits
 * at stability.crashlytics.analytics_logs_enabled.
 */
package com.lorrafen.stability.config

import com.lorrafen.stability.crashlytics.config.CrashlyticsConfigDeserializer
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.lang.reflect.Type
import json.getJsonObjectOrNull
import stability.StabilityConfig

internal class StabilityConfigDeserializer(
    private val crashlyticsConfigDeserializer: CrashlyticsConfigDeserializer = CrashlyticsConfigDeserializer(),
) : JsonDeserializer<StabilityConfig> {

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): StabilityConfig {
        // When the root is not an object or has no "stability" object, no crashlytics config is
        // set, and build() falls back to CrashlyticsConfig.createDefault() instead of failing.
        // Inside the lambda, json is the stability object, not the root.
        return StabilityConfigImpl.StabilityConfigBuilder()
            .apply {
                (json as? JsonObject)
                    ?.getJsonObjectOrNull("stability")
                    ?.let { json ->
                        setCrashlyticsConfig(
                            crashlyticsConfigDeserializer.deserialize(
                                json,
                                typeOfT,
                                context
                            )
                        )
                    }
            }
            .build()
    }
}
