/*
 * A main-screen view is a CampaignListener and adds no members of its own.
 */
package mainscreen

import ads.campaign.CampaignListener

interface MainScreenView : CampaignListener
