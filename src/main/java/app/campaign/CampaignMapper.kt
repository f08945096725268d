/*
 * Common contract: turns a promo campaign DTO into campaign info, or null.
 */
package app.campaign

import app.playable.CampaignInfo
import bratazo.PromoCampaign

interface CampaignMapper<T : CampaignInfo> {

    fun map(dto: PromoCampaign): T?

}
