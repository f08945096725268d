package ads.config2

import com.lorrafen.ads.AdNetwork
import com.lorrafen.ads.AdProvider
import com.lorrafen.ads.AdType

/**
 * Per-network switch, plus a check of which ad type and provider pairs it serves.
 */
interface AdNetworkSettings {

    val adNetwork: AdNetwork

    val isEnabled: Boolean

    /**
     * Returns true if current [adNetwork] can show [adType] type ad from [AdProvider] source
     */
    fun canShow(adType: AdType, provider: AdProvider): Boolean
}
