/*
 * Persists cross-promo counters in one SharedPreferences file. Per-campaign error and impression
 * counts are stored as ints, under keys made by putting the campaign id into a template. Whole
 * rewarded and interstitial impression maps are stored as Gson JSON strings. The increment methods
 * read the stored int (zero if absent), add one and write it back through edit. The map getters
 * fall back to an empty TreeMap when nothing is stored, because Gson parses the default empty
 * string to null.
 */
package app.meltezo

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import app.ext.getPreferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.util.TreeMap

/** SharedPreferences implementation of [LanviTecStorage].  */
internal class SharedPrefsLanviTecStorage(
    context: Context,
    private val gson: Gson = Gson()) : LanviTecStorage {

    private val prefs: SharedPreferences = context
        .getPreferences(PREFERENCE_NAME)

    /**
     * Fills the template: campaign "abc" gives "cross_promo_abc_error_count". impressionsKey works
     * the same way for impression counts.
     */
    private fun errorCountKey(campaignId: String): String =
        KEY_ERRORS_COUNT.replace("<campaign_id>", campaignId)

    private fun impressionsKey(campaignId: String): String =
        KEY_IMPRESSION_COUNT.replace("<campaign_id>", campaignId)


    /**
     * The subclass keeps the generic type at runtime, so Gson builds a TreeMap whose campaign ids
     * are in sorted order.
     */
    private class RewardedImpressionsType : TypeToken<TreeMap<String, Int>>()

    override fun getRewardedImpressions(): Map<String, Int> =
        requireNotNull(prefs.getString(KEY_REWARDED_IMPRESSIONS, "")).let {
            val type = RewardedImpressionsType().type
            gson.fromJson<Map<String, Int>>(it, type)
        } ?: TreeMap()


    override fun resetErrorCount(campaignId: String) {
        prefs.edit { putInt(errorCountKey(campaignId), 0) }
    }

    override fun incrementErrorCount(campaignId: String): Int {
        val key = errorCountKey(campaignId)
        // A missing key counts as zero, so the first call stores and returns 1, and a stored 2
        // becomes 3.
        val count = prefs.getInt(key, 0) + 1
        prefs.edit { putInt(key, count) }
        return count
    }

    override fun getErrorCount(campaignId: String): Int =
        prefs.getInt(errorCountKey(campaignId), 0)

    override fun setInterstitialImpressions(value: Map<String, Int>) {
        prefs.edit { putString(KEY_INTERSTITIAL_IMPRESSIONS, gson.toJson(value)) }
    }

    override fun incrementImpressions(campaignId: String) {
        val key = impressionsKey(campaignId)
        val impressions = prefs.getInt(key, 0) + 1
        prefs.edit { putInt(key, impressions) }
    }

    override fun setRewardedImpressions(value: Map<String, Int>) {
        prefs.edit { putString(KEY_REWARDED_IMPRESSIONS, gson.toJson(value)) }
    }

    private class InterstitialImpressionsType : TypeToken<TreeMap<String, Int>>()

    override fun getInterstitialImpressions(): Map<String, Int> {
        return requireNotNull(prefs.getString(KEY_INTERSTITIAL_IMPRESSIONS, "")).let {
            gson.fromJson<Map<String, Int>>(it, InterstitialImpressionsType().type)
        } ?: TreeMap()
    }

    /**
     * Reads the per-campaign int counter, which is kept apart from the JSON maps written by
     * setInterstitialImpressions and setRewardedImpressions.
     */
    override fun getImpressions(campaignId: String): Int =
        prefs.getInt(impressionsKey(campaignId), 0)


    private companion object {
        const val PREFERENCE_NAME = "com.lorrafen.ads.CROSS_PROMO_SETTINGS"

        const val KEY_REWARDED_IMPRESSIONS = "campaign_rewarded_impressions"
        const val KEY_INTERSTITIAL_IMPRESSIONS = "campaign_interstitial_impressions"
        const val KEY_ERRORS_COUNT = "cross_promo_<campaign_id>_error_count"
        const val KEY_IMPRESSION_COUNT = "cross_promo_<campaign_id>_impressions"
    }
}
