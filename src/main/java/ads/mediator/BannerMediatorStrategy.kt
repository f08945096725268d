/*
 * Banner variant of MediatorStrategy, reading the banner section of the ads config.
 * buildBannerResult runs the same steps as the inherited evaluate, but it returns a banner config
 * that also carries an adaptive flag.
 */
package ads.mediator

import ads.config2.AdNetworkSettings
import ads.interstitial2.AdsConfigDto
import app.zaltero.toBooleanFlag
import app.mediator.BannerMediatorConfig
import app.mediator.BannerMediatorConfigImpl
import com.lorrafen.ads.AdNetwork
import com.lorrafen.ads.AdProvider
import com.lorrafen.ads.AdType

internal class BannerMediatorStrategy : MediatorStrategy() {

    override fun isMediatorEnabled(
        adsConfig: AdsConfigDto?,
        mediatorNetworkConfig: AdNetworkSettings
    ): Boolean {
        // A missing config or flag counts as enabled, since true is the default passed to
        // toBooleanFlag. The network settings must also allow banners through the mediator
        // provider.
        return adsConfig?.bannerConfig?.mediatorConfig?.isEnabled.toBooleanFlag(true) &&
                mediatorNetworkConfig.canShow(AdType.BANNER, AdProvider.MEDIATOR)
    }

    override fun getRawTimeout(adsConfig: AdsConfigDto?): Long? {
        return adsConfig?.bannerConfig?.mediatorConfig?.timeout
    }

    fun buildBannerResult(
        adsConfig: AdsConfigDto?,
        mediatorConfigs: Map<AdNetwork, AdNetworkSettings>,
        defaultMediator: AdNetwork
    ): BannerMediatorConfig {
        val timeoutMillis = getTimeoutMillis(adsConfig)
        val mediatorNetworkConfig = mediatorConfigs[defaultMediator]

        // If the default mediator has no settings entry, the mediator is off whatever the config
        // says.
        val isEnabled = mediatorNetworkConfig?.let {
            isMediatorEnabled(adsConfig, it)
        } ?: false

        // A timeout of 0, the fallback from getTimeoutMillis, turns the timeout off. Adaptive is
        // false unless the config sets it.
        return BannerMediatorConfigImpl(
            isEnabled = isEnabled,
            adNetwork = defaultMediator,
            timeoutMillis = timeoutMillis,
            timeoutEnabled = timeoutMillis > 0L,
            isAdaptive = adsConfig?.bannerConfig?.mediatorConfig?.adaptive.toBooleanFlag(false)
        )
    }

}
