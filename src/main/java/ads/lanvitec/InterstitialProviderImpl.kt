/*
 * Builds a LanviTec interstitial from the core API's current campaign, and returns null when there
 * is no campaign.
 */
package ads.lanvitec

import app.bratazo.LanviTecDependencies
import com.lorrafen.ads.AdNetwork
import com.lorrafen.ads.AdType
import core.CoreApi
import impression.AdImpression
import impression.ImpressionId

internal class InterstitialProviderImpl(di: LanviTecDependencies) : InterstitialProvider {

    private val clock = di.calendar
    private val campaignProvider: CoreApi = di.lanviTec

    override fun createInterstitial(
        impressionId: ImpressionId
    ): LanviTecInterstitial? = campaignProvider.campaign?.let {
        // The impression carries zero revenue and takes loadedAt and shownAt from two successive
        // clock reads at creation. Its reports go to a listener that does nothing.
        LanviTecInterstitial(
            impressionData = AdImpression(
                network = AdNetwork.LANVITEC,
                creativeId = it.creativeId,
                id = impressionId,
                revenue = 0.0,
                loadedAt = clock.currentTimeMillis,
                shownAt = clock.currentTimeMillis,
                adType = AdType.INTERSTITIAL
            ),
            logger = EmptyInterstitialListener(),
            interstitialCampaign = it
        )
    }
}
