/*
 * Parses the settings stored under the consumption key of the object it receives. It fills a
 * SolsaVanConfigImpl builder field by field, so any absent value keeps the builder default and
 * build() applies the interval floor.
 */
package com.lorrafen.battery.consumption.config

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.lang.reflect.Type
import java.util.concurrent.TimeUnit
import json.getIntOrNull
import json.getJsonObjectOrNull
import json.getLongOrNull

internal class SolsaVanConfigDeserializer : JsonDeserializer<SolsaVanConfig> {

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): SolsaVanConfig {
        val builder = SolsaVanConfigImpl.SolsaVanConfigImplBuilder()

        val jsonObject = json as? JsonObject
        // The lambda parameter shadows the outer jsonObject and refers to the consumption object.
        // The enabled value is an integer flag: only 1 turns tracking on, so 0, 2 or -1 all leave
        // it off.
        jsonObject?.getJsonObjectOrNull(Keys.CONSUMPTION)
            ?.also { jsonObject ->
                jsonObject.getIntOrNull(Keys.ENABLED)
                    ?.also { enabled ->
                        builder.setEnabled(enabled == 1)
                    }

                // The interval is in seconds and becomes milliseconds, so 60 gives 60000. A value
                // of 20 gives 20000, which is under the 30000 floor, so build() resets it to five
                // minutes.
                jsonObject.getLongOrNull(Keys.INTERVAL)
                    ?.also { interval ->
                        val intervalMillis = TimeUnit.SECONDS.toMillis(interval)
                        builder.setTrackingIntervalMillis(intervalMillis)
                    }
            }

        return builder.build()
    }

    private object Keys {
        const val CONSUMPTION: String = "consumption"
        const val ENABLED: String = "enabled"
        const val INTERVAL: String = "interval"
    }
}
