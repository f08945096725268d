package com.melvatia.drumpadmachine

import android.content.Context
import android.os.Looper
import android.view.View
import com.melvatia.drumpadmachine.storage.dto.SequencerPatternDTO
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** J7: steps tapped and BPM set on the pads screen's sequencer are saved with the preset on pause; the next pads screen reads them back and its sequencer plays the pad on those steps at that tempo. */
@RunWith(RobolectricTestRunner::class)
class SequencerTest {
    @Test
    fun tappedStepsAndBpmPlayBackOnTheNextPadsScreen() {
        val app = RuntimeEnvironment.getApplication()
        val (info, dir) = downloadDefaultPreset()

        val first = openPads()
        val firstPads = first.get()
        firstPads.findViewById<View>(R.id.bpmBtnMain)!!.performClick() // opens the sequencer
        firstPads.pad(0).apply { press(); release() } // selects pad 0: the cells show its steps
        firstPads.onBpmPicked(150)
        firstPads.getCellButton(0).performClick()
        firstPads.getCellButton(4).performClick()
        assertTrue(firstPads.getCellButton(4).isChecked)
        first.pause()
        val saved = SequencerPatternDTO.fromJSONString(app.getSharedPreferences("patterns", Context.MODE_PRIVATE).getString("pattern_${info.id}", null))
        assertEquals(150, saved.tempo)
        assertEquals(listOf(0, 4), saved.patterns[0]!!.indices.filter { saved.patterns[0]!![it] })
        first.stop().destroy()

        val next = openPads()
        val pads = next.get()
        val sample = dir + info.files[1]!!.filename
        val steps = mutableListOf<Byte>()
        pads.soundEngine.byteEvents.subscribe { steps.add(it) }
        pads.findViewById<View>(R.id.bpmBtnMain)!!.performClick()
        shadowOf(pads.pool).clearPlayed()
        next.pause().resume() // with its view open, the sequencer starts on resume, from step 0 at the read-back tempo
        assertTrue(pads.soundEngine.isSequencerRunning())
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(shadowOf(pads.pool).wasPathPlayed(sample)) // step 0
        shadowOf(pads.pool).clearPlayed()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)) // steps 1-3, 100 ms apart at 150 BPM
        assertFalse(shadowOf(pads.pool).wasPathPlayed(sample))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertTrue(shadowOf(pads.pool).wasPathPlayed(sample)) // step 4
        assertEquals(listOf<Byte>(0, 1, 2, 3, 4), steps)
    }
}
