/*
 * Wraps a PlayableCampaignInfo and also types it as RewardedCampaignInfo, with all playable
 * properties delegated.
 */
package app.playable

class RewardedPlayableCampaignInfo(private val playableCampaignInfo: PlayableCampaignInfo) :
    RewardedCampaignInfo, PlayableCampaignInfo by playableCampaignInfo {

    override fun toString(): String = "RewardedPlayableCampaignInfo(playableCampaignInfo=$playableCampaignInfo)"

    /**
     * Only another rewarded wrapper around equal info matches, so an interstitial wrapper never
     * does.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RewardedPlayableCampaignInfo) return false

        if (playableCampaignInfo != other.playableCampaignInfo) return false

        return true
    }

    override fun hashCode(): Int = playableCampaignInfo.hashCode()

}
