package app.campaign.filter

import android.content.Context
import app.ext.isPackageInstalled
import app.playable.CampaignInfo

/**
 * Filter to skip campaigns that app is already installed on device
 */
class ContextInstalledFilter(private val context: Context) : CampaignFilter {

    override fun accept(campaign: CampaignInfo): Boolean {
        // Rejects the campaign when its target package is already installed on this device.
        return !context.isPackageInstalled(campaign.appPackageName)
    }
}
