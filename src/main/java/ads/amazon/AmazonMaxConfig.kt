package ads.amazon

import app.amazon.AdType

/**
 * One instance each is held for banner, interstitial and rewarded in AmazonConfig.
 */
interface AmazonMaxConfig {

    /**
     * Amazon AdSlotUUID
     */
    val slotUuid: String

    /**
     * AdType that'll be used
     */
    val adType: AdType

    /**
     * Flag if this configuration is enabled
     */
    val isEnabled: Boolean
}
