package com.lorrafen.ads.unity

import com.lorrafen.modules.ModulesInitializer
import com.lorrafen.modules.unity.UnityPlugin
import com.lorrafen.unity.JavaMessageHandler
import com.unity3d.player.UnityPlayer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
class AdsPluginTest {

    @Test
    fun aGameInitsAdsAndFollowsTheRewardedState() {
        // J34: the SDK starts in a Unity game through its provider; the game's ads bridge inits the ads module.
        Robolectric.setupContentProvider(ModulesInitializer::class.java)
        UnityPlayer.currentActivity = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        val messages = CopyOnWriteArrayList<String>()
        UnityPlugin.UnityInit("{}", JavaMessageHandler { name, json -> messages.add("$name $json") })
        fun settle() = repeat(30) { Thread.sleep(100); ShadowLooper.idleMainLooper() }

        assertThrows(RuntimeException::class.java) { AdsPlugin.AdsInit("{logs") }
        AdsPlugin.AdsInit("""{"logs":false}""")
        repeat(60) { if (messages.isEmpty()) { Thread.sleep(100); ShadowLooper.idleMainLooper() } }
        assertEquals("EASdkInitialized {}", messages.firstOrNull())
        // Ads came up (not disabled or failed): the banner reserves its height.
        assertTrue(AdsPlugin.GetBannerHeight() > 0)

        // A second enable keeps the one state subscription: the game hears the state once.
        AdsPlugin.EnableRewarded()
        AdsPlugin.EnableRewarded()
        settle()
        assertEquals(listOf("""EARewardedStateChanged {"state":"idle"}"""), messages.filter { it.startsWith("EARewarded") })
        // Disable drops it, so the next enable subscribes again.
        AdsPlugin.DisableRewarded()
        AdsPlugin.EnableRewarded()
        settle()
        assertEquals(2, messages.count { it.startsWith("EARewarded") })
    }
}
