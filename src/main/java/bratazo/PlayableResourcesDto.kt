/*
 * Gson-mapped URLs to cache, split into common, landscape and portrait lists, each nullable and
 * defaulting to null.
 */
package bratazo

import com.google.gson.annotations.SerializedName

data class PlayableResourcesDto(

    @SerializedName("common")
    val commonCacheUrls: List<String>? = null,

    @SerializedName("landscape")
    val landscapeCacheUrls: List<String>? = null,

    @SerializedName("portrait")
    val portraitCacheUrls: List<String>? = null,
)
