package app.prefs

import abtest.AbTestGroupsCodec
import android.content.Context
import android.content.SharedPreferences
import app.ext.getPreferences
import lv.r_2
import mw.a_2
import yn.h_2

class AbGroupStore(
    context: Context,
    private val gsonHelper: AbTestGroupsCodec = AbTestGroupsCodec()
) {

    private val prefs: SharedPreferences = context.getPreferences("com.lorrafen.ads.SETTINGS")
    private val rxPrefs: h_2 = h_2.a(prefs)

    private fun readGroups(key: String): Map<String, String> {
        // A missing key and a null stored value both parse as "{}".
        return this.gsonHelper.jsonToMap(this.prefs.getString(key, "{}") ?: "{}")
    }

    /**
     * With removeIfEmpty, an empty map deletes the key instead of storing "{}", which makes
     * hasCurrentAbGroups false.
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

    fun observeAllAbGroups(): r_2<Map<String, String>> {
        return this.rxPrefs.j("all_ab_groups", "{}").a()
            .r0(a_2.a())
            .j0 { this.gsonHelper.jsonToMap(it) }
    }

    fun getCurrentAbGroups(): Map<String, String> {
        return readGroups("current_ab_groups")
    }

    fun observeCurrentAbGroups(): r_2<Map<String, String>> {
        return this.rxPrefs.j("current_ab_groups", "{}").a()
            .r0(a_2.a())
            .j0 { this.gsonHelper.jsonToMap(it) }
    }

    /**
     * Checks that the key exists, not that the stored map is non-empty.
     */
    fun hasCurrentAbGroups(): Boolean {
        return this.prefs.contains("current_ab_groups")
    }

    fun setAllAbGroups(abGroups: Map<String, String>) {
        writeGroups("all_ab_groups", abGroups)
    }

    fun setCurrentAbGroups(abGroups: Map<String, String>) {
        // Passes false, so an empty map is still written and hasCurrentAbGroups stays true;
        // setAllAbGroups removes the key instead.
        writeGroups("current_ab_groups", abGroups, false)
    }
}
