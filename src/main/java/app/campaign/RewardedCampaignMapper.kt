/*
 * Same as the interstitial mapper but with the rewarded type: playable campaigns become rewarded
 * info, other campaigns give null, and mapper exceptions propagate.
 */
package app.campaign

import ads.campaign.CampaignType
import app.playable.RewardedCampaignInfo
import app.playable.RewardedPlayableCampaignInfo
import bratazo.PlayableCampaign
import bratazo.PromoCampaign

class RewardedCampaignMapper(private val playableCampaignMapper: PlayableCampaignMapper) :
    CampaignMapper<RewardedCampaignInfo> {

    override fun map(dto: PromoCampaign): RewardedCampaignInfo? =
        (dto as? PlayableCampaign)
            ?.let { RewardedPlayableCampaignInfo(playableCampaignMapper.mapCampaign(it, CampaignType.REWARDED)) }

}
