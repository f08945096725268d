/*
 * Campaign listener that adds onReward, the callback type RewardedAd2.show takes.
 */
package reward

import ads.campaign.CampaignListener

interface RewardedCallback : CampaignListener {

    fun onReward()
}
