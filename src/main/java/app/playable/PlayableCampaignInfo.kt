/*
 * Cached campaign data plus the campaign URL and its template parameters.
 */
package app.playable

interface PlayableCampaignInfo : CampaignCacheInfo {
    val campaignUrl: String
    val templateParams: Map<String, Any?>
}
