/*
 * Turns an Android Bundle into a flat JSON object with one property per key.
 */
package com.lorrafen.analytics.ets.utils

import android.os.Bundle
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

internal class BundleSerializer : JsonSerializer<Bundle> {

    override fun serialize(
        src: Bundle,
        typeOfSrc: Type,
        context: JsonSerializationContext
    ): JsonElement {
        val root = JsonObject()

        // Strings, numbers and booleans keep their JSON type; anything else, including nested
        // bundles or arrays, is stored as its toString() text, and a null value becomes the string
        // "null".
        src.keySet().forEach { key ->
            when (val value = src.get(key)) {
                is String -> root.addProperty(key, value)
                is Number -> root.addProperty(key, value)
                is Boolean -> root.addProperty(key, value)
                else -> root.addProperty(key, value.toString())
            }
        }

        return root
    }
}
