/*
 * Declares no members beyond those of CampaignInfo.
 */
package app.playable

interface RewardedCampaignInfo : CampaignInfo
