package partners

import preferences.Pref

interface AdsSettings {
    /**
     * Holds the last partner list version seen; a higher one signals an update.
     */
    val adsPartnerListVersion: Pref<Int>
}
