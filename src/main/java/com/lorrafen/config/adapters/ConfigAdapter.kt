package com.lorrafen.config.adapters

import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import config2.ConfigModule
import java.lang.reflect.Type

open class ConfigAdapter<Config>
/**
 * Create ConfigAdapter, which will deserialize JSON into config class <br>
 * Using Gson under the hood <br>
 */
constructor(private val configClass: Class<Config>) : JsonDeserializer<Config> {
    private val nodes = mutableListOf<String>()

    /**
     * Create config class instance via reflection <br>
     * Required default constructor <br>
     *
     * @param clazz class, which object you want to create
     * @return created config class instance
     */
    private fun createInstance(clazz: Class<Config>): Config? {

        return try {
            val declaredConstructor = clazz.getDeclaredConstructor()
            declaredConstructor.isAccessible = true
            declaredConstructor.newInstance() as Config
        } catch (e: Exception) {
            ConfigModule.logWarningThrowable("Error on create ConfigAdapter. Have you declared default constructor?", e)
            null
        }

    }

    /**
     * Add node, which will be opened safely for finding deeply nested data
     */
    fun addNode(node: String): ConfigAdapter<*> {
        nodes.add(node)
        return this
    }

    @Throws(JsonParseException::class)
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Config {
        // The instance is only a check that a no-arg constructor exists, and is then discarded.
        // Without one, this throws IllegalArgumentException.
        createInstance(configClass) ?: throw IllegalArgumentException("Wrong config class type provided")

        // Throws if the input is not a JSON object.
        var jsonObject = json.asJsonObject
        // Nodes are opened in the order added. A missing node is skipped, so lookup stays at the
        // current level.
        for (node in nodes) {
            if (jsonObject.has(node)) {
                jsonObject = jsonObject.getAsJsonObject(node)
            }
        }
        // A fresh default Gson is used, so adapters registered elsewhere do not apply here.
        return Gson().fromJson(jsonObject, configClass)
    }
}
