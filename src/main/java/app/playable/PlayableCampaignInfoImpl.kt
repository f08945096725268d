/*
 * Plain value holder for every playable campaign field, used as the delegate inside the
 * interstitial, rewarded and main wrappers. It defines value equality by hand over all ten
 * constructor properties, so two instances built from the same data compare and hash equal. This
 * lets the wrappers' own equals and hashCode depend on it.
 */
package app.playable

import ads.campaign.CampaignType

class PlayableCampaignInfoImpl(
    override val id: String,
    override val appPackageName: String,
    override val clickUrl: String,
    override val impressionUrl: String,
    override val type: CampaignType,
    override val campaignUrl: String,
    override val templateParams: Map<String, Any?>,
    override val commonCacheUrls: List<String>,
    override val landscapeCacheUrls: List<String>,
    override val portraitCacheUrls: List<String>
) : PlayableCampaignInfo {

    /**
     * Prints every field, including the full template map and all three URL lists.
     */
    override fun toString(): String =
        "PlayableCampaignInfoImpl(" +
            "id=$id, " +
            "appPackageName=$appPackageName, " +
            "clickUrl=$clickUrl, " +
            "impressionUrl=$impressionUrl, " +
            "type=$type, " +
            "campaignUrl=$campaignUrl, " +
            "templateParams=$templateParams, " +
            "commonCacheUrls=$commonCacheUrls, " +
            "landscapeCacheUrls=$landscapeCacheUrls, " +
            "portraitCacheUrls=$portraitCacheUrls" +
            ")"

    /**
     * Lists compare element by element in order, so the same URLs in a different order are
     * unequal. Map values compare through their own equals.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PlayableCampaignInfoImpl) return false

        if (id != other.id) return false
        if (appPackageName != other.appPackageName) return false
        if (clickUrl != other.clickUrl) return false
        if (impressionUrl != other.impressionUrl) return false
        if (type != other.type) return false
        if (campaignUrl != other.campaignUrl) return false
        if (templateParams != other.templateParams) return false
        if (commonCacheUrls != other.commonCacheUrls) return false
        if (landscapeCacheUrls != other.landscapeCacheUrls) return false
        if (portraitCacheUrls != other.portraitCacheUrls) return false

        return true
    }

    /**
     * Combines the fields in the same order as equals with the factor 31. Int overflow simply
     * wraps, which is harmless for a hash.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + appPackageName.hashCode()
        result = 31 * result + clickUrl.hashCode()
        result = 31 * result + impressionUrl.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + campaignUrl.hashCode()
        result = 31 * result + templateParams.hashCode()
        result = 31 * result + commonCacheUrls.hashCode()
        result = 31 * result + landscapeCacheUrls.hashCode()
        result = 31 * result + portraitCacheUrls.hashCode()
        return result
    }

}
