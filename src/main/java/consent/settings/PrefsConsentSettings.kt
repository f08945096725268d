/*
 * ConsentSettings backed by ConsentPrefs. The state is stored under "state" through the supplied
 * converter, falling back to defaultConsentState, and both timestamps are stored as longs.
 * Subclasses can add map-valued preferences saved as Gson JSON through createGsonPreference. Each
 * getter asks prefs for its preference again on every call.
 */
package consent.settings

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import consent2.ConsentPrefs
import com.f2prateek.rx.preferences2.Preference

/**
 * A [ConsentSettings] implementation based on [ConsentPrefs].
 */
abstract class PrefsConsentSettings<ConsentState : HeaderItem>(
    protected val prefs: ConsentPrefs,
    private val defaultConsentState: ConsentState,
    private val consentStateConverter: Preference.Converter<ConsentState>
) : ConsentSettings<ConsentState> {

    /**
     * The TypeToken carries the full generic type, so Gson can rebuild the map with its key and
     * value types, not raw objects. Unset preferences read as an empty map.
     */
    protected fun <K : Any, V : Any> createGsonPreference(
        prefName: String,
        gson: Gson,
        typeToken: TypeToken<Map<K, V>>
    ): Preference<Map<K, V>> {
        return prefs.getObject(
            prefName,
            emptyMap(),
            GsonMapConverter<K, V>(gson, typeToken)
        )
    }

    override fun getLastModifiedTimestamp(): Preference<Long> = prefs.getLong("lastModifiedTimestamp")

    override fun getState(): Preference<ConsentState> =
        prefs.getObject("state", defaultConsentState, consentStateConverter)

    override fun getFirstModifiedTimestamp(): Preference<Long> =
        prefs.getLong("firstModifiedTimestamp")

    /**
     * Simple wrapper for convert [Map] objects into a json string.
     */
    private class GsonMapConverter<K, V> constructor(
        private val gson: Gson,
        private val typeToken: TypeToken<Map<K, V>>
    ) : Preference.Converter<Map<K, V>> {

        // Passing typeToken.type, not a Class, makes Gson keep the generic key and value types
        // when reading.
        override fun deserialize(serialized: String): Map<K, V> =
            gson.fromJson(serialized, typeToken.type)

        override fun serialize(value: Map<K, V>): String =
            gson.toJson(value, typeToken.type)

    }

}
