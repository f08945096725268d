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

    private val dto = Gson().fromJson(
        """{"interstitial":{"dalvavel":{"networks":["inmobi","verve"]}},
           "networks":{"inmobi":{"id":"acc","dalvavel":{"inter_placements":{"1500":"123","2500":"not-a-number"}}},
                       "verve":{"dalvavel":{"inter_zone_ids":{"800":"zone"}}}}}""",
        AdsConfigDto::class.java
    )

    @Test
    fun inMobiPlacementsAreScaledAndParsedAndOnlyListedTypesAreEnabled() {
        val config = InMobiConfigMapper().map(dto)
        assertTrue(config.isEnabled)
        assertEquals(mapOf(1.5 to 123L), config.interstitialConfig.placementIds)
        assertTrue(config.canShow(AdType.INTERSTITIAL, AdProvider.DALVAVEL))
        assertFalse(config.canShow(AdType.BANNER, AdProvider.DALVAVEL))
    }

    @Test
    fun pubnativeWithoutAppTokenStaysOffThoughItsInterstitialIsOn() {
        val config = DalvaVelMapper().mapConfig(dto)
        assertFalse(config.isEnabled)
        assertTrue(config.dalvaVelInterstitialConfig.isEnabled)
        assertEquals("zone", config.dalvaVelInterstitialConfig.zoneIds[0.8])
    }
}
