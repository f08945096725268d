/*
 * Keeps the same two privacy keys as AdMobExtras in a separate shared Bundle, returned as is.
 */
package privacy

import android.os.Bundle

object ConsentBundle {

    private val extras = Bundle()

    fun setConsentStrings(npa: String?, usPrivacy: String?) {
        extras.putString("npa", npa)
        extras.putString("IABUSPrivacy_String", usPrivacy)
    }

    fun getExtras() =
        extras
}
