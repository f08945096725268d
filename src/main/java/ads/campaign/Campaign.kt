package ads.campaign

import app.playable.CampaignInfo

internal interface Campaign : Creative {

    /** Campaign info */
    val info: CampaignInfo

    /** When campaign displayed */
    fun onShown()

    /** When campaign clicked */
    fun onClicked()

    /** When campaign was closed */
    fun onClosed()

    /** When reward was received */
    fun onReward()
}
