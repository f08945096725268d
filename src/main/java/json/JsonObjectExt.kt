/*
 * Gson helpers that read a member as int, long, string or object, returning null or a default when
 * it is absent.
 */
package json

import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive

fun JsonObject.getIntOrNull(name: String): Int? {
    val json = get(name)
    // Missing, JSON null, array or object members give null; a non-numeric string primitive still
    // throws from asInt.
    return (json as? JsonPrimitive)?.asInt
}

fun JsonObject.getLongOrNull(name: String): Long? {
    val json = get(name)
    return (json as? JsonPrimitive)?.asLong
}

fun JsonObject.getStringOrNull(name: String): String? {
    val json = get(name)
    return (json as? JsonPrimitive)?.asString
}

fun JsonObject.getIntOrDefault(memberName: String, defaultValue: Int) =
    if (has(memberName)) {
        get(memberName).asInt
    } else {
        defaultValue
    }

fun JsonObject.getJsonObjectOrNull(memberName: String) =
    if (has(memberName)) {
        getAsJsonObject(memberName)
    } else {
        null
    }
