package com.lorrafen.rate.unity

import android.app.Activity
import com.lorrafen.modules.ModulesInitializer
import com.lorrafen.modules.unity.UnityPlugin
import com.lorrafen.unity.JavaMessageHandler
import com.unity3d.player.UnityPlayer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.CopyOnWriteArrayList

/**
 * J34, rate: in a game started as UnityPluginsTest starts it, the game's rate requests open the dialog when the
 * bundled "rate" config makes one due, and the game hears it. Its own class, so that the SDK's lifecycle tracker
 * follows this test's application (the dialog needs its resumed activity).
 */
@RunWith(RobolectricTestRunner::class)
class RateDialogPluginTest {
    @Test
    fun aDueRequestShowsTheDialogAndTheGameHearsIt() {
        val messages = CopyOnWriteArrayList<String>()
        Robolectric.setupContentProvider(ModulesInitializer::class.java)
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity::class.java).setup().get()
        UnityPlugin.UnityInit("{}", JavaMessageHandler { name, json -> messages.add("$name $json") })
        RateDialogPlugin.RateInit()

        repeat(60) { if (messages.isEmpty()) { RateDialogPlugin.RateDialogShow(); Thread.sleep(100); ShadowLooper.idleMainLooper() } }
        assertEquals(listOf("""ERDialogStateChanged {"state":"shown"}"""), messages)
    }
}
