/*
 * Maps only playable campaigns, through the shared playable mapper with the interstitial type,
 * wrapped as interstitial info; any other campaign gives null, and mapping exceptions propagate.
 */
package app.campaign

import ads.campaign.CampaignType
import app.playable.InterstitialCampaignInfo
import app.playable.InterstitialPlayableCampaignInfo
import bratazo.PlayableCampaign
import bratazo.PromoCampaign

class InterstitialCampaignMapper(private val playableCampaignMapper: PlayableCampaignMapper) :
    CampaignMapper<InterstitialCampaignInfo> {

    override fun map(dto: PromoCampaign): InterstitialCampaignInfo? =
        (dto as? PlayableCampaign)
            ?.let { InterstitialPlayableCampaignInfo(playableCampaignMapper.mapCampaign(it, CampaignType.INTERSTITIAL)) }

}
