/*
 * Contract for recording the show, click and close events of one campaign.
 */
package app.lanvitec.analytics

interface CampaignEvents {
    fun logClick()
    fun logShow()
    fun logClose()
}
