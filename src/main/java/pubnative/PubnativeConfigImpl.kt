/*
 * Holds Pubnative settings as plain constructor values and answers adNetwork and canShow by
 * calling the shared Defaults extension functions. Equality, hashing and the string form are
 * written by hand over the same four constructor values.
 */
package pubnative

import app.dalvavel.PubnativeDalvaVelConfig as DalvaVelConfig
import com.lorrafen.ads.AdNetwork
import com.lorrafen.ads.AdProvider
import com.lorrafen.ads.AdType

class PubnativeConfigImpl(
    private val enabled: Boolean,
    override val appToken: String,
    override val dalvaVelBannerConfig: DalvaVelConfig,
    override val dalvaVelInterstitialConfig: DalvaVelConfig
) : PubnativeConfig {

    /**
     * Returns [AdNetwork].
     */
    override val adNetwork: AdNetwork
        get() = with(PubnativeConfig.Defaults) {
            defaultAdNetwork()
        }

    /**
     * Returns whether the network is enabled.
     */
    override val isEnabled: Boolean
        get() = enabled

    /**
     * Check if current provider can be used for create a [type] ad.
     */
    override fun canShow(type: AdType, provider: AdProvider): Boolean {
        // with brings the Defaults extension functions into scope, with this config as their
        // receiver.
        return with(PubnativeConfig.Defaults) {
            isEnabledFor(type, provider)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Only another PubnativeConfigImpl can be equal; other PubnativeConfig implementations
        // holding the same values are not.
        if (other !is PubnativeConfigImpl) return false

        if (enabled != other.enabled) return false

        if (appToken != other.appToken) return false
        if (dalvaVelBannerConfig != other.dalvaVelBannerConfig) return false
        if (dalvaVelInterstitialConfig != other.dalvaVelInterstitialConfig) return false

        return true
    }

    override fun hashCode(): Int {
        // Mixes the same fields that equals compares, so equal configs hash alike; for example,
        // enabled=true starts at 1, then becomes 31 * 1 + appToken.hashCode().
        var result = if (enabled) 1 else 0
        result = 31 * result + appToken.hashCode()
        result = 31 * result + dalvaVelBannerConfig.hashCode()
        result = 31 * result + dalvaVelInterstitialConfig.hashCode()
        return result
    }

    override fun toString(): String {
        return "PubnativeConfigImpl(isEnabled=$enabled, appToken=$appToken, " +
                "dalvaVelBannerConfig=$dalvaVelBannerConfig, " +
                "dalvaVelInterstitialConfig=$dalvaVelInterstitialConfig)"
    }
}
