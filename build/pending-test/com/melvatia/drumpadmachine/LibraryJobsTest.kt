package com.melvatia.drumpadmachine

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melvatia.drumpadmachine.activities.fragments.FragmentCategory
import org.junit.After
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.StandInServer
import standin.setDeviceOnline
import java.nio.file.Paths
import java.time.Duration

/** J2-J5 from the main screen: the library, a card's preview, the unlock popup, a preset download. */
@RunWith(RobolectricTestRunner::class)
class LibraryJobsTest {
    private lateinit var server: StandInServer

    @Before
    fun setUp() {
        server = StandInServer.start(Paths.get("stubs/standin/data"), Paths.get("target/standin/received"))
        setDeviceOnline(RuntimeEnvironment.getApplication())
    }

    @After
    fun tearDown() = server.stop()

    private fun <T> waitFor(what: () -> T?): T {
        repeat(60) {
            what()?.let { return it }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            Thread.sleep(20)
        }
        return what()!!
    }

    /** J2: the library lists the config's categories; "see all" opens the category grid with its presets. */
    @Test
    fun libraryListsCategoriesAndOpensOne() {
        val main = Robolectric.buildActivity(MainActivityDPM::class.java).setup().get()
        val library = main.supportFragmentManager.findFragmentByTag("library")!!
        val list = waitFor { library.view?.findViewById<ViewGroup>(android.R.id.list)?.takeIf { it.childCount > 0 } }
        val titles = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(android.R.id.text1).text.toString() }
        assertTrue(titles.toString(), titles.contains("Hip-Hop"))

        list.getChildAt(0).findViewById<View>(R.id.see_all).performClick()
        val category = waitFor { main.supportFragmentManager.findFragmentByTag(FragmentCategory.BACK_STACK_TAG) }
        val grid = waitFor { category.view?.findViewById<RecyclerView>(R.id.list)?.takeIf { (it.adapter?.itemCount ?: 0) > 0 } }
        assertNotNull(grid)
    }
}
