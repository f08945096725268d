package consent.settings

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import consent2.ConsentPrefs
import yn.f_2

/**
 * A [ConsentSettings] implementation based on [ConsentPrefs].
 */
internal abstract class PrefsConsentSettings<ConsentState : HeaderItem>(
    protected val prefs: ConsentPrefs,
    private val defaultConsentState: ConsentState,
    private val consentStateConverter: f_2.a_2<ConsentState>
) : ConsentSettings<ConsentState> {

    /**
     * Stores a map as JSON under prefName, with an empty map as the default value.
     */
    protected fun <K : Any, V : Any> createGsonPreference(
        prefName: String,
        gson: Gson,
        typeToken: TypeToken<Map<K, V>>
    ): f_2<Map<K, V>> {
        return prefs.getObject(
            prefName,
            emptyMap(),
            GsonMapConverter<K, V>(gson, typeToken)
        )
    }

    /**
     * These strings are the storage keys. Renaming one stops the old stored value from being read.
     */
    override fun getLastModifiedTimestamp(): f_2<Long> = prefs.getLong("lastModifiedTimestamp")

    override fun getState(): f_2<ConsentState> =
        prefs.getObject("state", defaultConsentState, consentStateConverter)

    override fun getFirstModifiedTimestamp(): f_2<Long> =
        prefs.getLong("firstModifiedTimestamp")

    /**
     * Simple wrapper for convert [Map] objects into a json string.
     */
    private class GsonMapConverter<K, V> constructor(
        private val gson: Gson,
        private val typeToken: TypeToken<Map<K, V>>
    ) : f_2.a_2<Map<K, V>> {

        // The TypeToken keeps the K and V types that erasure would drop, so Gson rebuilds a map
        // with the declared key and value types.
        override fun a(serialized: String): Map<K, V> =
            gson.fromJson(serialized, typeToken.type)

        override fun serialize(value: Map<K, V>): String =
            gson.toJson(value, typeToken.type)

    }

}
