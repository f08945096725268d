/*
 * Persists two session counters in shared preferences: a lifetime total, and one scoped to the
 * current app version whose key is the base key with the version name appended. A new version name
 * therefore starts its own counter from zero.
 */
package app.session2

import android.content.Context
import androidx.core.content.edit
import app.ext.getPreferences
import app.ext.getVersionName

private const val PREFS_NAME = "KVJ5VpNVXuKEA2pL"
private const val KEY_NUM = "wemkePJ82HMtV4dE"

internal class SessionConfig(context: Context) {

    private val versionName: String = context.getVersionName()
    private val prefs = context.getPreferences(PREFS_NAME)

    private fun totalCount() = prefs.getInt(KEY_NUM, 0)

    private fun versionCount() = prefs.getInt(KEY_NUM + versionName, 0)

    private fun setTotalCount(num: Int) {
        prefs.edit {
            putInt(KEY_NUM, num)
        }
    }

    private fun setVersionCount(num: Int) {
        prefs.edit {
            putInt(KEY_NUM + versionName, num)
        }
    }

    fun current(): Pair<Int, Int> = Pair(totalCount(), versionCount())

    /**
     * Each counter is re-read after its write, so the pair holds the stored values; e.g. stored 4
     * and 1 give (5, 2).
     */
    fun increment(): Pair<Int, Int> {
        setTotalCount(totalCount() + 1)
        val totalCount: Int = totalCount()
        setVersionCount(versionCount() + 1)
        val versionCount: Int = versionCount()
        return Pair(totalCount, versionCount)
    }

}
