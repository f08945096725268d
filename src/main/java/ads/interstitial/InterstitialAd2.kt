/*
 * Interstitial listener type that adds no members beyond CampaignListener.
 */
package ads.interstitial

import ads.campaign.CampaignListener

interface InterstitialAd2 : CampaignListener
