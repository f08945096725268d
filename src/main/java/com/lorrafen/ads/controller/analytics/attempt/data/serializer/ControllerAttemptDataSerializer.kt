/*
 * Turns a ControllerAttemptData into a JSON array with one object per ad provider attempt. It uses
 * its own Gson, built lazily with AdProviderDataSerializer registered, instead of the passed
 * context.
 */
package com.lorrafen.ads.controller.analytics.attempt.data.serializer

import mirevel.AdProviderData
import mirevel.ControllerAttemptData
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

/**
 * Internal serializer for [ControllerAttemptData].
 */
internal class ControllerAttemptDataSerializer : JsonSerializer<ControllerAttemptData> {

    /**
     * Each serializer instance has its own Lazy, so each builds one Gson the first time gson is
     * read, and reuses it after that.
     */
    private val gsonHolder: Lazy<Gson> = lazy(GsonFactory.instance)

    val gson: Gson
        get() = gsonHolder.value

    override fun serialize(
        data: ControllerAttemptData,
        typeOfSrc: Type?,
        context: JsonSerializationContext?,
    ): JsonElement {
        // Entries keep the order in which adProvidersData iterates them; an empty list gives [].
        val result = JsonArray()

        data.adProvidersData.forEach {
            // Passing AdProviderData::class.java selects the registered AdProviderDataSerializer
            // for each element.
            result.add(gson.toJsonTree(it, AdProviderData::class.java))
        }

        return result
    }

    /**
     * Is the initializer for lazy; every invoke builds a new Gson, and the shared instance is only
     * the factory.
     */
    private class GsonFactory : () -> Gson {

        companion object {
            val instance = GsonFactory()
        }

        override fun invoke(): Gson = GsonBuilder()
            .registerTypeAdapter(
                AdProviderData::class.java,
                AdProviderDataSerializer()
            )
            .create()
    }
}
