/*
 * Reads the battery section of a remote config object into a BatteryConfigProvider. It hands that
 * section to SolsaVanConfigDeserializer and falls back to builder defaults when the object or the
 * section is missing.
 */
package com.lorrafen.battery.config

import battery.BatteryConfigProvider
import com.lorrafen.battery.consumption.config.SolsaVanConfigDeserializer
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.lang.reflect.Type
import json.getJsonObjectOrNull

internal class BatteryConfigDeserializer(
    private val solsaVanConfigDeserializer: SolsaVanConfigDeserializer = SolsaVanConfigDeserializer()
) : JsonDeserializer<BatteryConfigProvider> {

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): BatteryConfigProvider {
        val builder = BatteryConfigImpl.BatteryConfigImplBuilder()

        // An array, primitive or JSON null becomes null here instead of throwing, which yields a
        // config built from defaults.
        val jsonObject = json as? JsonObject
        // For {"battery":{"consumption":{...}}}, the consumption deserializer receives the battery
        // object and then looks up its own key inside it.
        jsonObject?.getJsonObjectOrNull(Keys.BATTERY)
            ?.also { batteryJson ->
                val consumption =
                    solsaVanConfigDeserializer.deserialize(batteryJson, typeOfT, context)
                builder.setConsumptionConfig(consumption)
            }

        return builder.build()
    }

    private object Keys {
        const val BATTERY: String = "battery"
    }
}
