/*
 * Stores the ads-disabled flag as a reactive boolean preference, defaulting to false, in the
 * preferences obtained under PREFS_NAME. setAdsDisabled writes through that same preference.
 */
package app.settings

import android.content.Context
import app.ext.getPreferences
import com.f2prateek.rx.preferences3.Preference as f_2
import com.f2prateek.rx.preferences3.RxSharedPreferences as h_2

class PrefsAdsPurchaseSettings(context: Context) : AdsPurchaseSettings {

    private val prefs = getPreferences(context, PREFS_NAME)
    private val rxPrefs = h_2.create(prefs)

    /**
     * Each call builds a new Preference wrapper, but every wrapper reads and writes the same key.
     */
    fun adsPurchasedPreference(): f_2<Boolean> =
        rxPrefs.getBoolean("disable_ads_purchased", false)

    override fun setAdsDisabled(disabled: Boolean) {
        adsPurchasedPreference().set(disabled)
    }

    private companion object {
        const val PREFS_NAME = "com.lorrafen.ADS_IN_APP"
    }
}
