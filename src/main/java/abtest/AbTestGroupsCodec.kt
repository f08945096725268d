/*
 * Converts A/B test group assignments between a JSON object string and a map of strings, in both
 * directions. Parsing finishes before any entry is copied, so a JSON syntax error is logged and
 * yields an empty map.
 */
package abtest

import app.abtest2.AbTestModule
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.google.gson.JsonSyntaxException

class AbTestGroupsCodec {

    private val gson = Gson()

    fun parseAbTestGroups(jsonString: String): Map<String, String> {
        val result: MutableMap<String, String> = mutableMapOf()
        try {
            for ((key: String, value: JsonElement) in
                JsonParser.parseString(jsonString).asJsonObject.entrySet()) {
                // Each value is read in its string form: {"exp":"B"} gives exp -> B.
                result[key] = value.asString
            }
        } catch (e: JsonSyntaxException) {
            AbTestModule.logSevereThrowable("Can not parse A/B test groups", e)
        }
        return result
    }

    fun serializeAbTestGroups(map: Map<String, String>): String {
        return gson.toJson(map)
    }
}
