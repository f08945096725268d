/*
 * Stores a CCPA string and sets it as the us_privacy custom target on an Amazon ad request.
 */
package privacy

import com.amazon.device.ads.DTBAdRequest

object UsPrivacyStore {

    private var ccpaString = String()

    @JvmStatic
    fun applyCcpa(loader: DTBAdRequest) {
        loader.putCustomTarget("us_privacy", ccpaString)
    }

    fun setCcpaString(ccpaString: String) {
        this.ccpaString = ccpaString
    }
}
