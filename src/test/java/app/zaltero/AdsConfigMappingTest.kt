/*
 * Parses one AdsConfigDto from inline JSON with Gson and maps it through InMobiConfigMapper,
 * AdConfigFactory and DalvaVelMapper. The tests check which parts are enabled, how numeric keys
 * and prices are scaled, and how placement maps are parsed. The shared JSON lists inmobi and verve
 * as post-bid networks for interstitials only, with a minimum price and per-key placement ids for
 * each network.
 */
package app.zaltero

import ads.interstitial2.AdsConfigDto
import app.inmobi.mapper.InMobiConfigMapper
import brivitra.DalvaVelMapper
import com.google.gson.Gson
import com.lorrafen.ads.AdProvider
import com.lorrafen.ads.AdType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AdsConfigMappingTest {

    /**
     * The keys of the placement and zone maps are divided by 1000 during mapping, so "1500"
     * becomes 1.5 and "800" becomes 0.8; the id under "2500" is not a number.
     */
    private val dto = Gson().fromJson(
        """{"interstitial":{"placements":["level_end"],"dalvavel":{"networks":["inmobi","verve"],"min_price":500}},
           "networks":{"inmobi":{"id":"acc","dalvavel":{"inter_placements":{"1500":"123","2500":"not-a-number"}}},
                       "verve":{"dalvavel":{"inter_zone_ids":{"800":"zone"}}}}}""",
        AdsConfigDto::class.java
    )

    @Test
    fun inMobiPlacementsAreScaledAndParsedAndOnlyListedTypesAreEnabled() {
        val config = InMobiConfigMapper().map(dto)
        assertTrue(config.isEnabled)
        // Only the entry whose id parses as a Long is kept: 1500 becomes 1.5 with id 123, and the
        // 2500 entry is dropped.
        assertEquals(mapOf(1.5 to 123L), config.interstitialConfig.placementIds)
        assertTrue(config.canShow(AdType.INTERSTITIAL, AdProvider.DALVAVEL))
        assertFalse(config.canShow(AdType.BANNER, AdProvider.DALVAVEL))
    }

    @Test
    fun factoryBuildsTheWholeConfigAndEnablesPostBidThroughAnEnabledNetwork() {
        val config = AdConfigFactory().createConfig(dto)
        assertTrue(config.isEnabled)
        assertTrue(config.inMobiConfig.isEnabled)
        assertTrue(config.interstitialConfig.isEnabled)
        assertTrue(config.interstitialConfig.dalvaVelConfig.isEnabled)
        // min_price 500 is divided by 1000, which gives 0.5.
        assertEquals(0.5, config.interstitialConfig.dalvaVelConfig.minPrice, 1e-9)
        // Banner post-bid stays off because the JSON only sets up the interstitial section.
        assertFalse(config.bannerConfig.dalvaVelConfig.isEnabled)
        // Disabled ads drop the DTO: every part falls back to its defaults.
        assertFalse(AdConfigFactory().createConfig(dto.copy(isEnabled = 0)).inMobiConfig.isEnabled)
    }

    @Test
    fun bannerRefreshStrategyStartingAtBarrierZeroIsKeptInAscendingOrder() {
        val banner = Gson().fromJson(
            """{"banner":{"refresh_strategy":[{"time_show":30,"switch_barrier":5},{"time_show":20,"switch_barrier":0}]}}""",
            AdsConfigDto::class.java
        )
        val rates = AdConfigFactory().createConfig(banner).bannerConfig.refreshStrategy
        // The input lists barrier 5 before barrier 0; the result is sorted ascending, so index 1
        // is the entry with time_show 30.
        assertEquals(listOf(0, 5), rates.map { it.switchBarrier })
        // time_show is in seconds: 30 becomes 30000 ms.
        assertEquals(30000L, rates[1].getTimeShowMillis(null))
    }

    @Test
    fun pubnativeWithoutAppTokenStaysOffThoughItsInterstitialIsOn() {
        val config = DalvaVelMapper().mapConfig(dto)
        // The network section for verve has no app token, so the whole config stays off even
        // though its interstitial part is on.
        assertFalse(config.isEnabled)
        assertTrue(config.dalvaVelInterstitialConfig.isEnabled)
        // Zone ids are keyed by the scaled number, so "800" is found under 0.8.
        assertEquals("zone", config.dalvaVelInterstitialConfig.zoneIds[0.8])
    }
}
