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
import ext.getPreferences
import io.reactivex.Observable
import safety.SafetyInfo
import safety.SafetyInfoImpl

internal class SharedPrefsAdSettings(
    context: Context
) : AdSettings2 {

    private val prefs: SharedPreferences = context.getPreferences(PREFS_NAME)
    private val rxPrefs: RxSharedPreferences = RxSharedPreferences.create(prefs)

    private val safetyInfoAdapter = SafetyInfoAdapterV1()

    /**
     * Built on first JSON use rather than in the constructor. Both SafetyInfo and SafetyInfoImpl
     * get the adapter because toJson without a type uses the runtime class, while reads ask for
     * the interface.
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
     * Must stay below the property initializers, because the migration receives this object and
     * may read or write preferences while the constructor is still running.
     */
    init {
        listOf(AnalyticsSettingsMigration(context, this))
            .forEach { it.migrate() }
    }

    override val group: String
        get() = prefs.getString(KEY_CURRENT_GROUP, "").orEmpty()

    override fun setGroup(value: String) {
        prefs.edit {
            putString(KEY_CURRENT_GROUP, value)
        }
    }

    override fun getStoredVersion(): String? {
        return prefs.getString(LAST_APP_VERSION, null)
    }

    /**
     * Passing null to putString removes the key, after which getStoredVersion returns null.
     */
    override fun setStoredVersion(version: String?) {
        prefs.edit {
            putString(LAST_APP_VERSION, version)
        }
    }

    override fun getLastLoadTime(): Long {
        return prefs.getLong(LAST_ANR_TIMESTAMP_KEY, 0L)
    }

    override fun setLastLoadTime(timestamp: Long) {
        prefs.edit {
            putLong(LAST_ANR_TIMESTAMP_KEY, timestamp)
        }
    }

    override fun getLastCount(): Int {
        return prefs.getInt(CONSECUTIVE_DAYS, 0)
    }

    override fun setDayCount(count: Int) {
        prefs.edit {
            putInt(CONSECUTIVE_DAYS, count)
        }
    }

    override fun getCount(): Int {
        return prefs.getInt(CURRENT_RATE, 0)
    }

    override fun setMinRate(count: Int) {
        prefs.edit {
            putInt(CURRENT_RATE, count)
        }
    }

    override fun getRate(): Int {
        return prefs.getInt(CLICKS, 0)
    }

    override fun setLimit(count: Int) {
        prefs.edit {
            putInt(CLICKS, count)
        }
    }

    override fun removeAdSettings(adType: AdType) {
        val key = getLoadStateKey(adType)
            ?: return

        // Load states, crash data and the session flag use commit = true so the write reaches disk
        // before returning. Plain counters below use apply, which updates memory at once and
        // writes to disk later.
        prefs.edit(commit = true) {
            remove(key)
        }
    }

    // Reads the stored load state for the type and removes it from the preferences
    override fun getItemFor(type: AdType): AdImpressionInfo? {
        val key = getLoadStateKey(type)
            ?: return null

        // Gson returns null for a null string, so a missing key yields null. The key is removed
        // after every read, so each stored state is handed out once.
        val item = gson.fromJson(prefs.getString(key, null), AdImpressionInfo::class.java)
        // The removal is committed synchronously, so a crash right after this read cannot hand out
        // the same state again on the next launch.
        prefs.edit(commit = true) {
            remove(key)
        }

        return item
    }

    override fun setAdSettings(state: AdImpressionInfo) {
        val key = getLoadStateKey(state.type)
            ?: return

        prefs.edit(commit = true) {
            putString(key, gson.toJson(state, AdImpressionInfo::class.java))
        }
    }

    private fun getLoadStateKey(adType: AdType): String? {
        // There is no else branch, so every AdType value must be mapped here or this stops
        // compiling.
        return when (adType) {
            AdType.BANNER -> BANNER_LOAD_STATE_INTERNAL_KEY
            AdType.INTERSTITIAL -> INTER_LOAD_STATE_INTERNAL_KEY
            AdType.REWARDED -> REWARDED_LOAD_STATE_INTERNAL_KEY
        }
    }

    /**
     * SharedPreferences has no double type, so the value is kept as text through DoubleConverter;
     * 0.25 is stored as "0.25". Each call returns a new Preference over the same key.
     */
    override fun getRevenue(): Preference<Double> {
        return rxPrefs.getObject(
            REVENUE_KEY,
            0.0,
            DoubleConverter(),
        )
    }

    // Reads the stored safety info and removes it from the preferences
    override fun getDataCounter(): SafetyInfo? {
        // Read once: returns null when absent and always clears the key, whether or not anything
        // was stored.
        val safetyInfo = gson.fromJson(prefs.getString(KEY_DATA, null), SafetyInfo::class.java)
        clearDataCounter()
        return safetyInfo
    }

    override fun setDataCounter(safetyInfo: SafetyInfo) {
        prefs.edit(commit = true) {
            putString(KEY_DATA, gson.toJson(safetyInfo))
        }
    }

    override fun clearDataCounter() {
        prefs.edit(commit = true) {
            remove(KEY_DATA)
        }
    }

    // Reads the stored crash memory data and removes it from the preferences
    override fun getCrashMemoryData(): CrashMemoryData? {
        val crashMemoryData = gson.fromJson(prefs.getString(CRASH_MEMORY_DATA_KEY, null), CrashMemoryData::class.java)
        clearCrashMemoryData()
        return crashMemoryData
    }

    override fun setCrashMemoryData(crashMemoryData: CrashMemoryData) {
        prefs.edit(commit = true) {
            putString(CRASH_MEMORY_DATA_KEY, gson.toJson(crashMemoryData, CrashMemoryData::class.java))
        }
    }

    private fun clearCrashMemoryData() {
        prefs.edit(commit = true) {
            remove(CRASH_MEMORY_DATA_KEY)
        }
    }

    // Reads the stored crash thread count and removes it from the preferences
    override fun getCrashThreadCount(): Int {
        // Returns 0 when nothing was stored; the key is cleared either way, so a second call also
        // returns 0.
        val count = prefs.getInt(CRASH_THREAD_COUNT_KEY, 0)
        prefs.edit(commit = true) {
            remove(CRASH_THREAD_COUNT_KEY)
        }
        return count
    }

    override fun setCrashThreadCount(count: Int) {
        prefs.edit(commit = true) {
            putInt(CRASH_THREAD_COUNT_KEY, count)
        }
    }

    override fun getImpressions(): Int {
        return prefs.getInt(REWARDED_IMPRESSIONS_KEY, 0)
    }

    override fun setImpressions(value: Int) {
        prefs.edit {
            putInt(REWARDED_IMPRESSIONS_KEY, value)
        }
    }

    override val impressionFrequencyPreference: Preference<Double>
        get() = rxPrefs.getObject(NIMPRESSION_REVENUE_KEY, 0.0, DoubleConverter())

    override fun getVersion(): Int {
        return prefs.getInt(NIMPRESSION_VERSION_KEY, 0)
    }

    override fun setVersion(version: Int) {
        prefs.edit {
            putInt(NIMPRESSION_VERSION_KEY, version)
        }
    }

    override fun getInterval(): Int {
        return prefs.getInt(NIMPRESSION_CONFIG_COUNT_KEY, 0)
    }

    override fun setInterval(interval: Int) {
        prefs.edit {
            putInt(NIMPRESSION_CONFIG_COUNT_KEY, interval)
        }
    }

    override fun getLastImpressions(): Int {
        return prefs.getInt(NIMPRESSION_LAST_COUNT_SENT_KEY, 0)
    }

    override fun setLastCountSent(impressions: Int) {
        prefs.edit {
            putInt(NIMPRESSION_LAST_COUNT_SENT_KEY, impressions)
        }
    }

    override fun getImpressions3(): Int {
        return prefs.getInt(NIMPRESSION_IMPRESSIONS_KEY, 0)
    }

    override fun setImpressions3(impressions: Int) {
        prefs.edit {
            putInt(NIMPRESSION_IMPRESSIONS_KEY, impressions)
        }
    }

    /**
     * A stored string that is not a number makes deserialize throw NumberFormatException.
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
        // Read once: false when absent, and the flag is cleared on every read.
        val loaded = prefs.getBoolean(SESSION_INTERRUPTED_KEY, false)
        prefs.edit(commit = true) {
            remove(SESSION_INTERRUPTED_KEY)
        }
        return loaded
    }

    override fun setLoaded(loaded: Boolean) {
        prefs.edit(commit = true) {
            putBoolean(SESSION_INTERRUPTED_KEY, loaded)
        }
    }

    override val interstitialWasShownPreference: Preference<Boolean>
        get() = rxPrefs.getBoolean(INTERSTITIAL_WAS_SHOWN_KEY, false)

    override fun getImpressions4(): Int {
        return prefs.getInt(INTERSTITIAL_IMPRESSIONS, 0)
    }

    override fun setOffset(impressions: Int) {
        prefs.edit {
            putInt(INTERSTITIAL_IMPRESSIONS, impressions)
        }
    }

    override fun getLanvitecImpressions(): Int {
        return prefs.getInt(INTERSTITIAL_LANVITEC_IMPRESSIONS, 0)
    }

    override fun setLanvitecImpressions(impressions: Int) {
        prefs.edit {
            putInt(INTERSTITIAL_LANVITEC_IMPRESSIONS, impressions)
        }
    }

    /**
     * The event name itself is the key in this same file, so an event name equal to any key
     * constant below would read or overwrite that setting.
     */
    override fun isEventSent(eventName: String): Boolean {
        return prefs.getBoolean(eventName, false)
    }

    override fun setEventSent(eventName: String) {
        prefs.edit {
            putBoolean(eventName, true)
        }
    }

    override fun getSendSession(): Int {
        return prefs.getInt(KEY_SESSION_TO_SEND, 0)
    }

    override fun setSendSession(sendSession: Int) {
        prefs.edit {
            putInt(KEY_SESSION_TO_SEND, sendSession)
        }
    }

    override val sentTime: Preference<Long>
        get() = rxPrefs.getLong(SENT_TIME, 0L)

    override fun getTimeoutMillis(): Long {
        return prefs.getLong(LAST_CRASH_TIMESTAMP_KEY, 0L)
    }

    override fun setTimeoutMillis(timeoutMillis: Long) {
        prefs.edit {
            putLong(LAST_CRASH_TIMESTAMP_KEY, timeoutMillis)
        }
    }

    override fun getRetryCount(): Int {
        return prefs.getInt(BANNER_ADUNIT_SWITCH_IMPRESSIONS, 0)
    }

    override fun setRetryCount(retryCount: Int) {
        prefs.edit {
            putInt(BANNER_ADUNIT_SWITCH_IMPRESSIONS, retryCount)
        }
    }

    override fun getState(): Int {
        return prefs.getInt(BANNER_IMPRESSIONS, 0)
    }

    override fun setState(state: Int) {
        prefs.edit {
            putInt(BANNER_IMPRESSIONS, state)
        }
    }

    override fun getElapsedMillis(): Long {
        return prefs.getLong(BANNER_ADUNIT_LAST_ACTIVE_TIMESTAMP, 0L)
    }

    override fun setElapsedMillis(time: Long) {
        prefs.edit {
            putLong(BANNER_ADUNIT_LAST_ACTIVE_TIMESTAMP, time)
        }
    }

    override val levelAttemptPreference: Preference<Int>
        get() = rxPrefs.getInteger("game_data_level_attempt", -1)

    override val elapsedSecondsObservable: Observable<Long>
        get() = rxPrefs.getLong(SPENT_TIME).asObservable()

    override fun setElapsedSeconds(timeInSeconds: Long) {
        prefs.edit {
            putLong(SPENT_TIME, timeInSeconds)
        }
    }

    override fun getElapsedSeconds(): Long {
        return prefs.getLong(SPENT_TIME, 0)
    }

    companion object {
        /**
         * Renaming this file or any key below makes existing installs start again from the
         * defaults.
         */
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
