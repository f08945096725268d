/*
 * Builds FragmentRegistry from the Robolectric application and checks that five named networks are
 * among its fragments. It then calls the BidMachine fragment's enableTesting with true and expects
 * BidMachine to be in test mode; !! fails the test if that fragment has no such callback.
 */
package com.lorrafen.ads.fragmentation

import com.lorrafen.ads.AdNetwork
import io.bidmachine.BidMachine
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class FragmentRegistryTest {

    @Test
    fun registeredNetworksAreFoundAndTakeTheTestingFlag() {
        val fragments = FragmentRegistry(RuntimeEnvironment.getApplication()).getFragments()
        val networks = fragments.map { it.adNetwork }
        assertTrue(networks.containsAll(listOf(AdNetwork.AMAZON, AdNetwork.BIDMACHINE, AdNetwork.INMOBI, AdNetwork.PUBNATIVE, AdNetwork.RENLARIX)))

        fragments.first { it.adNetwork == AdNetwork.BIDMACHINE }.enableTesting!!.invoke(true)
        assertTrue(BidMachine.isTestMode())
    }
}
