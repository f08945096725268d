/*
 * Rewarded creative that is shown with an optional RewardedCallback.
 */
package reward

import ads.campaign.Creative

internal interface RewardedAd2 : Creative {

    fun show(callback: RewardedCallback?)
}
