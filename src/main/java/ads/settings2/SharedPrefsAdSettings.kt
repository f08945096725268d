/*
 * Persists the settings of all the interfaces AdSettings2 combines in one SharedPreferences file,
 * with most values under fixed keys from the companion object. Plain values go through the
 * SharedPreferences editor. Reactive values go through an RxSharedPreferences wrapper over that
 * same instance. The object values (load states, safety info, crash memory data) go through a
 * lazily built Gson with custom adapters. Several getters consume their value: they read it, then
 * remove the key with a synchronous commit, so a second read returns the default. A migration runs
 * on each construction, after the preference fields are initialized.
 */
package ads.settings2

import ads.analytics.AnalyticsSettingsMigration
import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import com.lorrafen.ads.AdType
import com.lorrafen.ads.settings.adapters.AdControllerLoadStateAdapter
import com.lorrafen.ads.settings.adapters.CrashMemoryDataAdapter
import com.lorrafen.ads.settings.adapters.SafetyInfoAdapterV1
import com.f2prateek.rx.preferences2.Preference
import com.f2prateek.rx.preferences2.RxSharedPreferences
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import crash.CrashMemoryData
import ads.events.AdImpressionInfo
import app.ext.getPreferences
import io.reactivex.Observable
import preferences.Pref
import app.reactive.toV3
import safety.SafetyInfo
import safety.SafetyInfoImpl

/**
 * Needs only a Context to open its preferences file. Every read and write goes straight to that
 * file, and this class caches nothing but the lazy Gson.
 */
internal class SharedPrefsAdSettings(
    context: Context
) : AdSettings2 {

    /**
     * This is the backing store for every key below. rxPrefs wraps this same instance, so a value
     * written with prefs.edit still reaches observers of the matching rx preference.
     */
    private val prefs: SharedPreferences = context.getPreferences(PREFS_NAME)
    private val rxPrefs: RxSharedPreferences = RxSharedPreferences.create(prefs)

    /**
     * One adapter instance serves both SafetyInfo and SafetyInfoImpl, which are registered below.
     */
    private val safetyInfoAdapter = SafetyInfoAdapterV1()

    /**
     * Built on the first serialization rather than at construction. The SafetyInfoImpl
     * registration matters because toJson(safetyInfo) looks up the runtime class, while fromJson
     * asks for the SafetyInfo interface.
     */
    private val gsonLazy: Lazy<Gson> = lazy {
        GsonBuilder()
            .registerTypeAdapter(SafetyInfo::class.java, safetyInfoAdapter)
            .registerTypeAdapter(SafetyInfoImpl::class.java, safetyInfoAdapter)
            .registerTypeAdapter(CrashMemoryData::class.java, CrashMemoryDataAdapter())
            .registerTypeAdapter(AdImpressionInfo::class.java, AdControllerLoadStateAdapter())
            .create()
    }

    private val gson: Gson
        get() = gsonLazy.value

    /**
     * Property initializers above run first, in declaration order, so prefs and rxPrefs exist when
     * the migration receives this. Moving this block above them would hand the migration an object
     * whose preferences are still null.
     */
    init {
        listOf(AnalyticsSettingsMigration(context, this))
            .forEach { it.migrate() }
    }

    /**
     * Returns an empty string when no group was stored; orEmpty also covers a null result.
     */
    override var group: String
        get() = prefs.getString(KEY_CURRENT_GROUP, "").orEmpty()

        set(value) {
        // An edit without commit applies the change asynchronously: memory updates at once and the
        // disk later. The consuming getters below use commit = true instead.
        prefs.edit {
            putString(KEY_CURRENT_GROUP, value)
        }
    }

    /**
     * Null until a version is stored. Setting null removes the key, because SharedPreferences
     * treats a null string as a removal.
     */
    override var storedVersion: String?
        get() = prefs.getString(LAST_APP_VERSION, null)

        set(version) {
        prefs.edit {
            putString(LAST_APP_VERSION, version)
        }
    }

    /**
     * Kept under the ANR timestamp key; it reads 0 when never written.
     */
    override var lastLoadTime: Long
        get() = prefs.getLong(LAST_ANR_TIMESTAMP_KEY, 0L)

        set(timestamp) {
        prefs.edit {
            putLong(LAST_ANR_TIMESTAMP_KEY, timestamp)
        }
    }

    override var dayCount: Int
        get() = prefs.getInt(CONSECUTIVE_DAYS, 0)

        set(count) {
        prefs.edit {
            putInt(CONSECUTIVE_DAYS, count)
        }
    }

    /**
     * Read here and written by setMinRate, both under the banner clicks key, with a default of 0.
     */
    override val rateCount: Int
        get() = prefs.getInt(CURRENT_RATE, 0)

    override fun setMinRate(count: Int) {
        prefs.edit {
            putInt(CURRENT_RATE, count)
        }
    }

    /**
     * Paired with setLimit under the interstitial clicks key, with a default of 0.
     */
    override val count: Int
        get() = prefs.getInt(CLICKS, 0)

    override fun setLimit(count: Int) {
        prefs.edit {
            putInt(CLICKS, count)
        }
    }

    /**
     * Drops the stored load state for the type with a synchronous commit and writes nothing new.
     */
    override fun setAdSettings(adType: AdType) {
        val key = getLoadStateKey(adType)
            ?: return

        prefs.edit(commit = true) {
            remove(key)
        }
    }

    // Reads the stored load state for the type and removes it from the preferences
    override fun getItemFor(type: AdType): AdImpressionInfo? {
        val key = getLoadStateKey(type)
            ?: return null

        // A missing entry yields a null string, which Gson turns into null, so the method returns
        // null yet still removes the key. If parsing throws, the removal below is never reached
        // and the entry stays.
        val item = gson.fromJson(prefs.getString(key, null), AdImpressionInfo::class.java)
        prefs.edit(commit = true) {
            remove(key)
        }

        return item
    }

    override fun setItem(state: AdImpressionInfo) {
        // The key follows the state's own type. For example, saving a rewarded state and then
        // calling getItemFor(AdType.REWARDED) returns it once.
        val key = getLoadStateKey(state.type)
            ?: return

        prefs.edit(commit = true) {
            // Passing the class makes Gson use the AdControllerLoadStateAdapter registered for
            // AdImpressionInfo.
            putString(key, gson.toJson(state, AdImpressionInfo::class.java))
        }
    }

    /**
     * Gives each of the three ad types its own key, so load states of different types never
     * overwrite each other.
     */
    private fun getLoadStateKey(adType: AdType): String? {
        return when (adType) {
            AdType.BANNER -> BANNER_LOAD_STATE_INTERNAL_KEY
            AdType.INTERSTITIAL -> INTER_LOAD_STATE_INTERNAL_KEY
            AdType.REWARDED -> REWARDED_LOAD_STATE_INTERNAL_KEY
        }
    }

    /**
     * Stored as a string through DoubleConverter, with a default of 0.0. Each access builds a
     * fresh wrapper over the same key.
     */
    override val revenue: Pref<Double>
        get() = rxPrefs.getObject(
            REVENUE_KEY,
            0.0,
            DoubleConverter(),
        ).asPref()

    // Reads the stored safety info and removes it from the preferences
    override var statsRecord: SafetyInfo?
        get() {
        // With no entry, Gson receives a null string and returns null, and reset() still runs.
        val safetyInfo = gson.fromJson(prefs.getString(KEY_DATA, null), SafetyInfo::class.java)
        reset()
        return safetyInfo
    }

        set(safetyInfo) {
        prefs.edit(commit = true) {
            // toJson of a null safety info produces the text null, which the getter parses back to
            // null.
            putString(KEY_DATA, gson.toJson(safetyInfo))
        }
    }

    /**
     * Also called by the statsRecord getter. It clears only KEY_DATA and leaves the crash memory
     * data and thread count in place.
     */
    override fun reset() {
        prefs.edit(commit = true) {
            remove(KEY_DATA)
        }
    }

    // Reads the stored crash memory data and removes it from the preferences
    override var callback: CrashMemoryData?
        get() {
        // Follows the same consume-once pattern as statsRecord, with its own key and its own
        // private clearing method.
        val crashMemoryData = gson.fromJson(prefs.getString(CRASH_MEMORY_DATA_KEY, null), CrashMemoryData::class.java)
        clearCrashMemoryData()
        return crashMemoryData
    }

        set(crashMemoryData) {
        prefs.edit(commit = true) {
            // The explicit class selects the CrashMemoryDataAdapter registered in the Gson
            // builder.
            putString(CRASH_MEMORY_DATA_KEY, gson.toJson(crashMemoryData, CrashMemoryData::class.java))
        }
    }

    private fun clearCrashMemoryData() {
        prefs.edit(commit = true) {
            remove(CRASH_MEMORY_DATA_KEY)
        }
    }

    // Reads the stored crash thread count and removes it from the preferences
    override var state: Int
        get() {
        // A stored 0 and a missing entry both read as 0.
        val count = prefs.getInt(CRASH_THREAD_COUNT_KEY, 0)
        prefs.edit(commit = true) {
            remove(CRASH_THREAD_COUNT_KEY)
        }
        return count
    }

        set(count) {
        prefs.edit(commit = true) {
            putInt(CRASH_THREAD_COUNT_KEY, count)
        }
    }

    /**
     * Rewarded impression count, with a default of 0, written with the non-blocking apply.
     */
    override fun getImpressionCount(): Int {
        return prefs.getInt(REWARDED_IMPRESSIONS_KEY, 0)
    }

    override fun setImpressionCount(value: Int) {
        prefs.edit {
            putInt(REWARDED_IMPRESSIONS_KEY, value)
        }
    }

    /**
     * Uses the same string-backed double storage as revenue but a separate key, so the two totals
     * change independently.
     */
    override val nImpressionRevenue: Pref<Double>
        get() = rxPrefs.getObject(NIMPRESSION_REVENUE_KEY, 0.0, DoubleConverter()).asPref()

    /**
     * The four nimpression integers below each default to 0 and are written asynchronously.
     * Nothing here keeps them consistent with one another.
     */
    override var version: Int
        get() = prefs.getInt(NIMPRESSION_VERSION_KEY, 0)

        set(version) {
        prefs.edit {
            putInt(NIMPRESSION_VERSION_KEY, version)
        }
    }

    override var interval: Int
        get() = prefs.getInt(NIMPRESSION_CONFIG_COUNT_KEY, 0)

        set(interval) {
        prefs.edit {
            putInt(NIMPRESSION_CONFIG_COUNT_KEY, interval)
        }
    }

    override var lastImpressions: Int
        get() = prefs.getInt(NIMPRESSION_LAST_COUNT_SENT_KEY, 0)

        set(impressions) {
        prefs.edit {
            putInt(NIMPRESSION_LAST_COUNT_SENT_KEY, impressions)
        }
    }

    override var impressions: Int
        get() = prefs.getInt(NIMPRESSION_IMPRESSIONS_KEY, 0)

        set(impressions) {
        prefs.edit {
            putInt(NIMPRESSION_IMPRESSIONS_KEY, impressions)
        }
    }

    /** The rx-preferences entry seen through the Pref type the revenue settings declare. */
    private fun <T : Any> Preference<T>.asPref(): Pref<T> = object : Pref<T> {
        override fun get(): T = this@asPref.get()
        override fun set(value: T) = this@asPref.set(value)
        override fun isSet(): Boolean = this@asPref.isSet
        // Deleting the key makes a later get return the preference's default, for example 0.0 for
        // revenue.
        override fun clear() = this@asPref.delete()
        override fun asObservable() = this@asPref.asObservable().toV3()
    }

    /**
     * Round-trips through the decimal text of the double. For example, 12.5 is stored as "12.5"
     * and read back as 12.5. A stored string that is not a number makes deserialize throw
     * NumberFormatException.
     */
    private class DoubleConverter : Preference.Converter<Double> {
        override fun deserialize(serialized: String): Double {
            return serialized.toDouble()
        }

        override fun serialize(value: Double): String {
            return value.toString()
        }
    }

    // Reads the interrupted-session flag and removes it from the preferences
    override fun isLoaded(): Boolean {
        // A missing flag reads as false, so an absent entry and a stored false cannot be told
        // apart.
        val loaded = prefs.getBoolean(SESSION_INTERRUPTED_KEY, false)
        prefs.edit(commit = true) {
            remove(SESSION_INTERRUPTED_KEY)
        }
        return loaded
    }

    /**
     * Commits synchronously, like the consuming read in isLoaded.
     */
    override fun setLoaded(loaded: Boolean) {
        prefs.edit(commit = true) {
            putBoolean(SESSION_INTERRUPTED_KEY, loaded)
        }
    }

    /**
     * Handed out as the raw rx-preferences type, not wrapped by asPref, with a default of false.
     */
    override val flagFlow: Preference<Boolean>
        get() = rxPrefs.getBoolean(INTERSTITIAL_WAS_SHOWN_KEY, false)

    /**
     * max and min are separate counters under two different interstitial keys; neither getter
     * limits or compares them.
     */
    override val max: Int
        get() = prefs.getInt(INTERSTITIAL_IMPRESSIONS, 0)

    override fun setOffset(impressions: Int) {
        prefs.edit {
            putInt(INTERSTITIAL_IMPRESSIONS, impressions)
        }
    }

    override val min: Int
        get() = prefs.getInt(INTERSTITIAL_LANVITEC_IMPRESSIONS, 0)

    override fun setValue(impressions: Int) {
        prefs.edit {
            putInt(INTERSTITIAL_LANVITEC_IMPRESSIONS, impressions)
        }
    }

    /**
     * The event name is itself the key, in the same file as every constant key, so a name equal to
     * one of those constants reads that entry. For a non-boolean entry such as spent_time,
     * getBoolean throws ClassCastException.
     */
    override fun hasFlag(eventName: String): Boolean {
        return prefs.getBoolean(eventName, false)
    }

    /**
     * Only ever stores true; no method here clears a flag.
     */
    override fun setFlag(eventName: String) {
        prefs.edit {
            putBoolean(eventName, true)
        }
    }

    override var sendSession: Int
        get() = prefs.getInt(KEY_SESSION_TO_SEND, 0)

        set(sendSession) {
        prefs.edit {
            putInt(KEY_SESSION_TO_SEND, sendSession)
        }
    }

    override val sentTime: Pref<Long>
        get() = rxPrefs.getLong(SENT_TIME, 0L).asPref()

    /**
     * Read-only view of the same stored value as timeoutMillis.
     */
    override val expiryTime: Long
        get() = timeoutMillis

    /**
     * Stored under the last crash timestamp key; it reads 0 when unset.
     */
    override var timeoutMillis: Long
        get() = prefs.getLong(LAST_CRASH_TIMESTAMP_KEY, 0L)

        set(timeoutMillis) {
        prefs.edit {
            putLong(LAST_CRASH_TIMESTAMP_KEY, timeoutMillis)
        }
    }

    /**
     * Stored under the banner ad unit switch impressions key, with a default of 0.
     */
    override var retryCount: Int
        get() = prefs.getInt(BANNER_ADUNIT_SWITCH_IMPRESSIONS, 0)

        set(retryCount) {
        prefs.edit {
            putInt(BANNER_ADUNIT_SWITCH_IMPRESSIONS, retryCount)
        }
    }

    /**
     * Stored under the banner impressions key, with a default of 0.
     */
    override var currentRate: Int
        get() = prefs.getInt(BANNER_IMPRESSIONS, 0)

        set(state) {
        prefs.edit {
            putInt(BANNER_IMPRESSIONS, state)
        }
    }

    /**
     * Read here and written by setTimestamp, both under the banner ad unit last-active key; it
     * reads 0 when unset.
     */
    override val elapsedMillis: Long
        get() = prefs.getLong(BANNER_ADUNIT_LAST_ACTIVE_TIMESTAMP, 0L)

    override fun setTimestamp(time: Long) {
        prefs.edit {
            putLong(BANNER_ADUNIT_LAST_ACTIVE_TIMESTAMP, time)
        }
    }

    /**
     * The key literal is not in the companion object. The -1 default marks that no attempt was
     * stored.
     */
    override val levelAttempt: Preference<Int>
        get() = rxPrefs.getInteger("game_data_level_attempt", -1)

    /**
     * Uses the library's 0 default for an absent key. Because rxPrefs shares prefs, each write
     * through the elapsedSeconds setter below reaches this stream.
     */
    override fun elapsedSecondsStream(): Observable<Long> = rxPrefs.getLong(SPENT_TIME).asObservable()

    override var elapsedSeconds: Long
        set(timeInSeconds) {
        prefs.edit {
            putLong(SPENT_TIME, timeInSeconds)
        }
    }

        get() = prefs.getLong(SPENT_TIME, 0)

    /**
     * These key strings are what sits on disk. Renaming one leaves the value stored under the old
     * text behind, and two constants with the same text would share one entry.
     */
    companion object {
        private const val PREFS_NAME = "com.lorrafen.ads.SETTINGS"

        private const val KEY_CURRENT_GROUP = "KEY_CURRENT_GROUP"
        private const val LAST_APP_VERSION = "last_app_version"
        private const val LAST_ANR_TIMESTAMP_KEY = "last_anr_timestamp"
        private const val CONSECUTIVE_DAYS = "consecutive_days"
        private const val CURRENT_RATE = "banner_clicks"
        private const val CLICKS = "interstitial_clicks"
        private const val BANNER_LOAD_STATE_INTERNAL_KEY = "banner_load_state"
        private const val INTER_LOAD_STATE_INTERNAL_KEY = "inter_load_state"
        private const val REWARDED_LOAD_STATE_INTERNAL_KEY = "rewarded_load_state"
        private const val KEY_DATA = "crash_data"
        private const val CRASH_MEMORY_DATA_KEY = "crash_memory_data"
        private const val CRASH_THREAD_COUNT_KEY = "crash_thread_count"
        private const val REWARDED_IMPRESSIONS_KEY = "rewarded_impressions"
        private const val REVENUE_KEY = "p84bSwyXg8BsjqMX"
        private const val NIMPRESSION_REVENUE_KEY = "nimpression_revenue"
        private const val NIMPRESSION_VERSION_KEY = "nimpression_version"
        private const val NIMPRESSION_CONFIG_COUNT_KEY = "nimpression_config_count"
        private const val NIMPRESSION_LAST_COUNT_SENT_KEY = "nimpression_last_count_sent"
        private const val NIMPRESSION_IMPRESSIONS_KEY = "nimpression_impressions"
        private const val INTERSTITIAL_WAS_SHOWN_KEY = "interstitial_was_shown"
        private const val SESSION_INTERRUPTED_KEY = "session_interrupted"
        private const val INTERSTITIAL_IMPRESSIONS = "interstitial_impressions"
        private const val INTERSTITIAL_LANVITEC_IMPRESSIONS = "interstitial_lanvitec_impressions"
        private const val KEY_SESSION_TO_SEND = "KEY_SESSION_TO_SEND"
        private const val SENT_TIME = "CmNu3h55SqVQz8JX"
        private const val LAST_CRASH_TIMESTAMP_KEY = "last_crash_timestamp"
        private const val BANNER_ADUNIT_SWITCH_IMPRESSIONS = "banner_adunit_switch_impressions"
        private const val BANNER_IMPRESSIONS = "banner_impressions"
        private const val BANNER_ADUNIT_LAST_ACTIVE_TIMESTAMP = "banner_adunit_last_active_timestamp"
        private const val SPENT_TIME = "spent_time"
    }
}
