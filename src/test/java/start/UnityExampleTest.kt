package start

import com.lorrafen.abtest.unity.AbTestPlugin
import com.lorrafen.modules.ModulesInitializer
import com.lorrafen.modules.unity.UnityPlugin
import com.lorrafen.unity.JavaMessageHandler
import com.unity3d.player.UnityPlayer
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The README's Unity example (J34): the SDK starts in a game through its provider, then the game joins the plugins
 * through its message handler and asks for its A/B groups.
 */
@RunWith(RobolectricTestRunner::class)
class UnityExampleTest {

    @Test
    fun aGameAsksForItsAbTestGroups() {
        Robolectric.setupContentProvider(ModulesInitializer::class.java)
        UnityPlayer.currentActivity = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        val messages = CopyOnWriteArrayList<String>()
        UnityPlugin.UnityInit("{}", JavaMessageHandler { name, json -> messages.add("$name $json") })
        AbTestPlugin.AbTestInit()
        repeat(50) {
            if (messages.isEmpty()) { Thread.sleep(100); ShadowLooper.idleMainLooper() }
        }
        messages.forEach { println("Unity got: $it") }
        assertTrue(messages.toString(), messages.any { it.startsWith("EABTestUpdated") })
    }
}
