/*
 * Turns a JSON object into an AbTestConfigImpl. It parses the "ab_groups" array with a private
 * Gson that sends each element through AbTestDeserializerV1, then indexes the parsed tests by
 * name. Without "ab_groups" the config is returned as constructed.
 */
package com.lorrafen.abtest.config

import app.abtest.AbTestConfig
import app.abtest.AbTestConfigImpl
import app.abtest.AbTestImpl
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class AbTestConfigDeserializerV1 : JsonDeserializer<AbTestConfig> {

    /**
     * This Gson is created once per deserializer instance, and the passed context is never used,
     * so adapters registered on the outer Gson do not apply here.
     */
    private val gson = GsonBuilder()
        .registerTypeAdapter(AbTestImpl::class.java, AbTestDeserializerV1())
        .create()

    override fun deserialize(
        json: JsonElement, typeOfT: Type, context: JsonDeserializationContext
    ): AbTestConfig {
        val jsonObject = json.asJsonObject
        val newConfig = AbTestConfigImpl()

        if (jsonObject.has("ab_groups")) {
            val jsonAbGroups =
                gson.fromJson(jsonObject.getAsJsonArray("ab_groups"), Array<AbTestImpl>::class.java)
            // When two tests share a name, toMap keeps the later one.
            newConfig.abTests = jsonAbGroups.map { it.name to it }.toMap()
        }

        return newConfig
    }

}
