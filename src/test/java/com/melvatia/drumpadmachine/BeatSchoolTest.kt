package com.melvatia.drumpadmachine

import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melvatia.drumpadmachine.activities.BeatSchoolActivity
import com.melvatia.drumpadmachine.activities.BeatSchoolLessonActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** J9: the Beat School list shows the preset's lessons, and Play opens the lesson screen. */
@RunWith(RobolectricTestRunner::class)
class BeatSchoolTest {
    @Test
    fun lessonListOpensTheLesson() {
        val intent = android.content.Intent().putExtra("com.melvatia.drumpadmachine.extra_preset_id", RemoteConfig.defaultPresetId)
        val list = Robolectric.buildActivity(BeatSchoolActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val recycler = list.window.decorView.findViewById<android.view.ViewGroup>(android.R.id.content)!!.getChildAt(0) as RecyclerView
        recycler.measure(0, 0); recycler.layout(0, 0, 1080, 1920)
        val item = recycler.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("First beat", item.findViewById<TextView>(R.id.bs_lesson_tittle)!!.text.toString())

        item.findViewById<android.view.View>(R.id.bs_play_lesson)!!.performClick()
        assertEquals(BeatSchoolLessonActivity::class.java.name, shadowOf(list).nextStartedActivity.component!!.className)
    }
}
