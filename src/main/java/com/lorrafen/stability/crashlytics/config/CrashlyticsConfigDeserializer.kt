/*
 * Reads the analytics-logs flag from the "crashlytics" object inside the given JSON and returns it
 * as a CrashlyticsConfig built through its builder.
 */
package com.lorrafen.stability.crashlytics.config

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.lang.reflect.Type
import json.getIntOrNull
import json.getJsonObjectOrNull

class CrashlyticsConfigDeserializer : JsonDeserializer<CrashlyticsConfig> {

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): CrashlyticsConfig {
        return CrashlyticsConfigImpl.CrashlyticsConfigBuilder()
            .apply {
                (json as? JsonObject)
                    ?.getJsonObjectOrNull("crashlytics")
                    ?.let { json ->
                        json.getIntOrNull("analytics_logs_enabled")?.let {
                            // Only the value 1 enables the flag. {"analytics_logs_enabled":1}
                            // gives true, 0 or 2 give false, and a missing key or section keeps
                            // the builder default of false.
                            setAnalyticsLogsEnabled(it.toInt() == 1)
                        }
                    }
            }
            .build()
    }
}
