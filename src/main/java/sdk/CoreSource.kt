package sdk

import ads.interstitial.Interstitial
import mainscreen.MainScreenContract
import reward.RewardedAd2

/**
 * The cross-promo core as the ad placements read it: on each read, the campaign the placement
 * would show now, wrapped for showing, or null when none is ready.
 */
internal interface CoreSource {
    val campaign: Interstitial?
    val rewardedCampaign: RewardedAd2?
    val rewardedAd: RewardedAd2?
    val mainScreen: MainScreenContract?
}
