/*
 * Stores two maps of A/B test groups, all groups and current groups, as serialized strings in one
 * SharedPreferences file. Each map can be read once or observed as an Rx stream. Reads parse the
 * stored string and use "{}" when the key is absent. Writes go through apply, so they reach disk
 * asynchronously.
 */
package app.prefs

import abtest.AbTestGroupsCodec
import android.content.Context
import android.content.SharedPreferences
import app.ext.getPreferences
import io.reactivex.rxjava3.core.Observable as r_2
import io.reactivex.rxjava3.schedulers.Schedulers as a_2
import com.f2prateek.rx.preferences3.RxSharedPreferences as h_2

class AbGroupStore(
    context: Context,
    private val gsonHelper: AbTestGroupsCodec = AbTestGroupsCodec()
) {

    private val prefs: SharedPreferences = context.getPreferences("com.lorrafen.ads.SETTINGS")
    private val rxPrefs: h_2 = h_2.create(prefs)

    private fun readGroups(key: String): Map<String, String> {
        return this.gsonHelper.parseAbTestGroups(this.prefs.getString(key, "{}") ?: "{}")
    }

    /**
     * An empty map removes the key unless removeIfEmpty is false. In that case an empty serialized
     * entry stays, so hasCurrentAbGroups still returns true.
     */
    private fun writeGroups(key: String, groups: Map<String, String>, removeIfEmpty: Boolean = true) {
        if (groups.isEmpty() && removeIfEmpty) {
            with(this.prefs.edit()) {
                remove(key)
                apply()
            }
        } else {
            with(this.prefs.edit()) {
                putString(key, gsonHelper.serializeAbTestGroups(groups))
                apply()
            }
        }
    }

    fun getAllAbGroups(): Map<String, String> {
        return readGroups("all_ab_groups")
    }

    /**
     * Emits the stored value on subscribe and again on each change to the key, parsing on the
     * computation scheduler.
     */
    fun observeAllAbGroups(): r_2<Map<String, String>> {
        return this.rxPrefs.getString("all_ab_groups", "{}").asObservable()
            .observeOn(a_2.computation())
            .map { this.gsonHelper.parseAbTestGroups(it) }
    }

    fun getCurrentAbGroups(): Map<String, String> {
        return readGroups("current_ab_groups")
    }

    fun observeCurrentAbGroups(): r_2<Map<String, String>> {
        return this.rxPrefs.getString("current_ab_groups", "{}").asObservable()
            .observeOn(a_2.computation())
            .map { this.gsonHelper.parseAbTestGroups(it) }
    }

    fun hasCurrentAbGroups(): Boolean {
        return this.prefs.contains("current_ab_groups")
    }

    fun setAllAbGroups(abGroups: Map<String, String>) {
        writeGroups("all_ab_groups", abGroups)
    }

    fun setCurrentAbGroups(abGroups: Map<String, String>) {
        writeGroups("current_ab_groups", abGroups, false)
    }
}
