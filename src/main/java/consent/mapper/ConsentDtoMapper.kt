package consent.mapper

import app.campaign.InterstitialCampaignMapper
import app.campaign.PlayableCampaignMapper
import app.campaign.RewardedCampaignMapper
import app.campaign.StartIntervalCampaignMapper
import campaign.BannerCampaignMapper
import campaign.NativeCampaignMapper
import campaign.VideoCampaignMapper
import bratazo.CrossPromoConfig as LanviTecConfigDto
import promo.CrossPromoConfig
import settings2.DtoMapper as SettingsDtoMapper

internal object ConsentDtoMapper : DtoMapper {
    /**
     * One instance is shared as the final link of all three mapper chains.
     */
    private val playableCampaignMapper = PlayableCampaignMapper()

    /**
     * Chain order matters: each mapper hands off to its nextMapper, ending at the playable mapper.
     */
    private val consentMapper =
        VideoCampaignMapper(
            nextMapper = StartIntervalCampaignMapper(
                playableCampaignMapper
            )
        )

    private val legalBasisMapper =
        NativeCampaignMapper(
            nextMapper = RewardedCampaignMapper(
                nextMapper = playableCampaignMapper
            )
        )

    private val purposeMapper =
        BannerCampaignMapper(
            nextMapper = InterstitialCampaignMapper(
                nextMapper = playableCampaignMapper
            )
        )

    private val vendorMapper =
        SettingsDtoMapper()

    /**
     * Each chain reads its own section of the dto, while the settings mapper receives the whole
     * dto.
     */
    override fun map(dto: LanviTecConfigDto): CrossPromoConfig {
        return CrossPromoConfig(
            config = consentMapper.buildResponse(dto.mainConfig),
            legalBasisConfig = legalBasisMapper.buildResponse(dto.rewardedConfig),
            purposeConfig = purposeMapper.buildResponse(dto.interstitialConfig),
            vendorConfig = vendorMapper.map(dto)
        )
    }
}
