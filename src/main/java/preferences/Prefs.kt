/*
 * Wraps one SharedPreferences file in typed Pref objects. Each getter builds an SpPref that holds
 * its key, its default and a read and write lambda for that type, and runs them against the shared
 * file. While the key is absent, reads return the default. asObservable emits the current value,
 * then a fresh value after each change to that key.
 */
package preferences

import android.content.SharedPreferences
import io.reactivex.rxjava3.core.Observable

/** Typed preferences over one SharedPreferences file. */
class Prefs private constructor(private val sp: SharedPreferences) {

    /**
     * The elvis covers a stored null string by returning the default.
     */
    fun getString(key: String, default: String = ""): Pref<String> =
        SpPref(key, default, { getString(key, default) ?: default }, { putString(key, it) })

    fun getLong(key: String, default: Long = 0L): Pref<Long> =
        SpPref(key, default, { getLong(key, default) }, { putLong(key, it) })

    fun getInt(key: String, default: Int = 0): Pref<Int> =
        SpPref(key, default, { getInt(key, default) }, { putInt(key, it) })

    fun getBoolean(key: String, default: Boolean = false): Pref<Boolean> =
        SpPref(key, default, { getBoolean(key, default) }, { putBoolean(key, it) })

    /** Stored as the raw bits of the double in a long. */
    fun getDouble(key: String, default: Double = 0.0): Pref<Double> =
        SpPref(key, default, { java.lang.Double.longBitsToDouble(getLong(key, default.toRawBits())) }, { putLong(key, it.toRawBits()) })

    private inner class SpPref<T : Any>(
        private val key: String,
        private val default: T,
        private val read: SharedPreferences.() -> T,
        private val write: SharedPreferences.Editor.(T) -> Unit
    ) : Pref<T> {
        override fun get(): T = if (sp.contains(key)) sp.read() else default
        override fun set(value: T) = sp.edit().apply { write(value) }.apply()
        override fun isSet(): Boolean = sp.contains(key)
        override fun clear() = sp.edit().remove(key).apply()
        // Registers on subscribe and unregisters on dispose. Each change re-reads through get, so
        // clearing the key emits the default.
        override fun asObservable(): Observable<T> = Observable.create<T> { emitter ->
            val listener = SharedPreferences.OnSharedPreferenceChangeListener { _, changed ->
                if (changed == key) emitter.onNext(get())
            }
            sp.registerOnSharedPreferenceChangeListener(listener)
            emitter.setCancellable { sp.unregisterOnSharedPreferenceChangeListener(listener) }
            // The first value is emitted after registering, so a change made between the two steps
            // is still seen, possibly twice.
            emitter.onNext(get())
        }
    }

    companion object {
        @JvmStatic
        fun create(sp: SharedPreferences): Prefs = Prefs(sp)
    }
}
