/*
 * Validates a playable campaign DTO and builds the campaign info from it, throwing
 * IllegalArgumentException at the first missing or malformed field. Resource file names become
 * full URLs by prefixing the campaign URL's directory, and the campaign URL itself is appended to
 * the common cache list.
 */
package app.campaign

import ads.campaign.CampaignType
import android.util.Patterns
import app.playable.PlayableCampaignInfo
import app.playable.PlayableCampaignInfoImpl
import app.validation.validateUrls
import bratazo.PlayableCampaign

class PlayableCampaignMapper {

    fun mapCampaign(dto: PlayableCampaign, type: CampaignType): PlayableCampaignInfo {
        // Префикс для кэшируемых ресурсов: адрес кампании до последнего '/' включительно
        val cacheUrlPrefix = dto.campaignUrl?.let {
            // With no '/' lastIndexOf gives -1, so end is 0 and the prefix is empty, which the
            // check below rejects; for 'a/b/index.html' the prefix is 'a/b/'.
            val start = it.lastIndexOf('/')
            val end = start + 1
            it.substring(0, end)
        }
        // The prefix is checked as a web URL before the required fields, so a malformed campaign
        // URL fails here first.
        if (cacheUrlPrefix.isNullOrEmpty() || Patterns.WEB_URL.matcher(cacheUrlPrefix).matches()
                .not()
        ) {
            throw IllegalArgumentException("cacheUrlPrefix is not valid")
        }

        val id = dto.promoId
        if (id.isNullOrEmpty()) {
            throw IllegalArgumentException("id is not valid")
        }

        val appPackageName = dto.appPackageName
        if (appPackageName.isNullOrEmpty()) {
            throw IllegalArgumentException("appPackageName is not valid")
        }

        val clickUrl = dto.clickUrl
        if (clickUrl.isNullOrEmpty() || Patterns.WEB_URL.matcher(clickUrl).matches().not()) {
            throw IllegalArgumentException("clickUrl is not valid")
        }

        val impressionUrl = dto.impressionUrl
        if (impressionUrl.isNullOrEmpty() || Patterns.WEB_URL.matcher(impressionUrl).matches()
                .not()
        ) {
            throw IllegalArgumentException("impressionUrl is not valid")
        }

        val indexUrl = dto.campaignUrl
        if (indexUrl.isNullOrEmpty() || Patterns.WEB_URL.matcher(indexUrl).matches().not()) {
            throw IllegalArgumentException("campaignUrl is not valid")
        }

        // Each relative name is joined to the prefix, so 'img.png' becomes 'a/b/img.png', before
        // validateUrls checks the list with the given message.
        val cacheUrl = dto.resources?.commonCacheUrls?.map {
            val from = cacheUrlPrefix + it
            from
        }.validateUrls("commonCacheUrl is not valid: ")
        val portraitCacheUrls = dto.resources?.portraitCacheUrls?.map { cacheUrlPrefix + it }
            .validateUrls("portraitCacheUrls is not valid: ")
        val landscapeCacheUrls = dto.resources?.landscapeCacheUrls?.map { cacheUrlPrefix + it }
            .validateUrls("landscapeCacheUrls is not valid: ")

        // Only number, string and boolean values are kept; null values and nested structures are
        // dropped, and a missing map yields an empty one.
        val templateParameters = dto.templateParams?.filter {
            val value = it.value
            value is Number || value is String || value is Boolean
        } ?: emptyMap()

        return PlayableCampaignInfoImpl(
            id = id,
            appPackageName = appPackageName,
            clickUrl = clickUrl,
            impressionUrl = impressionUrl,
            type = type,
            campaignUrl = indexUrl,
            templateParams = templateParameters,
            commonCacheUrls = cacheUrl + indexUrl,
            landscapeCacheUrls = landscapeCacheUrls,
            portraitCacheUrls = portraitCacheUrls,
        )
    }

}
