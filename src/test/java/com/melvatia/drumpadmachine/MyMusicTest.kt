package com.melvatia.drumpadmachine

import android.os.Environment
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.melvatia.drumpadmachine.activities.fragments.MyMusicFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowEnvironment
import java.io.File

/** J10: a downloaded pack is listed in My Music (opened from the main screen), removed from it, and back after undo. */
@RunWith(RobolectricTestRunner::class)
class MyMusicTest {
    @Test
    fun listDeleteUndo() {
        val app = RuntimeEnvironment.getApplication()
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        // a pack as a download leaves it: its files, its settings row, unlocked; not the current preset
        val repo = DrumPadMachineApplication.getInstance().sdkInitializer
        val info = repo.observePresets().blockingFirst().first { it.id != repo.currentPresetId && !repo.isInternalPreset(it.id) }
        val dir = AppHelpers.getDownloadsSubdir(app, "${info.id}")
        File(dir).mkdirs()
        info.files.values.forEach { File(dir + it.filename).writeBytes(ByteArray(64)) }
        repo.storePresetSettings(info.id, true, info.version)
        RemoteConfig.unlockPresetForContext(app, info.id)

        val main = Robolectric.buildActivity(MainActivityDPM::class.java).setup().get()
        main.findViewById<BottomNavigationView>(R.id.bottom_navigation)!!.selectedItemId = R.id.menu_packs
        waitFor { main.findViewById<View>(R.id.my_records_section) }.performClick()
        val fragment = waitFor { main.supportFragmentManager.fragments.filterIsInstance<MyMusicFragment>().firstOrNull()?.takeIf { it.view != null } }
        // the titles shown (an empty list hides the list and shows the empty label)
        fun titles(): List<String> = fragment.requireView().findViewById<RecyclerView>(R.id.list)!!.let { list ->
            if (list.visibility != View.VISIBLE) return emptyList()
            list.measure(0, 0); list.layout(0, 0, 1000, 2000)
            (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.label)!!.text.toString() }
        }
        assertEquals(listOf(info.name), waitFor { titles().takeIf { it.isNotEmpty() } })

        // the row's menu offers "remove", giving the preset id as the item's order
        fragment.requireView().findViewById<RecyclerView>(R.id.list)!!.getChildAt(0).findViewById<View>(R.id.context_menu)!!.performClick()
        fragment.onContextItemSelected(RoboMenuItem(R.id.menu_remove).apply { order = info.id })
        assertEquals(emptyList<String>(), waitFor { titles().takeIf { it.isEmpty() } })
        val bar = waitFor { fragment.view?.findViewById<View>(com.google.android.material.R.id.snackbar_action) }
        bar.performClick()
        assertEquals(listOf(info.name), waitFor { titles().takeIf { it.isNotEmpty() } })
        assertTrue(repo.isDownloaded(info.id))
    }
}
