package analytics

import com.lorrafen.analytics.event.Event
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppEventHubTest {

    @Test
    fun appEventsReachTheHubWithTheirMilestones() {
        val seen = mutableListOf<String>()
        // The started app sends events of its own meanwhile (e.g. a failed preset config download offline).
        val watched = setOf("solved1", "lesson_finished", "spent_15_mins")
        analytics4.Analytics.getInstance().subscribeEvents { e: Event -> if (e.name in watched) seen.add(e.name) }

        // J19: a finished lesson is counted by LessonFinishedCounter; the first one fires solved1 once.
        Analytics.logEvent("lesson_finished", Analytics.EventParam.of("lesson", "1"))
        assertEquals(listOf("solved1", "lesson_finished"), seen)

        // 2,000,000 ms of play = two 15-minute marks; the same total again sends nothing more.
        seen.clear()
        Analytics.addCounter("counter_spent_time", 2_000_000)
        Analytics.sendCounterEvent("counter_spent_time", 2_000_000)
        assertEquals(listOf("spent_15_mins", "spent_15_mins"), seen)
    }
}
