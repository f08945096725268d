package start

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import com.lorrafen.analytics.event.Event
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication
import standin.texts
import standin.StandInServer
import standin.setDeviceOnline
import standin.startManifestProviders
import standin.waitForNextActivity
import java.io.File
import java.nio.file.Paths

/**
 * The program's start (J1), as Android runs it: the Application from the manifest, the launcher activity, then each
 * activity it starts, with the stand-in server up before the app is created (the Application asks for the presets
 * config as it is built). Saves a PNG of each screen to target/screens and prints its texts.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
class AppStartTest {

    @Test
    fun startsFromTheLauncherToTheMainScreen() {
        // The server is stopped in the finally block, so a failed assertion still frees it for the
        // next test.
        val server = StandInServer.start(Paths.get("stubs/standin/data"), Paths.get("target/standin/received"))
        try {
            val handled = mutableListOf<String>()
            // The subscription is made before the providers start, so handled exceptions raised
            // during start-up are collected too.
            analytics4.Analytics.getInstance().subscribeEvents { e: Event ->
                if (e.name == "game_handled_exception") handled += e.data.toString()
            }
            val app = RuntimeEnvironment.getApplication()
            // The manifest's providers start before the first activity, so whatever they
            // initialise is ready when the launcher screen is created.
            startManifestProviders()
            setDeviceOnline(app)
            println("Application: ${app.javaClass.name}")
            var intent: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)
            val screens = mutableListOf<String>()
            // The cap of 8 ends a chain of screens that keep starting one another. The loop also
            // ends when waitForNextActivity gives null after its 30 s.
            while (intent != null && screens.size < 8) {
                @Suppress("UNCHECKED_CAST")
                val type = Class.forName(intent.component!!.className) as Class<Activity>
                val activity = Robolectric.buildActivity(type, intent).setup().get()
                // The wait comes before saving, so the saved screen shows the state after consent
                // pages were clicked and background work landed.
                val next = waitForNextActivity(activity)
                screens += type.simpleName
                save(activity, screens.size)
                intent = next
            }
            // If the cap stops the chain on another screen, this fails and names that screen.
            assertEquals("MainActivityDPM", screens.last())
            assertTrue(server.requests.toString(), server.requests.any { it.contains("/presets_configs/presets_config_v12") })
            assertTrue(handled.toString(), handled.none { it.contains("download_error") })
        } finally {
            server.stop()
        }
    }

    private fun save(activity: Activity, index: Int) {
        val root = activity.window.decorView
        println("== Screen $index: ${activity.javaClass.name}")
        texts(root).forEach { println("   $it") }
        // Bitmap.createBitmap throws on a zero size, so an unlaid-out root (width 0) still gives a
        // 1-pixel bitmap.
        val bitmap = Bitmap.createBitmap(maxOf(root.width, 1), maxOf(root.height, 1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // For example, screen 3 of MainActivityDPM is written to
        // target/screens/03-MainActivityDPM.png.
        val file = File("target/screens/%02d-%s.png".format(index, activity.javaClass.simpleName))
        file.parentFile.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

}
