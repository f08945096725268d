/*
 * Merges values into a string map of extras and converts Booleans to text.
 */
package com.renlarix.sdk.telemetry

object TelemetrySdkUtils {
    @JvmStatic
    fun appendValueToExtras(extras: MutableMap<String, String>, keyName: String, valueToAppend: String) {
        if (!extras.containsKey(keyName)) {
            extras[keyName] = valueToAppend
        } else {
            val originalValue = extras[keyName]
            // Existing values are joined with a comma and space: "a" plus "b" gives "a, b".
            extras[keyName] = "$originalValue, $valueToAppend"
        }
    }

    @JvmStatic
    fun booleanToString(value: Boolean) = if (value) "true" else "false"
}
