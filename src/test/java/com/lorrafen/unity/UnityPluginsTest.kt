/*
 * Every test starts the game through startGame, which sets up ModulesInitializer, makes a fresh
 * activity the Unity current activity and registers a handler that appends "name json" strings to
 * messages. Each test then calls one plugin's static entry points and checks either the return
 * values or the messages, which received waits for. NAME_ASCENDING runs the tests in the order
 * appLifecycle, billing, config, identification, lanviTec, stability, so the lifecycle test comes
 * first.
 */
package com.lorrafen.unity

import android.app.Activity
import android.os.Environment
import com.lorrafen.billing.unity.BillingPlugin
import com.lorrafen.config.unity.ConfigPlugin
import com.lorrafen.identification.unity.IdentificationPlugin
import com.lorrafen.lanvitec.ui.LanviTecActivity
import com.lorrafen.lanvitec.unity.LanviTecPlugin
import com.lorrafen.lifecycle.unity.LifecyclePlugin
import com.lorrafen.modules.ModulesInitializer
import com.lorrafen.modules.unity.UnityPlugin
import com.lorrafen.stability.unity.StabilityPlugin
import com.unity3d.player.UnityPlayer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runners.MethodSorters
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowStatFs
import standin.AdvertisingIdOnDevice
import standin.PlayServicesOnDevice
import standin.withConfigServer
import java.util.concurrent.CopyOnWriteArrayList

/**
 * J34: the SDK started as a Unity game starts it; each plugin answers through the SDK. The SDK's singletons outlive a
 * test in this JVM and its lifecycle tracker listens to the first test's application, so the lifecycle test runs first.
 */
@RunWith(RobolectricTestRunner::class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class UnityPluginsTest {
    /**
     * JUnit makes a new instance for each test, so each list holds only the messages for its own
     * test. The handler may append from another thread while received reads, which the
     * copy-on-write list tolerates.
     */
    private val messages = CopyOnWriteArrayList<String>()

    /** As UnityExampleTest: the provider starts the SDK, the game's activity is current, the game joins its handler. */
    private fun startGame(): ActivityController<Activity> {
        Robolectric.setupContentProvider(ModulesInitializer::class.java)
        val game = Robolectric.buildActivity(Activity::class.java).setup()
        UnityPlayer.currentActivity = game.get()
        UnityPlugin.UnityInit("{}", JavaMessageHandler { name, json -> messages.add("$name $json") })
        return game
    }

    /**
     * Waits for at most 60 rounds of a 100 ms sleep plus a main-looper idle, about six seconds;
     * first() then throws if nothing matched, which fails the test.
     */
    private fun received(prefix: String): String {
        repeat(60) { if (messages.none { it.startsWith(prefix) }) { Thread.sleep(100); ShadowLooper.idleMainLooper() } }
        return messages.first { it.startsWith(prefix) }
    }

    @Test
    fun stabilityReadsTheFreeDiskSpace() {
        startGame()
        // The arguments are the block count 100, free blocks 50 and available blocks 25. The
        // plugin must report available rather than free blocks: 25 × BLOCK_SIZE.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100, 50, 25)
        assertEquals(25L * ShadowStatFs.BLOCK_SIZE, StabilityPlugin.GetAvailableDiskMemoryBytes())
    }

    @Test
    fun identificationGivesTheAppIdAndKeepsTheEuid() {
        startGame()
        assertEquals("dpm-easy-app-id", IdentificationPlugin.GetEasyAppId())
        // SetEuid followed by GetEuid must return the same string.
        IdentificationPlugin.SetEuid("euid-7")
        assertEquals("euid-7", IdentificationPlugin.GetEuid())
    }

    @Test
    @Config(shadows = [PlayServicesOnDevice::class, AdvertisingIdOnDevice::class])
    fun configFromTheServerReachesTheGame() {
        withConfigServer {
            startGame()
            ConfigPlugin.ConfigInit()
            // The prefix requires the config to arrive as an escaped JSON string whose contents
            // begin with an ab_groups array; the check below then looks for one escaped group
            // entry in it.
            val config = received("""EConfigReceived {"config":"{\"ab_groups\":[{""")
            assertTrue(config, config.contains("""{\"name\":\"dpm_server_test\",\"group\":\"b\"}"""))
        }
    }

    @Test
    fun appLifecycleSendsTheSessionAndTheAppGoingToBackground() {
        val game = startGame()
        LifecyclePlugin.LifecycleInit()
        // The session id is 1 only because this test runs first in the JVM, which is what the name
        // ordering guarantees.
        assertEquals("""ELSessionStateChanged {"id":1,"state":"started"}""", received("ELSessionStateChanged"))
        assertEquals(1, LifecyclePlugin.GetCurrentSessionId())
        // Pausing and stopping the only activity is what sends the app to the background.
        game.pause().stop()
        assertEquals("""ELApplicationStateChanged {"state":"background"}""", received("ELApplicationStateChanged"))
    }

    @Test
    fun billingLoadsProductsAndAPurchaseStaysUnpaid() {
        startGame()
        // Init alone reports the current purchases, which here is an empty list.
        BillingPlugin.EasyStoreInit("""{"appKey":"k"}""")
        assertEquals("""ESUpdateTransactionsFinished {"purchases":[]}""", received("ESUpdateTransactionsFinished"))
        // A product added as consumable is expected to load with type inapp.
        BillingPlugin.EasyStoreAddProducts("""{"consumable":["coins"]}""")
        BillingPlugin.EasyStoreLoad("""{"productIds":["coins"]}""")
        // received is called twice; the second call returns the same first match without waiting
        // again.
        assertTrue(received("ESProductsRequestFinished"), received("ESProductsRequestFinished").contains(""""productId":"coins","type":"inapp""""))
        BillingPlugin.EasyStoreBuy("""{"productId":"coins"}""")
        // The store stand-in answers unpaid: the game hears the flow failed, no purchase.
        assertEquals("""ESPaymentTransactionFailed {"errorDescription":"User pressed back or canceled a dialog","errorCode":"1"}""",
            received("ESPaymentTransactionFailed"))
    }

    @Test
    @Config(shadows = [PlayServicesOnDevice::class, AdvertisingIdOnDevice::class])
    fun lanviTecShowsTheServersRewardedCampaign() {
        withConfigServer {
            val game = startGame()
            LanviTecPlugin.LanviTecInit()
            // Once the campaign from the server is cached, a show opens its screen over the game.
            var shown = false
            // Show is retried up to 60 times, 100 ms apart, until it returns true, because it can
            // succeed only after the campaign is cached.
            repeat(60) { if (!shown) { shown = LanviTecPlugin.LanviTecShowRewarded(); Thread.sleep(100); ShadowLooper.idleMainLooper() } }
            assertTrue(shown)
            // The show started LanviTecActivity from the game activity; building it from that
            // recorded intent runs the screen, so the "shown" callback is sent.
            Robolectric.buildActivity(LanviTecActivity::class.java, shadowOf(game.get()).nextStartedActivity).setup()
            assertEquals("""ELanviTecCallbackChanged {"state":"shown"}""", received("ELanviTecCallbackChanged"))
        }
    }
}
