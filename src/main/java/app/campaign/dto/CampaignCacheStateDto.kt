/*
 * Plain nullable holder for a campaign's cached resource maps, split by screen orientation.
 */
package app.campaign.dto

internal data class CampaignCacheStateDto(
    val campaignId: String? = null,
    val commonResources: Map<String, String>? = null,
    val portraitResources: Map<String, String>? = null,
    val landscapeResources: Map<String, String>? = null
)
