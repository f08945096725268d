/*
 * Receives a banner cycle's revenue, load outcome, chosen provider with impression data, and show
 * readiness.
 */
package ads.banner.cycle

import com.lorrafen.ads.AdProvider
import impression.AdImpressionInfo

interface BannerCallback : BannerListener {
    fun onRevenue(revenue: Double?)
    fun onLoaded()
    fun onLoadFailed()
    fun onAdSelected(source: AdProvider, impressionData: AdImpressionInfo?)
    fun onReadyToShow()
}
