/*
 * Keeps rate-dialog state in one SharedPreferences file: a disabled flag, a rated flag, a view
 * count, a rate counter, and a snapshot of that counter taken whenever the view count is written.
 * Callers raise the counter with setRateCount and ask shouldShowRateDialog whether to show the
 * dialog. After showing it, they record this with setViewCount, which also moves the snapshot that
 * later checks measure from.
 */
package ads.rate

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import app.ext.getPreferences
import rate.RateConfig
import ratelog.RateLog

internal class SharedPrefsRateStorage(context: Context) : RateStorage {

    private val prefs: SharedPreferences = context.getPreferences("com.lorrafen.ads.SETTINGS")

    override fun setDisabled(disabled: Boolean) {
        prefs.edit {
            putBoolean("rate_is_disabled", disabled)
        }
    }

    override fun isDisabled(): Boolean {
        return prefs.getBoolean("rate_is_disabled", false)
    }

    override fun setRated(rated: Boolean) {
        prefs.edit {
            putBoolean("is_rated", rated)
        }
    }

    fun isRated(): Boolean {
        return prefs.getBoolean("is_rated", false)
    }

    /**
     * Returns false for a non-positive start or interval, for an app already rated, or when the
     * view count has reached the config's count, which also sets the disabled flag. Otherwise it
     * measures from the snapshot, or from config start if there is none yet. Example with start 3,
     * interval 5 and no snapshot: counter 3 shows, since 3 % 5 equals 3 % 5; counter 4 does not;
     * counter 8 shows, since 8 - 3 >= 5.
     */
    override fun shouldShowRateDialog(rateConfig: RateConfig): Boolean =
        if (rateConfig.start <= 0 || rateConfig.interval <= 0) {
            RateLog.log("Rate dialog cannot be shown: invalid config: $rateConfig")
            false
        } else if (isRated()) {
            RateLog.log("Rate dialog cannot be shown: already rated")
            false
        } else if (getViewCount() >= rateConfig.count) {
            RateLog.log("Rate dialog cannot be shown: limit reached")
            setDisabled(true)
            false
        } else {
            val rateCount = getRateCount()
            val start = getLastDialogImpression().let { lastImpression ->
                if (lastImpression != -1) {
                    lastImpression
                } else {
                    rateConfig.start
                }
            }

            (rateCount - start).takeIf { it >= rateConfig.interval } != null ||
                (rateCount % rateConfig.interval == start % rateConfig.interval && rateCount >= start)
        }

    override fun getViewCount(): Int {
        return prefs.getInt("rate_view_count", 0)
    }

    /**
     * Saves the count and the current rate counter in one edit, so the next interval is measured
     * from this view.
     */
    override fun setViewCount(count: Int) {
        prefs.edit {
            putInt("rate_view_count", count)

            // Store current rate counter for periodic check
            putInt("last_dialog_impression", getRateCount())
        }
    }

    private fun getLastDialogImpression(): Int {
        return prefs.getInt("last_dialog_impression", -1)
    }

    override fun getRateCount(): Int {
        return prefs.getInt("rate_count", 0)
    }

    override fun setRateCount(count: Int) {
        prefs.edit {
            putInt("rate_count", count)
        }
    }
}
