/*
 * Checks that the ad consent dispatcher pushes the boolean consent to a network's consumer. The
 * manager is set to the EU, with the terms accepted and the ads consent unknown. The dispatcher
 * then delivers false at once, and applying consent through the controller delivers true.
 */
package consent5

import app.consent5.ConsentState
import app.sync.RegionCode
import com.lorrafen.ads.AdNetwork
import com.lorrafen.ads.fragmentation.AdNetworkSettings
import consent6.ConsentManager
import consent6.ConsentStatus
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class AdConsentDispatcherTest {

    @Test
    fun adNetworksGetTheConsentWhenItChanges() {
        val manager = ConsentManager.getInstance(RuntimeEnvironment.getApplication())
        manager.applies.getRegion().set(RegionCode.EU)
        manager.easyConsent.setState(ConsentState.ACCEPTED)
        manager.adsConsent.setState(app.gdpr.ConsentStatus.UNKNOWN)
        // A blocking queue is used because poll waits up to 5 s for each value, so a consumer that
        // is called later or off the test thread is still seen.
        val granted = LinkedBlockingQueue<Boolean>()
        val admob = object : AdNetworkSettings {
            override val adNetwork = AdNetwork.ADMOB
            override val enableTesting: ((Boolean) -> Unit)? = null
            override val boolConsentConsumer: ((Boolean) -> Unit)? = { granted.put(it) }
            override val iabConsentConsumer: ((ConsentStatus) -> Unit)? = null
        }
        // A network with no consumer is skipped; one with a consumer hears every change.
        AdConsentDispatcher(manager, listOf(admob))

        // The first value is the current state, not a change: with the ads consent unknown, the
        // network is not granted.
        assertEquals(false, granted.poll(5, TimeUnit.SECONDS))
        manager.controller.applyConsent()
        assertEquals(true, granted.poll(5, TimeUnit.SECONDS))
    }
}
