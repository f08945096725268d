/*
 * Immutable record of which cache parts of one campaign are loaded, with one nullable slot per
 * part. withPart returns an updated copy and getResourcesFor reads a slot.
 */
package campaign.cache

data class CampaignCacheState(val campaignId: String,
                                       val commonResources: CacheResources? = null,
                                       val portraitResources: CacheResources? = null,
                                       val landscapeResources: CacheResources? = null) {
    // Complete once the common part and at least one orientation part are present.
    val hasResources = commonResources != null && (portraitResources != null || landscapeResources != null)

    /**
     * Always three entries in the fixed order common, portrait, landscape, with null for any
     * missing part.
     */
    val allResources: List<CacheResources?>
        get() = listOf(commonResources, portraitResources, landscapeResources)

    /**
     * The slot is chosen by the cachePart argument, not by resources.cachePart. Passing null
     * clears it: withPart(CommonPart, null) on a complete state yields hasResources false.
     */
    fun withPart(cachePart: CachePart, resources: CacheResources?): CampaignCacheState {
        return when (cachePart) {
            CachePart.CommonPart -> copy(commonResources = resources)
            CachePart.OrientationPart.PortraitPart -> copy(portraitResources = resources)
            CachePart.OrientationPart.LandscapePart -> copy(landscapeResources = resources)
        }
    }

    fun getResourcesFor(cachePart: CachePart): CacheResources? =
            when (cachePart) {
                CachePart.CommonPart -> commonResources
                CachePart.OrientationPart.PortraitPart -> portraitResources
                CachePart.OrientationPart.LandscapePart -> landscapeResources
            }
}
