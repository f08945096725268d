/*
 * Delegates every MAX initialization parameter to the wrapped instance unchanged, except the
 * testing flag.
 */
package ads.applovin

import android.os.Bundle
import com.applovin.mediation.adapter.parameters.MaxAdapterInitializationParameters

internal class InitializationParametersWrapper(
    private val parameters: MaxAdapterInitializationParameters
) : MaxAdapterInitializationParameters {
    /**
     * Reports testing when the wrapped parameters do or when AdNetworkRegistry.initialized is
     * true, so the second can switch testing on but never off.
     */
    override fun isTesting(): Boolean {
        return parameters.isTesting ||
                AdNetworkRegistry.initialized
    }

    /**
     * Each of the following getters returns the wrapped parameters' value as is, including null.
     */
    override fun getAdUnitId(): String? = parameters.adUnitId

    override fun getConsentString(): String? = parameters.consentString

    override fun getCustomParameters(): Bundle? = parameters.customParameters

    override fun getLocalExtraParameters(): MutableMap<String, Any>? {
        return parameters.localExtraParameters
    }

    override fun getServerParameters(): Bundle? = parameters.serverParameters

    override fun hasUserConsent(): Boolean? = parameters.hasUserConsent()

    override fun isAgeRestrictedUser(): Boolean? = parameters.isAgeRestrictedUser()

    override fun isDoNotSell(): Boolean? = parameters.isDoNotSell()
}
