/*
 * Fluent writer into a shared Android Bundle: each put method stores one value and returns
 * builder(), so a subclass picks the type T that calls chain on. Text, maps, other bundles and
 * enum-keyed objects all go through putString. Only the typed methods keep numeric or boolean
 * types.
 */
package analytics.events

import android.os.Bundle

abstract class BaseBundleBuilder<T>(protected val bundle: Bundle) : Builder<T> {
    /**
     * Every value is read back with get and written through putString, so each entry lands here
     * as text.
     */
    open fun putAll(data: Bundle): T {
        for (str in data.keySet()) {
            putString(str, data.get(str))
        }
        return builder()
    }

    open fun putEnumInt(key: Enum<*>, value: Int): T {
        // Keys by the enum constant's name, so constant RED with value 3 stores "RED" -> 3.
        return putInt(key.name, value)
    }

    open fun putEnumObject(key: Enum<*>, value: Any?): T {
        return putString(key.name, value)
    }

    open fun putDouble(key: String, value: Double): T {
        bundle.putDouble(key, value)
        return builder()
    }

    open fun putFloat(key: String, value: Float): T {
        bundle.putFloat(key, value)
        return builder()
    }

    open fun putInt(key: String, value: Int): T {
        bundle.putInt(key, value)
        return builder()
    }

    open fun putLong(key: String, value: Long): T {
        bundle.putLong(key, value)
        return builder()
    }

    open fun putString(key: String, value: Any?): T {
        // toString on a null value yields the text "null", so null is stored as that string rather
        // than leaving the key missing.
        bundle.putString(key, value.toString())
        return builder()
    }

    open fun putBoolean(key: String, value: Boolean): T {
        bundle.putBoolean(key, value)
        return builder()
    }

    /**
     * Map values are stored as text even when numeric: 5 becomes "5".
     */
    open fun putMap(data: Map<String, Any>): T {
        for ((key, value) in data) {
            putString(key, value)
        }
        return builder()
    }

    // Other names the callers use for putString / putInt.
    fun put(key: String, value: Any?): T = putString(key, value)
    fun putParam(key: String, value: Any?): T = putString(key, value)
    fun param(key: String, value: Any?): T = putString(key, value)
    fun addParam(key: String, value: Any?): T = putString(key, value)
    fun addIntParam(key: String, value: Int): T = putInt(key, value)
}
