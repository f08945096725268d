/*
 * Turns an optional ads config DTO into an AdsConfig. createConfig derives an enabled flag and
 * passes the DTO on only when the flag is true. A disabled config is therefore built wholly from
 * each mapper's null handling. buildConfig collects the mediation networks named by the banner,
 * interstitial and rewarded sections, then maps each network-specific config. It indexes those
 * configs by network and gives the same maps to the three ad format mappers. Finally it assembles
 * everything into AdsConfigImpl. Every mapper is a constructor parameter with a default instance,
 * so tests or callers can supply their own.
 */
package app.zaltero

import ads.config3.AdsConfig
import ads.config3.AdsConfigImpl
import ads.interstitial2.AdsConfigDto
import admob.dalvavel.RalneLiaProvider
import app.abtest.config.AbTestConfigMapper
import app.admob.dalvavel.RalneLiaMapper
import app.ads.dalvavel.IronSourceDalvaVelMapper
import app.config2.AdConfigAssembler
import app.config2.AdConfigMapper
import app.config2.BannerConfigMapper
import app.inmobi.mapper.InMobiConfigMapper
import app.mediation.config.MediatorConfigMapper
import app.brivitra.DalvaVelConfigMapper
import app.statemap.ActivityStatusMapper
import ads.dalvavel.DalvaVelMappers
import mediation.max.MaxAdInfoMapper
import brivitra.DalvaVelMapper
import com.lorrafen.ads.AdNetwork

internal class AdConfigFactory(
    private val maxConfigMapper: MediatorConfigMapper = MediatorConfigMapper(),
    private val adMobConfigMapper: RalneLiaProvider = RalneLiaProvider(),
    private val amazonConfigMapper: MaxAdInfoMapper = MaxAdInfoMapper(),
    private val bidMachineConfigMapper: DalvaVelMappers = DalvaVelMappers(),
    private val unityConfigMapper: DalvaVelConfigMapper = DalvaVelConfigMapper(),
    private val ironSourceConfigMapper: IronSourceDalvaVelMapper = IronSourceDalvaVelMapper(),
    private val inMobiConfigMapper: InMobiConfigMapper = InMobiConfigMapper(),
    private val pubnativeConfigMapper: DalvaVelMapper = DalvaVelMapper(),
    private val googleAdManagerConfigMapper: RalneLiaMapper = RalneLiaMapper(),
    private val bannerConfigMapper: AdConfigAssembler = AdConfigAssembler(),
    private val interstitialConfigMapper: AdConfigMapper = AdConfigMapper(),
    private val rewardedConfigMapper: BannerConfigMapper = BannerConfigMapper(),
    private val analyticsConfigMapper: AbTestConfigMapper = AbTestConfigMapper(),
    private val testingConfigMapper: ActivityStatusMapper = ActivityStatusMapper()
) {
    /**
     * Used whenever a format section names no network or fromValue yields null. It is also handed
     * to each format mapper.
     */
    private val defaultNetwork = AdNetwork.APPLOVIN_MAX

    /**
     * Example: banner names a network X, while interstitial and rewarded name none, which gives
     * {X, APPLOVIN_MAX}. A null DTO gives {APPLOVIN_MAX}. toSet keeps first-seen order, so the
     * banner's network comes first.
     */
    private fun parseNetworks(adsConfig: AdsConfigDto?): Set<AdNetwork> {
        return listOf(
            adsConfig?.bannerConfig?.mediatorConfig?.network,
            adsConfig?.interstitialConfig?.mediatorConfig?.network,
            adsConfig?.rewardedConfig?.mediator?.network,
        ).map { network ->
            network?.let { AdNetwork.fromValue(it) } ?: defaultNetwork
        }.toSet()
    }

    private fun buildConfig(enabled: Boolean, adsConfig: AdsConfigDto?): AdsConfig {
        val networks = parseNetworks(adsConfig)

        // Because of that order, the base network is the banner section's network, or the default
        // when the banner names none.
        val baseNetwork = networks.firstOrNull() ?: defaultNetwork
        // The waterfall mapper is told whether APPLOVIN_MAX appears among the networks of any
        // format.
        val waterfallConfig = maxConfigMapper.toMediatorConfig(
            adsConfig,
            networks.contains(AdNetwork.APPLOVIN_MAX)
        )
        val adMobConfig = adMobConfigMapper.createDalvaVel(adsConfig)
        val amazonConfig = amazonConfigMapper.map(adsConfig, baseNetwork)
        val bidMachineConfig = with(bidMachineConfigMapper) { adsConfig.buildAuctionResult() }
        val unityConfig = unityConfigMapper.map(adsConfig)
        val ironSourceConfig = ironSourceConfigMapper.toAdsConfig(adsConfig)
        val inMobiConfig = inMobiConfigMapper.map(adsConfig)
        val pubnativeConfig = pubnativeConfigMapper.mapConfig(adsConfig)
        val googleAdManagerConfig = googleAdManagerConfigMapper.map(adsConfig)
        // Holds only the waterfall config, keyed by the AdNetwork that config reports.
        val clientBidConfigMap = listOf(
            waterfallConfig
        )
            .associateBy { clientConfig -> clientConfig.adNetwork }
        // associateBy keeps the last config for a duplicate key, so if two configs report the same
        // network value, the later one in this list wins.
        val dalvaVelConfigMap = listOf(
            adMobConfig,
            amazonConfig,
            bidMachineConfig,
            unityConfig,
            ironSourceConfig,
            inMobiConfig,
            pubnativeConfig,
            googleAdManagerConfig
        )
            .associateBy { dalvaVelConfig -> dalvaVelConfig.adNetwork.value }
            .plus(AdNetwork.ADMOB_NATIVE.value to adMobConfig) // AdMob native reuses the AdMob post-bid config
        // Banner, interstitial and rewarded mappers all receive the same two maps and default
        // network. Each one picks its own entries from them.
        val bannerConfig = bannerConfigMapper.createConfig(
            adsConfig,
            clientBidConfigMap,
            dalvaVelConfigMap,
            defaultNetwork
        )
        val interstitialConfig = interstitialConfigMapper.map(
            adsConfig,
            clientBidConfigMap,
            dalvaVelConfigMap,
            defaultNetwork
        )
        val rewardedConfig = rewardedConfigMapper.mapToBannerConfig(
            adsConfig,
            clientBidConfigMap,
            dalvaVelConfigMap,
            defaultNetwork
        )
        val statsProvider = analyticsConfigMapper.buildConfig(adsConfig)
        val activityStatus = testingConfigMapper.mapStatus(adsConfig)

        // Arguments are positional, so this order must match the AdsConfigImpl constructor
        // parameters.
        return AdsConfigImpl(
            enabled,
            baseNetwork,
            waterfallConfig,
            adMobConfig,
            amazonConfig,
            bidMachineConfig,
            unityConfig,
            ironSourceConfig,
            inMobiConfig,
            pubnativeConfig,
            googleAdManagerConfig,
            bannerConfig,
            interstitialConfig,
            rewardedConfig,
            statsProvider,
            activityStatus
        )
    }

    fun createConfig(adsConfig: AdsConfigDto?): AdsConfig {
        // A null DTO or a missing flag falls to toBooleanFlag's default of true. When the flag is
        // false, the mappers receive null instead of the DTO.
        val enabled = adsConfig?.isEnabled.toBooleanFlag(default = true)
        return buildConfig(
            enabled = enabled,
            adsConfig = if (enabled) adsConfig else null
        )
    }
}
