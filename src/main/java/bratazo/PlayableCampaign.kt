/*
 * Campaign subtype that adds a playable URL, free-form template parameters and resources to cache;
 * all are nullable.
 */
package bratazo

import com.google.gson.annotations.SerializedName

class PlayableCampaign : PromoCampaign() {

    @SerializedName("campaign_url")
    val campaignUrl: String? = null

    @SerializedName("template_params")
    val templateParams: Map<String, Any>? = null

    @SerializedName("resources")
    val resources: PlayableResourcesDto? = null
}
