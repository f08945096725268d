/*
 * Maps playable campaigns to interval-scheduled main campaigns; other campaigns give null. Start,
 * interval and count are checked before the shared mapping runs, and a null value in any of them
 * throws IllegalArgumentException.
 */
package app.campaign

import ads.campaign.CampaignType
import app.playable.IntervalCampaignInfo
import app.playable.MainPlayableCampaignInfo
import bratazo.PlayableCampaign
import bratazo.PromoCampaign

class StartIntervalCampaignMapper(private val playableCampaignMapper: PlayableCampaignMapper) :
    CampaignMapper<IntervalCampaignInfo> {

    override fun map(dto: PromoCampaign): IntervalCampaignInfo? {
        return (dto as? PlayableCampaign)?.let {
            val start = dto.start
            // Start must be at least 2, so start = 1 throws, while interval and count need only be
            // at least 1.
            if (start == null || start < 2) {
                throw IllegalArgumentException("start is not valid")
            }

            val interval = dto.interval
            if (interval == null || interval < 1) {
                throw IllegalArgumentException("interval is not valid")
            }

            val count = dto.count
            if (count == null || count < 1) {
                throw IllegalArgumentException("count is not valid")
            }

            val standardCampaign = playableCampaignMapper.mapCampaign(it, CampaignType.MAIN)
            MainPlayableCampaignInfo(start, interval, count, standardCampaign)
        }
    }

}
