package campaign

import app.playable.CampaignInfo
import lanvitec.log.LanviTecLog
import app.campaign.CampaignMapper
import bratazo.PromoCampaign

/**
 * Maps placement campaigns with [CampaignMapper], skipping the ones that fail to map
 * and the ones with a repeated id.
 */
internal abstract class BaseCampaignMapper<CampaignType : CampaignInfo>(
    private val campaignMapper: CampaignMapper<CampaignType>
) {

    /**
     * A null list gives an empty result. Campaigns that fail to map are logged and dropped. For a
     * repeated id, the first successful campaign is kept: ids a, b, a give a, b.
     */
    protected fun mapCampaigns(campaigns: List<PromoCampaign>?): List<CampaignType> =
        campaigns.orEmpty()
            .asSequence()
            .mapNotNull { campaignDto ->
                runCatching {
                    // Failures are caught per campaign, so one bad entry does not drop the others.
                    campaignMapper.map(campaignDto)
                }.onFailure {
                    LanviTecLog.logWarning(
                        "Campaign can't be created: \n\tid: ${campaignDto.promoId}\n\treason: ${it.message}"
                    )
                }.getOrNull()
            }
            .distinctBy { campaign -> campaign.id }
            .toList()
}
