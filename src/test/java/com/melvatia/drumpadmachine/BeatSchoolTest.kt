package com.melvatia.drumpadmachine

import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melvatia.drumpadmachine.activities.BeatSchoolActivity
import com.melvatia.drumpadmachine.activities.BeatSchoolLessonActivity
import com.melvatia.drumpadmachine.activities.BeatSchoolResultPopup
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** J9: the pads screen's Tutorials lists the preset's lessons; Play opens the lesson, which takes the user's pad taps and shows its score in the result popup. */
@RunWith(RobolectricTestRunner::class)
class BeatSchoolTest {
    @Test
    fun tutorialsLessonTakesTapsAndShowsTheResult() {
        downloadDefaultPreset()
        val pads = openPads().get()
        pads.findViewById<View>(R.id.openTutorial)!!.performClick()
        val list = Robolectric.buildActivity(BeatSchoolActivity::class.java, shadowOf(pads).nextStartedActivity).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val recycler = list.window.decorView.findViewById<android.view.ViewGroup>(android.R.id.content)!!.getChildAt(0) as RecyclerView
        recycler.measure(0, 0); recycler.layout(0, 0, 1080, 1920)
        val item = recycler.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("First beat", item.findViewById<TextView>(R.id.bs_lesson_tittle)!!.text.toString())
        item.findViewById<View>(R.id.bs_play_lesson)!!.performClick()

        val lesson = Robolectric.buildActivity(BeatSchoolLessonActivity::class.java, shadowOf(list).nextStartedActivity).setup().get()
        val play = lesson.findViewById<View>(R.id.bs_start)!!
        assertTrue(idleUntil { play.isEnabled })
        play.performClick()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) lesson.pad(1).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0f, 0f, 0)) // the first of its 4 notes
        Thread.sleep(3000) // the lesson's timer runs in real time: its 16 steps at the preset's tempo
        val result = waitFor(20) { shadowOf(lesson).nextStartedActivity }
        assertEquals(BeatSchoolResultPopup::class.java.name, result.component!!.className)

        val popup = Robolectric.buildActivity(BeatSchoolResultPopup::class.java, result).setup().get()
        assertEquals("25%", popup.findViewById<TextView>(R.id.bs_last)!!.text.toString())
    }
}
