/*
 * Builds a rewarded config from the optional remote DTO's rewarded section, after deriving the
 * DalvaVel and mediator sub-configs from the network settings maps. A missing or out-of-range
 * remote field is replaced by a default. The result is enabled only when there are usable
 * placements and at least one mediation path.
 */
package app.config2

import ads.config2.AdNetworkSettings
import ads.interstitial2.AdsConfigDto
import ads.mediator.RewardedMediatorStrategy
import app.rewarded2.RewardedConfig
import app.rewarded2.RewardedConfigImpl
import com.lorrafen.ads.AdNetwork
import dalvavel.DalvaVelConfigMapper
import app.zaltero.isTimeInRange
import app.zaltero.toBooleanFlag
import app.zaltero.valueInRangeOrNull
import java.util.concurrent.TimeUnit

internal class BannerConfigMapper(
    private val mediatorConfigMapper: RewardedMediatorStrategy = RewardedMediatorStrategy(),
    private val dalvaVelConfigMapper: DalvaVelConfigMapper = DalvaVelConfigMapper(),
) {
    fun mapToBannerConfig(
        adsConfig: AdsConfigDto?,
        adNetworkMediatorConfigsMap: Map<AdNetwork, AdNetworkSettings>,
        adNetworkConfigsMap: Map<String, AdNetworkSettings>,
        defaultMediator: AdNetwork,
    ): RewardedConfig {
        val config = adsConfig?.rewardedConfig

        val dalvaVelConfig = dalvaVelConfigMapper.mapToDalvaVelConfig(adsConfig, adNetworkConfigsMap)
        val mediatorConfig =
            mediatorConfigMapper.evaluate(adsConfig, adNetworkMediatorConfigsMap, defaultMediator)

        // If both the mediator and DalvaVel are disabled, the enabled flag below is forced to
        // false.
        val isMediationEnabled = mediatorConfig.isEnabled || dalvaVelConfig.isEnabled

        val validPlacements =
            config?.placements?.filter { it.isNotEmpty() }?.toSet() ?: emptySet()
        // The remote flag defaults to true when absent, but turns false when no non-empty
        // placement remains or mediation is off. For example, a remote value of true with
        // placements [""] gives false.
        val enabled = config?.isEnabled.toBooleanFlag(default = true)
            .and(validPlacements.isNotEmpty())
            .and(isMediationEnabled)

        val showWithoutConnection = config?.shouldShowWithoutConnection.toBooleanFlag(default = true)

        // Remote delays are used only if the list is not empty and every delay is a valid timeout
        val retryStrategy = (config?.retryStrategy
            ?.takeIf { delays -> delays.isNotEmpty() && delays.all { it.isTimeInRange(TimeUnit.SECONDS, 2L, false) } }
            ?: retryDelays)
            .map { TimeUnit.SECONDS.toMillis(it) }

        // Waiting for DalvaVel is opt-in, so a missing value gives false.
        val waitDalvaVel = config?.shouldWaitDalvaVel.toBooleanFlag(
            default = false
        )
        val threadCountLimit = config?.threadCountLimit.valueInRangeOrNull(200)

        return RewardedConfigImpl(
            isEnabled = enabled,
            showWithoutConnection = showWithoutConnection,
            retryStrategy = retryStrategy,
            placements = validPlacements,
            shouldWaitDalvaVel = waitDalvaVel,
            mediatorConfig = mediatorConfig,
            dalvaVelConfig = dalvaVelConfig,
            threadCountLimit = threadCountLimit,
        )
    }
}
