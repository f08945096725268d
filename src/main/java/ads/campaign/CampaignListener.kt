package ads.campaign

interface CampaignListener {

    /** Called when campaign was shown */
    fun onShown()

    /** Called when campaign close */
    fun onClose()
}
