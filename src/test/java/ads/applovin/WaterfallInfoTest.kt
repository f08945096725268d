/*
 * Checks that buildWaterfallInfo turns a MAX waterfall into network attempts. Responses marked
 * AD_LOAD_NOT_ATTEMPTED are dropped, and the rest keep their order. Each attempt gets a success
 * flag from its load state and a placement from the placement_id credential. A known network name
 * is remapped, and an unknown one is kept.
 */
package ads.applovin

import android.os.Bundle
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.MaxAdWaterfallInfo
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxMediatedNetworkInfo
import com.lorrafen.ads.AdType
import com.applovin.mediation.MaxNetworkResponseInfo
import com.applovin.mediation.MaxNetworkResponseInfo.AdLoadState
import impression.UuidImpressionId
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.BlankMaxAd

@RunWith(RobolectricTestRunner::class)
class WaterfallInfoTest {

    /**
     * Only the load state, network name, placement credential and latency vary. The adapter class
     * name and the error are fixed.
     */
    private fun response(name: String, state: AdLoadState, placement: String, latency: Long) =
        object : MaxNetworkResponseInfo {
            override fun getAdLoadState() = state
            override fun getMediatedNetwork() = object : MaxMediatedNetworkInfo {
                override fun getName() = name
                override fun getAdapterClassName() = ""
            }
            // The placement assertion below shows that the placement is read from this bundle key.
            override fun getCredentials() = Bundle().apply { putString("placement_id", placement) }
            override fun getLatencyMillis() = latency
            override fun getError(): MaxError? = null
        }

    @Test
    fun attemptedNetworksAreReportedUnderTheProjectsNamesAtTheLoadedAdsCpm() {
        val loaded: MaxAd = BlankMaxAd(MaxAdFormat.INTERSTITIAL, "inter-unit", emptyMap(), null)
        val waterfall = object : MaxAdWaterfallInfo {
            override fun getLoadedAd() = loaded
            override fun getName() = "w"
            override fun getLatencyMillis() = 0L
            // The output follows this order, so Fyber's attempt comes before the network that
            // loaded.
            override fun getNetworkResponses() = listOf(
                response("Fyber", AdLoadState.FAILED_TO_LOAD, "fy-1", 120),
                response("Vungle", AdLoadState.AD_LOAD_NOT_ATTEMPTED, "vu-1", 0),
                response("Some Network", AdLoadState.AD_LOADED, "sn-1", 80),
            )
        }
        val info = buildWaterfallInfo(waterfall, UuidImpressionId(), AdType.INTERSTITIAL)

        // The network not attempted is left out; a known MAX name is mapped, an unknown one kept.
        assertEquals(listOf("dt_exchange", "Some Network"), info.networkAttempts.map { it.networkName })
        // FAILED_TO_LOAD maps to false and AD_LOADED to true.
        assertEquals(listOf(false, true), info.networkAttempts.map { it.isSuccess })
        // fy-1 belongs to the failed Fyber response, reported as dt_exchange; sn-1 belongs to the
        // one that loaded.
        assertEquals(listOf("fy-1", "sn-1"), info.networkAttempts.map { it.networkPlacement })
        // Each attempt carries the loaded ad's revenue scaled up to a CPM.
        assertEquals(listOf(1.0, 1.0), info.networkAttempts.map { it.cpm })
    }
}
