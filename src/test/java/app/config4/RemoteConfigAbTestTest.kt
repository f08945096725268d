package app.config4

import abtest2.AbTestServiceImpl
import adid.AdIdProvider
import app.lifecycle.LifecycleModule
import com.lorrafen.config.unity.ExternalConfigDeserializerV2
import network.ConnectionManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class RemoteConfigAbTestTest {

    @Test
    fun defaultConfigIsStoredDecryptedAndTheFirstAbGroupWins() {
        val app = RuntimeEnvironment.getApplication()
        LifecycleModule.start(app)
        AdIdProvider.getWithContext(app)
        ConnectionManager.create(app)

        // J16: with nothing cached, the bundled (encrypted) default config is stored and served decrypted.
        val config = RemoteConfigManager.getInstanceWith(app)
        assertEquals("""{"ab_groups":[],"rate":{"enabled":true,"start":3,"interval":3,"count":3,"version":1}}""", config.fetchAs(String::class.java, ExternalConfigDeserializerV2()).blockingFirst())

        // J17: the first group set for a test stays; the update fires once.
        val abTests = AbTestServiceImpl.getInstanceWith(app)
        val updates = abTests.observeUpdates().test()
        abTests.setGroup("paywall", "a")
        abTests.setGroup("paywall", "b")
        assertEquals("a", abTests.getGroup("paywall"))
        updates.assertValueCount(1)
    }
}
