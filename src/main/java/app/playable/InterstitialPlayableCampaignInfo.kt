/*
 * Wraps a PlayableCampaignInfo and also types it as InterstitialCampaignInfo, with every playable
 * property delegated to the wrapped object.
 */
package app.playable

class InterstitialPlayableCampaignInfo(private val playableCampaignInfo: PlayableCampaignInfo) :
    InterstitialCampaignInfo, PlayableCampaignInfo by playableCampaignInfo {

    override fun toString(): String = "InterstitialPlayableCampaignInfo(playableCampaignInfo=$playableCampaignInfo)"

    /**
     * Equal only to another interstitial wrapper around equal info, so a rewarded wrapper of the
     * same info is not equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is InterstitialPlayableCampaignInfo) return false

        if (playableCampaignInfo != other.playableCampaignInfo) return false

        return true
    }

    override fun hashCode(): Int = playableCampaignInfo.hashCode()

}
