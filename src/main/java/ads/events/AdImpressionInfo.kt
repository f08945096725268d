package ads.events

import analytics.providers.EventParamsProvider
import com.lorrafen.ads.AdNetwork
import com.lorrafen.ads.AdProvider
import com.lorrafen.ads.AdType

/**
 * Describes one impression. Only type and impressionId are always set; the rest may be null.
 */
interface AdImpressionInfo : EventParamsProvider {

    /**
     * Get ad type.
     */
    val type: AdType

    /**
     * Get impression identifier.
     */
    val impressionId: String

    /**
     * Get provider name.
     */
    val provider: AdProvider?

    /**
     * Get name of current ad network.
     */
    val network: AdNetwork?

    /**
     * Get creative identifier.
     */
    val creativeId: String?
}
