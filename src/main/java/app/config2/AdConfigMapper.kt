/*
 * Builds the interstitial ad configuration from a possibly null remote DTO. map collects
 * sub-configs from the DalvaVel, mediator, placement and LanviTec mappers. It then derives the
 * enabled flag and normalizes retry delays, the inter-ad delay and the thread limit before
 * returning an InterstitialConfigImpl. Values read in seconds are converted to milliseconds after
 * their range check.
 */
package app.config2

import ads.config2.AdNetworkSettings
import ads.interstitial2.AdsConfigDto
import ads.mediator.InterstitialMediatorStrategy
import ads.dalvavel.DalvaVelConfigMapper
import app.zaltero.isTimeInRange
import app.zaltero.longInRangeOrDefault
import app.zaltero.toBooleanFlag
import app.zaltero.valueInRangeOrDefault
import app.zaltero.valueInRangeOrNull
import com.lorrafen.ads.AdNetwork
import interstitial.InterstitialConfig
import interstitial.InterstitialConfigImpl
import java.util.concurrent.TimeUnit

internal class AdConfigMapper(
    private val mediatorConfigMapper: InterstitialMediatorStrategy = InterstitialMediatorStrategy(),
    private val dalvaVelConfigMapper: DalvaVelConfigMapper = DalvaVelConfigMapper(),
    private val gameDataConfigMapper: PlacementConfigMapper = PlacementConfigMapper(),
    private val lanviTecConfigMapper: LanviTecConfigMapper = LanviTecConfigMapper(),
) {
    fun map(
        config: AdsConfigDto?,
        adNetworkMediatorConfigsMap: Map<AdNetwork, AdNetworkSettings>,
        adNetworkConfigsMap: Map<String, AdNetworkSettings>,
        defaultMediator: AdNetwork,
    ): InterstitialConfig {
        val interstitialConfig = config?.interstitialConfig
        val dalvaVelConfig = dalvaVelConfigMapper.map(config, adNetworkConfigsMap)
        val cMed = mediatorConfigMapper.evaluate(config, adNetworkMediatorConfigsMap, defaultMediator)
        // True only when neither bidder source is enabled; in that case the interstitial is off
        // even if it has placements.
        val disableNoBidders = !cMed.isEnabled && !dalvaVelConfig.isEnabled
        // Empty strings are dropped and duplicates collapse, so ["a", "", "a"] becomes {"a"}. Null
        // placements or a null DTO give an empty set, which disables the config.
        val enabledPlacements = interstitialConfig?.placements?.filter { it.isNotEmpty() }?.toSet() ?: emptySet()
        val isEnabled = interstitialConfig?.isEnabled.toBooleanFlag(true) && enabledPlacements.isNotEmpty() && !disableNoBidders
        // Retry delays are all-or-nothing. An empty list, or any entry failing the 2 s range
        // check, replaces the whole list with defaultRetryIntervals, which gives 2000, 4000, 8000,
        // 16000, 32000 and 64000 ms.
        return InterstitialConfigImpl(
            isEnabled = isEnabled,
            showWithoutConnection = interstitialConfig?.shouldShowWithoutConnection.toBooleanFlag(true),
            retryStrategy = interstitialConfig?.retryStrategy
                ?.takeIf { l -> l.isNotEmpty() && l.all { it.isTimeInRange(TimeUnit.SECONDS, 2L, false, null, false) } }
                ?.map { TimeUnit.SECONDS.toMillis(it) }
                ?: defaultRetryIntervals.map { TimeUnit.SECONDS.toMillis(it) },
            placements = enabledPlacements,
            shouldWaitDalvaVel = interstitialConfig?.shouldWaitDalvaVel.toBooleanFlag(false),
            delay = TimeUnit.SECONDS.toMillis(
                interstitialConfig?.interDelaySeconds.longInRangeOrDefault(TimeUnit.SECONDS, 0L, false, null, false, 0L)
            ),
            gameDataConfig = gameDataConfigMapper.mapToPlacementConfig(config),
            lanviTecConfig = lanviTecConfigMapper.map(config),
            userActionDelay = interstitialConfig?.userActionDelay.valueInRangeOrDefault(0, true, null, false, 0),
            mediatorConfig = cMed,
            dalvaVelConfig = dalvaVelConfig,
            threadCountLimit = interstitialConfig?.threadCountLimit.valueInRangeOrNull(200, false, null, false),
        )
    }
}
