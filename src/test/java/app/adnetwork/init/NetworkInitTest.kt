/*
 * Checks InitEventLogger, which turns an ad network's init result into an ad_adnetwork_init event
 * passed to its callback. It also checks NetworksInitTracker, whose observeInitialized completes
 * once markInitialized is called for that network, including for subscribers that arrive later.
 */
package app.adnetwork.init

import com.lorrafen.ads.AdNetwork
import com.lorrafen.analytics.event.Event
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NetworkInitTest {

    @Test
    fun initEventIsSentForTrackedNetworksOnly() {
        val sent = mutableListOf<Event>()
        // The lambda receives each event the logger emits, so sent holds exactly what was sent.
        val logger = InitEventLogger { sent += it }

        logger.logInitEvent(AdNetwork.UNITY, start = 1000, delta = 250, success = false,
            initType = InitType.ADS_MODULE, issue = "no fill")
        logger.logInitEvent(AdNetwork.ADMOB, start = 1000, delta = 10, success = true,
            initType = InitType.ADS_MODULE, issue = null)

        // Only the UNITY call produced an event; the ADMOB call sent nothing.
        assertEquals(1, sent.size)
        val event = sent.single()
        assertEquals("ad_adnetwork_init", event.name)
        assertEquals("unityads", event.data.getString("networkName"))
        // Values are stored as strings: a delta of 250 becomes "250", ADS_MODULE becomes "1" and a
        // success of false becomes "0".
        assertEquals("250", event.data.getString("delta"))
        assertEquals("1", event.data.getString("type"))
        assertEquals("0", event.data.getString("success"))
        assertEquals("no fill", event.data.getString("issue"))
    }

    @Test
    fun waitersCompleteOnceTheNetworkIsMarkedInitialized() {
        val waiter = NetworksInitTracker.observeInitialized(AdNetwork.INMOBI).test()
        // The waiter must not complete before markInitialized is called.
        waiter.assertNotComplete()
        assertFalse(NetworksInitTracker.isNetworkInitialized(AdNetwork.INMOBI))

        NetworksInitTracker.markInitialized(AdNetwork.INMOBI, "test")

        waiter.assertComplete()
        assertTrue(NetworksInitTracker.isNetworkInitialized(AdNetwork.INMOBI))
        // A later subscriber completes at once.
        NetworksInitTracker.observeInitialized(AdNetwork.INMOBI).test().assertComplete()
    }
}
