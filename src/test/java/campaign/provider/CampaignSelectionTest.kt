/*
 * Checks the order in which RewardedProvider picks campaigns over three sessions. It uses real
 * shared-prefs storage, an error counter whose listener does nothing, and a cache controller that
 * reports every campaign as cached. Of the three configured campaigns, the middle one uses the
 * test app's own package name and is expected to be skipped as installed. Each session selects a
 * campaign and marks it shown, which yields a, b, then a again once both have been shown.
 */
package campaign.provider

import ads.campaign.CampaignType
import app.cache3.CacheController
import app.lanvitec.CampaignErrorListener
import app.meltezo.SharedPrefsLanviTecStorage
import app.playable.CampaignCacheInfo
import app.playable.PlayableCampaignInfoImpl
import app.playable.RewardedCampaignInfo
import app.playable.RewardedPlayableCampaignInfo
import app.zenladex.CacheErrorCounter
import kotlinx.coroutines.flow.emptyFlow
import lanvitec.cache2.CacheFileResolver
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import promo.config.LanviTecConfig
import promo.config.RewardedPlacementConfig

@RunWith(RobolectricTestRunner::class)
class CampaignSelectionTest {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * Campaigns built here differ only in their id and package; every other field is fixed.
     */
    private fun campaign(id: String, pkg: String): RewardedCampaignInfo = RewardedPlayableCampaignInfo(
        PlayableCampaignInfoImpl(id, pkg, "https://click", "https://pixel", CampaignType.REWARDED,
            "https://index.html", emptyMap(), emptyList(), emptyList(), emptyList())
    )

    /**
     * Every id reports as cached, so caching never filters a campaign out; reading cacheState
     * throws, so the test fails if the provider touches it.
     */
    private val allCached = object : CacheController {
        override val events = emptyFlow<Unit>()
        override val cacheState: CacheFileResolver get() = throw UnsupportedOperationException()
        override fun updateConfig(config: LanviTecConfig) {}
        override fun cacheCampaigns(campaigns: List<CampaignCacheInfo>) {}
        override fun protectCampaign(campaignId: String) {}
        override fun unprotectCampaign(campaignId: String) {}
        override fun isCampaignCached(campaignId: String) = true
    }

    @Test
    fun neverShownFirstInConfigOrderThenANewCycleAndInstalledAppsSkipped() {
        val storage = SharedPrefsLanviTecStorage(context)
        val errors = CacheErrorCounter(storage, object : CampaignErrorListener {
            override fun onError(campaign: CampaignCacheInfo, errorCode: Int?) {}
        })
        val provider = RewardedProvider(storage, context, errors, allCached)
        provider.updateConfig(RewardedPlacementConfig(true, listOf(
            campaign("a", "com.example.a"), campaign("own", context.packageName), campaign("b", "com.example.b"))))

        // Marking each pick as shown before the next session is what moves the selection on; !!
        // fails the test if no campaign is returned.
        val shown = (1..3).map { session ->
            provider.selectCampaignToShow(session)!!.also { provider.markCampaignShown(it, session) }.id
        }
        assertEquals(listOf("a", "b", "a"), shown)
    }
}
