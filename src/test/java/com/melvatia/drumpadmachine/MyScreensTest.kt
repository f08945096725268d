/*
 * Drives one main activity through two bottom-navigation tabs in a fixed sequence. It first puts a
 * WAV file in the records folder, then opens the packs tab and waits until the records list shows
 * it. It then opens More and checks the intent the support button starts and the version label of
 * the About fragment. Each fragment appears after the tab switch rather than at once, so every
 * lookup goes through waitFor, which keeps trying until its lambda gives a non-null value.
 */
package com.melvatia.drumpadmachine

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.melvatia.drumpadmachine.activities.fragments.MoreFragment
import com.melvatia.drumpadmachine.activities.fragments.MyRecordsFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import zendesk.support.SupportScreenActivity
import java.io.File

/** J11 and J12 from the main screen: My Records lists a recording; More opens the help centre and About. */
@RunWith(RobolectricTestRunner::class)
class MyScreensTest {
    @Test
    fun recordsMoreAndAbout() {
        val app = RuntimeEnvironment.getApplication()
        val dir = File(AppHelpers.getMusicFilePath(app.getString(R.string.records_folder))).apply { mkdirs() }
        // The file is 44 zero bytes; the test only checks that one item is listed, not what the
        // file holds.
        File(dir, "beat.wav").writeBytes(ByteArray(44))
        val main = Robolectric.buildActivity(MainActivityDPM::class.java).setup().get()
        val nav = main.findViewById<BottomNavigationView>(R.id.bottom_navigation)!!

        nav.selectedItemId = R.id.menu_packs
        // takeIf yields null while the adapter is still empty, so the wait goes on until at least
        // one row is bound.
        val records = waitFor {
            main.supportFragmentManager.fragments.filterIsInstance<MyRecordsFragment>().firstOrNull()
                ?.view?.findViewById<RecyclerView>(R.id.list)?.takeIf { (it.adapter?.itemCount ?: 0) > 0 }
        }
        assertEquals(1, records.adapter!!.itemCount)

        nav.selectedItemId = R.id.menu_more
        val more = waitFor { main.supportFragmentManager.fragments.filterIsInstance<MoreFragment>().firstOrNull()?.view }
        more.findViewById<View>(R.id.action_support)!!.performClick()
        // The support button starts an activity rather than a fragment, so the check reads the
        // screen name from the intent that was started.
        assertEquals("Help Center", shadowOf(main).nextStartedActivity.getStringExtra(SupportScreenActivity.EXTRA_SCREEN))

        more.findViewById<View>(R.id.action_about)!!.performClick()
        val about = waitFor { main.supportFragmentManager.findFragmentByTag("about")?.view }
        assertEquals("Version 2.24.1", about.findViewById<TextView>(R.id.label_version)!!.text.toString())
    }
}
