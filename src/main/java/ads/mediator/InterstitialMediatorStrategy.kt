/*
 * Interstitial variant of MediatorStrategy: it takes the enabled flag and the timeout from the
 * interstitial section of the ads config, and the inherited evaluate builds the result.
 */
package ads.mediator

import ads.config2.AdNetworkSettings
import ads.interstitial2.AdsConfigDto
import app.zaltero.toBooleanFlag
import com.lorrafen.ads.AdProvider
import com.lorrafen.ads.AdType

internal class InterstitialMediatorStrategy : MediatorStrategy() {

    override fun isMediatorEnabled(
        adsConfig: AdsConfigDto?,
        mediatorNetworkConfig: AdNetworkSettings
    ): Boolean {
        // Enabled by default when the flag is absent. The network settings must also allow
        // interstitials through the mediator.
        return adsConfig?.interstitialConfig?.mediatorConfig?.isEnabled.toBooleanFlag(true) &&
                mediatorNetworkConfig.canShow(AdType.INTERSTITIAL, AdProvider.MEDIATOR)
    }

    override fun getRawTimeout(adsConfig: AdsConfigDto?): Long? {
        return adsConfig?.interstitialConfig?.mediatorConfig?.timeout
    }

}
