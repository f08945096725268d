/*
 * Wraps RxSharedPreferences so that every key is namespaced by a tag, letting several stores share
 * one preferences file. Each getter forwards to the same typed getter on the wrapped preferences
 * with the prefixed key; ConsentPrefs is only an alias.
 */
package consent2

import com.f2prateek.rx.preferences2.Preference
import com.f2prateek.rx.preferences2.RxSharedPreferences

typealias ConsentPrefs = TaggedPrefs

/**
 * Preferences whose keys are prefixed with the given tag.
 */
class TaggedPrefs(
    private val tag: String,
    private val prefs: RxSharedPreferences
) {
    /**
     * Joins tag and key with an underscore, e.g. tag "lat" and key "enabled" give "lat_enabled".
     */
    private fun createKey(key: String) = "${tag}_$key"

    fun getBoolean(key: String, default: Boolean): Preference<Boolean> =
        prefs.getBoolean(createKey(key), default)

    fun getInteger(key: String): Preference<Int> =
        prefs.getInteger(createKey(key))

    fun getInteger(key: String, defaultValue: Int): Preference<Int> =
        prefs.getInteger(createKey(key), defaultValue)

    fun getIntegerWithDefault(key: String, default: Int): Preference<Int> = getInteger(key, default)

    fun getLong(key: String): Preference<Long> =
        prefs.getLong(createKey(key))

    fun <T : Any> getObject(key: String, defaultValue: T, converter: Preference.Converter<T>): Preference<T> =
        prefs.getObject(createKey(key), defaultValue, converter)

    fun getString(key: String): Preference<String> =
        prefs.getString(createKey(key))
}
