package promo

import android.app.Activity
import ads.campaign.Campaign
import ads.campaign.Creative
import ads.interstitial.Interstitial
import app.cache3.CacheController
import app.playable.CampaignInfo
import app.reactive.Option
import kotlinx.coroutines.flow.StateFlow
import lanvitec.tracker.LanviTecTracker
import mainscreen.MainScreenContract
import reward.RewardedAd2

/**
 * The cross-promo controller as its callers see it: it creates the main, rewarded and
 * interstitial campaigns, shows one at a time and learns when it closes.
 */
internal interface CrossPromoController {
    val mainCampaignReady: StateFlow<Boolean>
    val campaignState: StateFlow<Option<Creative>>
    fun getCacheController(): CacheController
    fun createMainAd(): MainScreenContract?
    fun createRewardedAd(): RewardedAd2?
    fun createInterstitialAd(): Interstitial?
    fun getCurrentCampaign(): Campaign?
    fun showCampaign(activity: Activity, campaign: Campaign): Boolean
    fun onCampaignClosed(campaignInfo: CampaignInfo)
    val tracker: LanviTecTracker
}
