package ads.campaign

import android.app.Activity

interface Creative {

    /**
     * Creative id
     */
    val creativeId: String?

    /**
     * Creative type
     */
    val type: CampaignType

    /**
     * Show creative
     */
    fun show(activity: Activity): Boolean
}
