/*
 * Tests two show limiters. LevelShowLimiter is driven by a controller whose attempt counter the
 * test sets directly. UserActionLimiter is driven by a real UserActionControllerImpl and by a
 * session tracker whose active state comes from a PublishSubject the test pushes values into. The
 * tracker's other methods either never emit or throw, so observeActive is the only way that
 * tracker can signal a new session.
 */
package app.showlimit

import app.action.LevelAttemptController
import app.action.UserActionControllerImpl
import app.session2.SessionEvent
import app.session2.SessionTracker
import interstitial.GameDataConfig
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import kotlinx.coroutines.flow.Flow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ShowLimitTest {

    /**
     * Implements GameDataConfig with just its two values: the attempt threshold and the set of
     * first placements.
     */
    private class Config(override val levelAttempt: Int, override val firstPlacements: Set<String>) : GameDataConfig

    @Test
    fun levelLimiterBlocksBeforeTheConfiguredAttemptAndOutsideTheFirstPlacements() {
        var attempt = 0
        val limiter = LevelShowLimiter(Config(3, setOf("a")), object : LevelAttemptController {
            override fun getLevelAttempt() = attempt
            override fun registerLevelAttempt(levelAttempt: Int) { attempt = levelAttempt }
        })
        // canShow is true while the show is still held back.
        val blocked = (0..4).map { attempt = it; listOf(limiter.canShow("a"), limiter.canShow("b")) }
        assertEquals(listOf(listOf(true, true), listOf(true, true), listOf(true, true), listOf(false, true), listOf(false, false)), blocked)
    }

    @Test
    fun userActionLimiterNeedsEnoughActionsSinceTheLastShowAndResetsOnANewSession() {
        val actions = UserActionControllerImpl()
        val active = PublishSubject.create<Boolean>()
        val limiter = UserActionLimiter(2, actions, object : SessionTracker {
            override fun observeSessions(): Observable<SessionEvent> = Observable.never()
            override fun sessionFlow(): Flow<SessionEvent> = throw UnsupportedOperationException()
            override fun currentSession(): SessionEvent = throw UnsupportedOperationException()
            override fun observeActive(): Observable<Boolean> = active
            override fun isActive() = true
        })
        // Before any reset the limit is not reached.
        assertFalse(limiter.isLimitReached())
        limiter.reset()
        actions.registerUserAction()
        // After the reset, one action is below the limit of 2, so the limiter still blocks; the
        // second action lifts the block.
        assertTrue(limiter.isLimitReached())
        actions.registerUserAction()
        assertFalse(limiter.isLimitReached())
        limiter.reset()
        // Going inactive and then active again counts as a new session and drops the need for
        // actions, so with no action since this reset the limit is not reached.
        active.onNext(false)
        active.onNext(true)
        assertFalse(limiter.isLimitReached())
    }
}
