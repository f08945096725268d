package mediation.max

import ads.amazon.AmazonConfig
import ads.amazon.AmazonConfigImpl
import ads.interstitial2.AdsConfigDto
import com.lorrafen.ads.AdNetwork

/**
 * Combines the custom-adapter, banner, interstitial and rewarded mappers into one AmazonConfig for
 * a mediator network. Each sub-config is always built and returned, even when the whole config
 * ends up disabled.
 */
internal class MaxAdInfoMapper(
    private val customAdapterMapper: CustomAdapterMapper = CustomAdapterMapper(),
    private val bannerMapper: BannerInfoMapper = BannerInfoMapper(),
    private val interstitialMapper: InterstitialInfoMapper = InterstitialInfoMapper(),
    private val rewardedMapper: RewardedInfoMapper = RewardedInfoMapper()
) {

    fun map(dto: AdsConfigDto?, mediatorNetwork: AdNetwork): AmazonConfig {
        val amazonConfig = dto?.networksConfig?.amazonConfig

        val customAdapter = customAdapterMapper.map(dto)
        val banner = bannerMapper.map(dto)
        val interstitial = interstitialMapper.map(dto)
        val rewarded = rewardedMapper.map(dto)

        val appKey: String = amazonConfig?.appKey.orEmpty()
        // One format with a non-empty slot id is enough to count as enabled here.
        val amazonMaxEnabled = banner.isEnabled || interstitial.isEnabled || rewarded.isEnabled

        // Only APPLOVIN_MAX can enable the config. It also needs an app key, at least one enabled
        // format and a disabled custom adapter; for example, key "k", a banner slot and an enabled
        // custom adapter give false.
        val shouldEnableConfig = when (mediatorNetwork) {
            AdNetwork.APPLOVIN_MAX -> appKey.isNotEmpty() && amazonMaxEnabled && !customAdapter.enabled
            else -> false
        }

        return AmazonConfigImpl(
            isEnabled = shouldEnableConfig,
            appKey = appKey,
            mediatorNetwork = mediatorNetwork,
            maxBannerConfig = banner,
            maxInterstitialConfig = interstitial,
            maxRewardedConfig = rewarded,
            customMaxAdapterConfig = customAdapter
        )
    }
}
