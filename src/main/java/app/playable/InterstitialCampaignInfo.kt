package app.playable

/**
 * A campaign of the interstitial placement.
 */
interface InterstitialCampaignInfo : CampaignInfo
