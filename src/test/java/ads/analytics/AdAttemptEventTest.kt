/*
 * Tests two pieces. First, AttemptTracker gathers each provider tried in one load cycle into one
 * ad_attempt event, which AnalyticsEventLogger hands to a consumer. Second, LevelAttemptGate and
 * UserActionGate compare the counts a LevelActionController reports against configured thresholds.
 * The cycle must be started, then each attempt started and recorded, then finished before logging.
 */
package ads.analytics

import ads.attempt.AttemptTracker
import app.action.LevelAttemptGate
import app.action.UserActionGate
import app.logging.TaggedLogger
import com.lorrafen.ads.AdNetwork
import com.lorrafen.ads.AdProvider
import com.lorrafen.ads.AdType
import com.lorrafen.analytics.event.Event
import impression.UuidImpressionId
import interstitial.GameDataConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import util.time.ClockImpl
import app.action.LevelActionController

@RunWith(RobolectricTestRunner::class)
class AdAttemptEventTest {

    @Test
    fun loadCycleIsSentAsOneAttemptEventWithEveryProviderTried() {
        val events = mutableListOf<Event>()
        // TaggedLogger is subclassed anonymously here, with no members added.
        val tracker = AttemptTracker(AdType.INTERSTITIAL, ClockImpl(), object : TaggedLogger("test", "test") {})
        val id = UuidImpressionId()

        tracker.startCycle(id)
        tracker.startAttempt(AdProvider.MEDIATOR)
        // A mediator attempt with no network and no price, failed with the reason no_fill.
        tracker.recordAttempt(AdProvider.MEDIATOR, null, null, "no_fill")
        tracker.startAttempt(AdProvider.DALVAVEL)
        // A DalvaVel attempt that succeeded on AdMob at 1.5, with no error reason.
        tracker.recordAttempt(AdProvider.DALVAVEL, AdNetwork.ADMOB, 1.5, null)
        // finishCycle() returns a nullable cycle. The !! asserts that the first call after
        // startCycle yields one.
        AnalyticsEventLogger { events += it }.logAttempt(tracker.finishCycle()!!)

        val event = events.single()
        assertEquals("ad_attempt", event.name)
        assertEquals(AdType.INTERSTITIAL.value, event.data.getString("ad_type"))
        val attempt = event.data.getString("attempt")!!
        // Passing the attempt text as the message prints it in full if the check fails.
        assertTrue(attempt, attempt.contains("no_fill") && attempt.contains("admob"))
        // A finished cycle is handed out once.
        assertNull(tracker.finishCycle())
    }

    @Test
    fun levelAttemptAndUserActionGatesBlockUntilTheirCountsAreReached() {
        // This fake controller keeps its counts in plain fields, so the test can move them
        // directly.
        val game = object : LevelActionController {
            var level = 1
            var actions = 0
            override fun getLevelAttempt() = level
            override fun registerLevelAttempt(levelAttempt: Int) { level = levelAttempt }
            override fun getUserActionCount() = actions
            override fun registerUserAction() { actions++ }
        }
        // The gate applies only to placements in firstPlacements, with a threshold of 3 level
        // attempts.
        val levels = LevelAttemptGate(game, object : GameDataConfig {
            override val firstPlacements = setOf("level_end")
            override val levelAttempt = 3
        })
        val actions = UserActionGate(game, 2)

        // The level is 1, below 3, so level_end is blocked. menu is not in firstPlacements and
        // stays open.
        assertTrue(levels.isBlocked("level_end"))
        assertFalse(levels.isBlocked("menu"))
        // registerLevelAttempt sets the level to 3, which meets the threshold.
        game.registerLevelAttempt(3)
        assertFalse(levels.isBlocked("level_end"))

        game.registerUserAction()
        // One action out of the 2 required still limits.
        assertTrue(actions.isLimited())
        game.registerUserAction()
        assertFalse(actions.isLimited())
        actions.reset()
        // The controller still reports 2 actions here. isLimited therefore depends on state that
        // reset() changes, not on the raw count alone.
        assertTrue(actions.isLimited())
    }
}
