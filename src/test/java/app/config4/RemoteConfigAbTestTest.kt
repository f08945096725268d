package app.config4

import abtest2.AbTestServiceImpl
import adid.AdIdProvider
import com.melvatia.drumpadmachine.idleUntil
import app.lifecycle.LifecycleModule
import com.lorrafen.config.unity.ExternalConfigDeserializerV2
import network.ConnectionManager
import android.app.Activity
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.AdvertisingIdOnDevice
import standin.PlayServicesOnDevice
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.StandInServer
import standin.setDeviceOnline
import standin.withConfigServer
import java.nio.file.Files
import java.nio.file.Paths
import java.time.Duration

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

    /** J16 from the server: once the device is identified and a session starts, the config server's answer is stored and served. */
    @Test
    @Config(shadows = [PlayServicesOnDevice::class, AdvertisingIdOnDevice::class])
    fun theConfigServersAnswerReplacesTheDefault() {
        withConfigServer { server ->
            val app = RuntimeEnvironment.getApplication()
            Robolectric.buildActivity(Activity::class.java).setup()
            val config = RemoteConfigManager.getInstanceWith(app)
            var served = ""
            repeat(100) {
                served = config.fetchAs(String::class.java, ExternalConfigDeserializerV2()).blockingFirst()
                if ("dpm_server_test" !in served) { Thread.sleep(100); shadowOf(Looper.getMainLooper()).idle() }
            }
            assertTrue(server.requests.toString(), server.requests.contains("POST api-dpm-android.gamevendor.example /api/v1/init"))
            assertTrue(served, served.startsWith("""{"ab_groups":[{"name":"dpm_server_test","group":"b"}],"""))
            assertEquals("b", AbTestServiceImpl.getInstanceWith(app).getGroup("dpm_server_test"))
        }
    }

    /** Find 7: the app starts offline; the first time the network comes up, the config server is asked. */
    @Test
    // gms instrumented: a sandbox of its own, so the app's singletons of the case above (whose network came up) are not shared.
    @Config(shadows = [PlayServicesOnDevice::class, AdvertisingIdOnDevice::class], instrumentedPackages = ["com.google.android.gms"])
    fun theNetworkComingUpAfterAnOfflineStartSendsTheConfigRequest() {
        val app = RuntimeEnvironment.getApplication()
        // Offline (no internet, no server up): a session starts and the device is identified.
        Robolectric.buildActivity(Activity::class.java).setup()
        AdIdProvider.getWithContext(app).awaitGoogleAdId().blockingAwait()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11))
        val server = StandInServer.start(Paths.get("stubs/standin/data"), Files.createTempDirectory("received"))
        try {
            setDeviceOnline(app)
            val init = "POST api-dpm-android.gamevendor.example /api/v1/init"
            assertTrue(server.requests.toString(), idleUntil { init in server.requests })
        } finally {
            server.stop()
        }
    }
}
