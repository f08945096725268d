/*
 * Rewarded variant of MediatorStrategy; its config path goes through rewardedConfig.mediator
 * rather than mediatorConfig.
 */
package ads.mediator

import ads.config2.AdNetworkSettings
import ads.interstitial2.AdsConfigDto
import app.zaltero.toBooleanFlag
import com.lorrafen.ads.AdProvider
import com.lorrafen.ads.AdType

internal class RewardedMediatorStrategy : MediatorStrategy() {

    override fun isMediatorEnabled(
        adsConfig: AdsConfigDto?,
        mediatorNetworkConfig: AdNetworkSettings
    ): Boolean {
        // Enabled when the flag is absent, provided the network allows rewarded ads through the
        // mediator.
        return adsConfig?.rewardedConfig?.mediator?.isEnabled.toBooleanFlag(true) &&
                mediatorNetworkConfig.canShow(AdType.REWARDED, AdProvider.MEDIATOR)
    }

    override fun getRawTimeout(adsConfig: AdsConfigDto?): Long? {
        return adsConfig?.rewardedConfig?.mediator?.timeout
    }

}
