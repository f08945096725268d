/*
 * Converts cache state to and from its flat DTO by stripping or re-attaching each part's campaign
 * id and part tag around the raw resource maps.
 */
package app.campaign.dto

import campaign.cache.CacheResources
import campaign.cache.CachePart
import campaign.cache.CampaignCacheState

internal class CampaignCacheStateMapper {

    fun toDto(cacheState: CampaignCacheState) : CampaignCacheStateDto {
        return with(cacheState) {
            // An absent part stays null, so a round trip keeps which parts existed.
            CampaignCacheStateDto(campaignId, commonResources?.content, portraitResources?.content, landscapeResources?.content)
        }
    }

    fun fromDto(dto: CampaignCacheStateDto) : CampaignCacheState {
        return with(dto) {
            // Throws IllegalArgumentException when the DTO has no campaign id.
            val id = requireNotNull(campaignId)
            // Each present map is rebuilt under the same id with the part tag for its slot.
            val common = commonResources?.let { CacheResources(id, CachePart.CommonPart, it) }
            val portrait = portraitResources?.let { CacheResources(id, CachePart.OrientationPart.PortraitPart, it) }
            val landscape = landscapeResources?.let { CacheResources(id, CachePart.OrientationPart.LandscapePart, it) }
            CampaignCacheState(id, common, portrait, landscape)
        }
    }
}
