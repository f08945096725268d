package app.interstitial

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StateMachineTest {

    @Test
    fun promoStateWaitsWhileTheMainInterstitialIsBusy() {
        val machine = StateMachine()
        val states = machine.getState().test()

        machine.setPrimaryState(0)   // main interstitial loaded -> cached
        machine.setPrimaryState(3)   // shown
        machine.setSecondaryState(0) // promo loaded meanwhile: not published while main shows
        machine.setPrimaryState(5)   // clicked
        machine.setPrimaryState(7)   // main closed and idle, promo still cached -> cached
        machine.setSecondaryState(7) // promo gone too -> idle

        states.assertValues(0, 1, 2, 3, 1, 0)
        assertEquals("CLICKED", State.format(3))
    }

    @Test
    fun mainStateStoredWhilePromoIsBusyIsPublishedWhenPromoGoesIdle() {
        val machine = StateMachine()
        val states = machine.getState().test()

        machine.setSecondaryState(5) // promo clicked
        machine.setPrimaryState(3)   // main shown meanwhile: stored, not published
        machine.setSecondaryState(7) // promo gone -> the stored main state counts: shown

        states.assertValues(0, 3, 2)
    }
}
