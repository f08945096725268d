/*
 * Tests DalvaVelAuction with fake BaseBidAdapter subclasses that answer at once from a TreeMap of
 * unit prices. Each adapter is asked for its unit at or above the price, the highest bid wins, and
 * the losing ad is destroyed. A second start() while one runs gets the same result as the first. A
 * DalvaVelEventTracker used as the listener turns one auction into one ad_attempt_dalvavel event.
 */
package ads.bidding

import ads.config2.AdNetworkAuctionConfigImpl
import ads.config4.DalvaVelPoundConfigImpl
import ads.load.AuctionResult
import ads.load.DalvaVelAuction
import app.pricing.AdUnitSource
import banner.BannerView2
import com.lorrafen.ads.AdNetwork
import com.lorrafen.ads.AdType
import impression.ImpressionId
import impression.UuidImpressionId
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import analytics4.EventConsumer
import com.lorrafen.analytics.event.Event
import solrorel.DalvaVelEventListener
import solrorel.DalvaVelEventTracker
import util.time.ClockImpl
import java.util.TreeMap
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class PostBidAuctionTest {

    /**
     * destroy() only sets a flag, so the test can see whether the losing ad was released.
     */
    class Ad(val unit: String) : BannerView2 {
        var destroyed = false
        override fun destroy() { destroyed = true }
    }

    /** Ad units by price, as a network's post-bid config gives them. */
    class Units(override val adNetwork: AdNetwork, prices: Map<Double, String>) : AdUnitSource<String> {
        /**
         * A TreeMap keeps the units sorted by price, which both lookups below rely on.
         */
        private val units = TreeMap(prices)
        override val adUnitSet = object : ads.config2.DalvaVelConfig {
            override val isEnabled = true
            override val auctionConfig = AdNetworkAuctionConfigImpl(0.0, 0)
        }
        /**
         * tailMap with true includes an exact match. For example, above 0.8 with units at 0.5 and
         * 1.0 gives [1.0 to in_10], cut to at most limit entries.
         */
        override fun getAdUnitsAbove(encodedPrice: Double, limit: Int) =
            units.tailMap(encodedPrice, true).entries.take(limit).map { it.key to it.value }
        /**
         * ceilingEntry gives the lowest unit priced at or above the price, or null when all are
         * cheaper. For example, 0.8 gives 1.0 and in_10, and 2.0 gives null.
         */
        override fun findAdUnitAtLeast(encodedPrice: Double) = units.ceilingEntry(encodedPrice)?.let { it.key to it.value }
        override val isEnabled = true
        override val isInitialized = true
    }

    class Adapter(units: Units) : BaseBidAdapter<String, Ad, String, Units>(AdType.BANNER, units, ClockImpl()) {
        val loaded = mutableListOf<Ad>()
        /**
         * A null price yields Failure. Otherwise the result is Success at the unit's own price,
         * and the ad is added to loaded so destruction can be checked.
         */
        override fun requestBid(price: Pair<Double, String>?, params: String, startedAt: Long): Single<AdResult<Ad>> =
            Single.just(price?.let { (p, unit) -> AdResult.Success(adNetwork, unit, p, priority, Ad(unit).also(loaded::add)) }
                ?: AdResult.Failure(adNetwork, "", "no unit"))
    }

    private val requested = mutableListOf<String>()
    /**
     * Only onBidRequested does anything here: it records each unit the auction asks for.
     */
    private val listener = object : DalvaVelEventListener {
        override fun onBidRequested(adapter: BidAdapter<*, *>, adUnit: String) { requested += adUnit }
        override fun onBidResult(result: AdResult<*>) {}
        override fun onAuctionStarted(impressionId: ImpressionId, adRequestTimestampMillis: Long) {}
        override fun onAuctionFinished(result: AdResult.Success<*>?) {}
    }

    @Test
    fun eachAdapterBidsItsUnitAtOrAboveThePriceAndTheHigherPriceWins() {
        // With 0.8 passed to the auction, in_10 is the lowest inmobi unit at or above 0.8, and
        // un_15 is the lowest unity unit.
        val low = Adapter(Units(AdNetwork.INMOBI_DALVAVEL, mapOf(0.5 to "in_05", 1.0 to "in_10")))
        val high = Adapter(Units(AdNetwork.UNITY_DALVAVEL, mapOf(0.2 to "un_02", 1.5 to "un_15")))
        val pound = DalvaVelPoundConfigImpl(false, 0, 1, false, 0.0, emptyList(), emptySet())
        val auction = DalvaVelAuction(AdType.BANNER, UuidImpressionId(), setOf<BidAdapter<String, Ad>>(low, high),
            5000L, 0.8, 0.0, pound, "placement", listener, Schedulers.single())

        // blockingGet waits for the auction that runs on Schedulers.single().
        val result = auction.start().blockingGet()

        assertEquals(setOf("in_10", "un_15"), requested.toSet())
        // 1.5 beats 1.0, so unity's ad wins.
        assertEquals("un_15", ((result as AuctionResult.Success).ad).unit)
        // in_10 lost, and its ad must have been destroyed.
        assertTrue(low.loaded.single().destroyed)
    }

    @Test
    fun aSecondStartWhileRunningSharesTheRealResult() {
        // The 200 ms delay keeps the first auction running when the second start() arrives.
        val slow = object : BaseBidAdapter<String, Ad, String, Units>(AdType.BANNER, Units(AdNetwork.INMOBI_DALVAVEL, mapOf(0.5 to "in_05")), ClockImpl()) {
            override fun requestBid(price: Pair<Double, String>?, params: String, startedAt: Long): Single<AdResult<Ad>> =
                Single.just<AdResult<Ad>>(AdResult.Success(adNetwork, price!!.second, price.first, priority, Ad(price.second)))
                    .delay(200, TimeUnit.MILLISECONDS)
        }
        val pound = DalvaVelPoundConfigImpl(false, 0, 1, false, 0.0, emptyList(), emptySet())
        val auction = DalvaVelAuction(AdType.BANNER, UuidImpressionId(), setOf<BidAdapter<String, Ad>>(slow),
            5000L, 0.1, 0.0, pound, "placement", listener, Schedulers.single())

        // test() subscribes without blocking, so the next line calls start() while this auction is
        // still pending.
        val first = auction.start().test()
        val second = auction.start().blockingGet()

        // await() blocks until the first subscription ends, so its value is there to read.
        first.await()
        assertEquals("in_05", ((first.values().single() as AuctionResult.Success).ad).unit)
        assertEquals("in_05", ((second as AuctionResult.Success).ad).unit)
    }

    @Test
    fun theAttemptIsReportedWithEachBidAndTheWinner() {
        val events = mutableListOf<Event>()
        // This tracker replaces the recording listener and collects whatever it logs into events.
        val tracker = DalvaVelEventTracker(AdType.BANNER, ClockImpl(), EventConsumer { events += it })
        val adapter = Adapter(Units(AdNetwork.INMOBI_DALVAVEL, mapOf(0.5 to "in_05")))
        val pound = DalvaVelPoundConfigImpl(false, 0, 1, false, 0.0, emptyList(), emptySet())
        DalvaVelAuction(AdType.BANNER, UuidImpressionId(), setOf<BidAdapter<String, Ad>>(adapter),
            5000L, 0.1, 0.0, pound, "placement", tracker, Schedulers.single()).start().blockingGet()

        // One auction with one bid produces exactly one event.
        val event = events.single()
        assertEquals("ad_attempt_dalvavel", event.name)
        // The auction parameter's text includes the winning unit's name.
        assertTrue(event.data.getString("auction").orEmpty().contains("in_05"))
    }
}
