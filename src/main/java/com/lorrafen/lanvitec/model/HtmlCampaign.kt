package com.lorrafen.lanvitec.model

/**
 * Base interface for [WebCampaign] and [PlayableCampaign]
 */
internal sealed interface HtmlCampaign : Campaign {
    /**
     * PlayableCampaign also exposes this value as campaignLink.
     */
    val campaignUrl: String
}
