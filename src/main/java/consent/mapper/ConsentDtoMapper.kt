/*
 * Turns a LanviTecConfigDto into the app's cross-promo config. Each of its three sub-configs runs
 * through its own chain of campaign mappers, and the whole DTO goes to the settings mapper for the
 * cache part. All chains are built once, when the object is first used. One PlayableCampaignMapper
 * instance is shared by all three chains.
 */
package consent.mapper

import app.campaign.InterstitialCampaignMapper
import app.campaign.PlayableCampaignMapper
import app.campaign.RewardedCampaignMapper
import app.campaign.StartIntervalCampaignMapper
import campaign.BannerCampaignMapper
import campaign.NativeCampaignMapper
import campaign.VideoCampaignMapper
import bratazo.LanviTecConfigDto
import promo.config.LanviTecConfig as CrossPromoConfig
import settings2.DtoMapper as SettingsDtoMapper

internal object ConsentDtoMapper : DtoMapper {
    /**
     * Created once and passed into each of the three chains below instead of one per chain.
     */
    private val playableCampaignMapper = PlayableCampaignMapper()

    private val consentMapper =
        VideoCampaignMapper(
            campaignMapper = StartIntervalCampaignMapper(
                playableCampaignMapper
            )
        )

    private val legalBasisMapper =
        NativeCampaignMapper(
            campaignMapper = RewardedCampaignMapper(
                playableCampaignMapper = playableCampaignMapper
            )
        )

    private val purposeMapper =
        BannerCampaignMapper(
            campaignMapper = InterstitialCampaignMapper(
                playableCampaignMapper = playableCampaignMapper
            )
        )

    private val vendorMapper =
        SettingsDtoMapper()

    /**
     * Arguments are evaluated in the order written, so the main, rewarded and interstitial configs
     * are built before the cache config. An exception from any mapper propagates, and no config is
     * returned.
     */
    override fun map(dto: LanviTecConfigDto): CrossPromoConfig {
        return CrossPromoConfig(
            mainConfig = consentMapper.buildResponse(dto.mainConfig),
            rewardedConfig = legalBasisMapper.buildResponse(dto.rewardedConfig),
            interstitialConfig = purposeMapper.buildResponse(dto.interstitialConfig),
            cacheConfig = vendorMapper.map(dto)
        )
    }
}
