package com.melvatia.drumpadmachine

import android.app.Activity
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorrafen.ads.AdsManagerImpl
import com.melvatia.drumpadmachine.activities.BeatSchoolActivity
import com.melvatia.drumpadmachine.activities.BeatSchoolCongratsActivity
import com.melvatia.drumpadmachine.activities.BeatSchoolLessonActivity
import com.melvatia.drumpadmachine.activities.BeatSchoolResultPopup
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import standin.AdvertisingIdOnDevice
import standin.PlayServicesOnDevice
import standin.closeAdScreen
import standin.startFromLauncher
import standin.texts
import standin.withConfigServer
import java.time.Duration

/**
 * J9 (with J28's interstitials) from the launcher, on a device with Play services (so the SDK fetches the stand-in
 * server's ads config): the pads screen's Tutorials lists the preset's lessons; Play opens the lesson, which takes the
 * user's pad taps. At the lesson's end the level-finished interstitial shows on its own screen; once it is closed, the
 * lesson shows its score in the result popup. Replayed (after the level-started interstitial) and played on the beat,
 * the pack's last lesson opens the congrats screen.
 */
@RunWith(RobolectricTestRunner::class)
class BeatSchoolTest {
    @Test
    @Config(shadows = [PlayServicesOnDevice::class, AdvertisingIdOnDevice::class])
    fun lessonShowsItsResultAfterTheInterstitialAndTheLastAtFullScoreTheCongrats() {
        val app = RuntimeEnvironment.getApplication()
        // The host's part: Robolectric's MediaPlayer plays a raw sound it is told of, as a device reads the file.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://${app.packageName}/${R.raw.all_lessons_completed}"), ShadowMediaPlayer.MediaInfo(3000, 0))
        downloadDefaultPreset()
        withConfigServer {
            val ads = AdsManagerImpl.getInstance()
            val main = startFromLauncher(MainActivityDPM::class.java)
            waitFor(30) { ads.isAvailable2("interstitial_pads").takeIf { it } }
            PadsActivity.start(main, RemoteConfig.defaultPresetId, true)
            val pads = Robolectric.buildActivity(PadsActivity::class.java, shadowOf(main).nextStartedActivity).setup()
            waitFor { closeAdScreen(pads).takeIf { it } } // the pads screen's own interstitial first
            pads.get().findViewById<View>(R.id.openTutorial)!!.performClick()
            val list = Robolectric.buildActivity(BeatSchoolActivity::class.java, shadowOf(pads.get()).nextStartedActivity).setup().get()
            shadowOf(Looper.getMainLooper()).idle()
            val recycler = list.window.decorView.findViewById<android.view.ViewGroup>(android.R.id.content)!!.getChildAt(0) as RecyclerView
            recycler.measure(0, 0); recycler.layout(0, 0, 1080, 1920)
            val item = recycler.findViewHolderForAdapterPosition(0)!!.itemView
            assertEquals("First beat", item.findViewById<TextView>(R.id.bs_lesson_tittle)!!.text.toString())
            item.findViewById<View>(R.id.bs_play_lesson)!!.performClick()

            val lesson = Robolectric.buildActivity(BeatSchoolLessonActivity::class.java, shadowOf(list).nextStartedActivity).setup()
            val play = lesson.get().findViewById<View>(R.id.bs_start)!!
            assertTrue(idleUntil { play.isEnabled })
            waitFor(30) { ads.isShowing("interstitial_level_finished").takeIf { it } } // ready to show
            play.performClick()
            lesson.get().tap(1) // the first of its 4 notes
            Thread.sleep(3000) // the lesson's timer runs in real time: its 16 steps at the preset's tempo
            waitFor(20) { closeAdScreen(lesson).takeIf { it } }
            val result = waitFor(20) { shadowOf(lesson.get()).nextStartedActivity }
            assertEquals(BeatSchoolResultPopup::class.java.name, result.component!!.className)
            lesson.pause()
            val popupScreen = Robolectric.buildActivity(BeatSchoolResultPopup::class.java, result).setup()
            val popup = popupScreen.get()
            assertEquals("25%", popup.findViewById<TextView>(R.id.bs_last)!!.text.toString())

            // Replay: back on the lesson the level-started interstitial shows first; then the pattern tapped on its
            // steps (pad 1 on 0 and 8, pad 2 on 4 and 12; a step is 15000 / 104 ms) scores 100 % on the last lesson.
            waitFor(30) { ads.isShowing("interstitial_level_started").takeIf { it } }
            popup.findViewById<View>(R.id.action_btn_replay)!!.performClick()
            popupScreen.pause() // the popup closes, the lesson gets its answer and comes back
            shadowOf(lesson.get()).receiveResult(result, shadowOf(popup).resultCode, shadowOf(popup).resultIntent)
            lesson.resume()
            popupScreen.stop().destroy()
            waitFor(20) { closeAdScreen(lesson).takeIf { it } }
            waitFor(30) { ads.isShowing("interstitial_level_finished").takeIf { it } }
            for ((i, pad) in listOf(1, 2, 1, 2).withIndex()) {
                if (i > 0) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4 * 15000L / 104))
                lesson.get().tap(pad)
            }
            Thread.sleep(3000)
            waitFor(20) { closeAdScreen(lesson).takeIf { it } } // the level-finished interstitial again
            val congrats = waitFor(20) { shadowOf(lesson.get()).nextStartedActivity }
            assertEquals(BeatSchoolCongratsActivity::class.java.name, congrats.component!!.className)
            val screen = Robolectric.buildActivity(BeatSchoolCongratsActivity::class.java, congrats).setup().get()
            assertTrue(texts(screen.window.decorView).toString(), texts(screen.window.decorView).containsAll(listOf("Starter Kit", "1/1")))
        }
    }

    private fun Activity.tap(pad: Int) {
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) pad(pad).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0f, 0f, 0))
    }
}
