package com.lorrafen.config.unity

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

/**
 * Hands the SDK config on to a Unity game as it came: its JSON text.
 */
class ExternalConfigDeserializerV2 : JsonDeserializer<String> {
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): String =
        json.toString()
}
