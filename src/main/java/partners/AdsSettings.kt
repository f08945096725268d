/*
 * Exposes the stored partner list version as a reactive Int preference.
 */
package partners

import com.f2prateek.rx.preferences2.Preference as Pref

interface AdsSettings {
    val adsPartnerListVersion: Pref<Int>
}
