/*
 * Keeps one shared Bundle of privacy strings and attaches it to ad requests as AdMob adapter
 * network extras.
 */
package privacy

import android.os.Bundle
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdRequest

object AdMobExtras {

    private val extras = Bundle()

    fun applyExtras(builder: AdRequest.Builder): AdRequest.Builder {
        // Skipped until setConsentStrings has put its keys, since before that the Bundle is empty.
        if (!extras.isEmpty) {
            builder.addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
        }
        return builder
    }

    fun setConsentStrings(npa: String?, usPrivacy: String?) {
        extras.putString("npa", npa)
        extras.putString("IABUSPrivacy_String", usPrivacy)
    }

    fun getExtras() =
        extras
}
