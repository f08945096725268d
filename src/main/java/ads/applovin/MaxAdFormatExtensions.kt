/*
 * Maps a MAX ad format to the app's ad type.
 */
package ads.applovin

import com.applovin.mediation.MaxAdFormat
import com.lorrafen.ads.AdType

internal fun MaxAdFormat.toAdType(): AdType? {
    // View formats are checked first, so any ad-view format becomes BANNER; rewarded interstitial
    // counts as INTERSTITIAL, and any other format gives null.
    return if (isAdViewAd) {
        AdType.BANNER
    } else if (this == MaxAdFormat.INTERSTITIAL || this == MaxAdFormat.REWARDED_INTERSTITIAL) {
        AdType.INTERSTITIAL
    } else if (this == MaxAdFormat.REWARDED) {
        AdType.REWARDED
    } else {
        null
    }
}
