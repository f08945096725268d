/*
 * Campaign info plus URLs to cache, split by orientation and common.
 */
package app.playable

interface CampaignCacheInfo : CampaignInfo {
    val portraitCacheUrls: List<String>
    val landscapeCacheUrls: List<String>
    val commonCacheUrls: List<String>
}
