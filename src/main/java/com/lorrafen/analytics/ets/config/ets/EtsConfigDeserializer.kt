/*
 * Builds an EtsConfig from a JSON tree by reading the nested analytics.ets object and one flag
 * directly under analytics, copying each value found into EtsConfigImpl.Builder. Any missing key,
 * missing object or non-object root is simply skipped, so build() then returns whatever the
 * builder holds by default.
 */
package com.lorrafen.analytics.ets.config.ets

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import config5.EtsConfig
import config5.EtsConfigImpl
import java.lang.reflect.Type
import json.getIntOrNull
import json.getJsonObjectOrNull
import json.getLongOrNull

internal class EtsConfigDeserializer : JsonDeserializer<EtsConfig> {

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): EtsConfig {
        val impl = EtsConfigImpl.Builder()
        (json as? JsonObject)?.let { jsonConfig ->
            jsonConfig.getJsonObjectOrNull("analytics")?.also { analytics ->
                analytics.getJsonObjectOrNull("ets")?.also { ets ->
                    ets.getIntOrNull("enabled")?.also {
                        // Only the integer 1 enables; 0, 2 or -1 all give false.
                        impl.setEnabled(it == 1)
                    }
                    ets.getIntOrNull("event_lt")?.also {
                        impl.setEventLifetimeDays(it)
                    }
                    ets.getLongOrNull("batch_tth")?.also {
                        impl.setBatchTimeThresholdSeconds(it)
                    }
                    ets.getIntOrNull("batch_th")?.also {
                        impl.setBatchThresholdCount(it)
                    }
                }

                // Read from analytics itself, so it applies even when the ets object is absent.
                analytics.getIntOrNull("general_params_sending_enabled")?.also {
                    impl.setGeneralParamsSendingEnabled(it == 1)
                }
            }
        }
        return impl.build()
    }
}
