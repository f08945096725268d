package app.rewarded

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RewardedStateHolderTest {

    @Test
    fun adCodesBecomeCallbackStatesWithTheRewardBeforeClose() {
        val holder = RewardedStateHolder()
        val states = holder.stateObservable.test()
        // loaded (0), playing (3), clicked (5), completed (6), closed (7), then destroyed (8)
        listOf(0, 3, 5, 6, 7, 8).forEach(holder::setActivityState)
        states.assertValues(0, 1, 2, 3, 4, 5, 0)
    }

    @Test
    fun activityStatesWaitWhileThePromoAdIsActive() {
        val holder = RewardedStateHolder()
        holder.setAdState(3)
        holder.setActivityState(0)
        // Only the promo's playing state reached the app; the activity's "loaded" was held back.
        assertEquals(2, holder.stateObservable.blockingFirst())
        holder.setAdState(8)
        assertEquals(1, holder.stateObservable.blockingFirst())
    }
}
