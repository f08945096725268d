/*
 * Runs FirebaseAdapter against the Firebase shadow and the bundled analytics events table. It
 * checks that parameters are cut to 25, that revenue events get a currency and a value, and that
 * nothing is logged while paused. Each event is wrapped in a CustomEvent together with its table
 * row, looked up by event name.
 */
package analytics.firebase

import analytics.events2.EventInfoMapper
import com.google.firebase.analytics.FirebaseAnalytics
import com.lorrafen.analytics.event.CustomEvent
import com.lorrafen.analytics.event.Event
import com.lorrafen.analytics.event.RevenueEvent
import org.apache.commons.csv.CSVFormat
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AnalyticsRoutingTest {

    private val app = RuntimeEnvironment.getApplication()

    private val table by lazy {
        // setHeader() with no names takes the column names from the first record, and
        // setSkipHeaderRecord keeps that record out of the rows.
        CSVFormat.DEFAULT.builder().setHeader().setSkipHeaderRecord(true).build()
            .parse(app.assets.open("sdk/analytics_events.csv").reader())
            .associate { it.get("event_name") to EventInfoMapper.parseRecord(it) }
    }

    @Test
    fun firebaseTrimsTo25ParamsAddsRevenueAndStopsWhenPaused() {
        val firebase = FirebaseAdapter(app).apply { initialize() }
        val logged = FirebaseAnalytics.getInstance(app)
        // 30 string parameters, p1 to p30, which is five over the limit checked next.
        val wide = Event.EventBuilder("pads").apply { (1..30).forEach { putString("p$it", it) } }.build()
        firebase.trackCustomEvent(CustomEvent(wide, table.getValue("pads")))
        assertEquals(25, logged.eventParams.last().size())

        val revenue = RevenueEvent.RevenueEventBuilder(RevenueEvent.RevenueType.DAILY_REVENUE, "ads_value")
            .setRevenue(0.25).build()
        firebase.trackCustomEvent(CustomEvent(revenue, table.getValue("ads_value")))
        // A revenue of 0.25 is logged as a VALUE of 0.25 with the currency USD.
        assertEquals("USD", logged.eventParams.last().getString(FirebaseAnalytics.Param.CURRENCY))
        assertEquals(0.25, logged.eventParams.last().getDouble(FirebaseAnalytics.Param.VALUE), 0.0)

        // Pausing turns collection off and drops what was collected.
        firebase.pause()
        assertTrue(firebase.isPaused)
        // Pausing also empties the events the shadow had recorded.
        assertTrue(logged.eventNames.isEmpty())
        firebase.trackCustomEvent(CustomEvent(wide, table.getValue("pads")))
        assertTrue(logged.eventNames.isEmpty())
    }
}
