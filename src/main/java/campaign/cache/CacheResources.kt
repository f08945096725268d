/*
 * Pairs one campaign's cache part with its string-to-string content map.
 */
package campaign.cache

data class CacheResources(val campaignId: String,
                                   val cachePart: CachePart, val content: Map<String, String>)
