package com.melvatia.drumpadmachine

import android.content.Context
import android.content.Intent
import android.media.SoundPool
import android.os.Environment
import android.os.Looper
import app.jaltarex.SoundEngine
import com.melvatia.drumpadmachine.storage.dto.SequencerPatternDTO
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import java.io.File
import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** J7: steps and BPM set on the pads screen are saved with the preset on pause; the next pads screen reads them back and its sequencer plays the pad on those steps at that tempo. */
@RunWith(RobolectricTestRunner::class)
class SequencerTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun savedStepsAndBpmPlayBackOnTheNextPadsScreen() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val repo = DrumPadMachineApplication.getInstance().sdkInitializer
        val info = repo.getPresetInfo(RemoteConfig.defaultPresetId)
        val dir = AppHelpers.getDownloadsSubdir(app, "${info.id}")
        File(dir).mkdirs()
        info.files.values.forEach { s -> app.resources.openRawResource(R.raw.pad_01).use { File(dir + s.filename).writeBytes(it.readBytes()) } }
        repo.storePresetSettings(info.id, true, info.version)
        RemoteConfig.unlockPresetForContext(app, info.id)

        val (first, firstPads) = openPads()
        firstPads.onBpmPicked(150)
        firstPads.soundEngine.setPatternStep(0, 0, true)
        firstPads.soundEngine.setPatternStep(0, 4, true)
        first.pause()
        val saved = SequencerPatternDTO.fromJSONString(app.getSharedPreferences("patterns", Context.MODE_PRIVATE).getString("pattern_${info.id}", null))
        assertEquals(150, saved.tempo)
        assertEquals(listOf(0, 4), saved.patterns[0]!!.indices.filter { saved.patterns[0]!![it] })
        first.stop().destroy()

        val (_, pads) = openPads()
        val engine = pads.soundEngine
        val pool = SoundEngine::class.java.getDeclaredField("soundPool").apply { isAccessible = true }.get(engine) as SoundPool
        val sample = dir + info.files[1]!!.filename
        val steps = mutableListOf<Byte>()
        engine.byteEvents.skip(1).subscribe { steps.add(it) }
        assertTrue(engine.isSequencerRunning()) // the screen starts it on resume (its sequencer view shows); restart it from step 0 at the read-back tempo
        engine.stopSequencer(); engine.rewindSequencer()
        shadowOf(pool).clearPlayed()
        engine.startSequencer()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(shadowOf(pool).wasPathPlayed(sample)) // step 0
        shadowOf(pool).clearPlayed()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)) // steps 1-3, 100 ms apart at 150 BPM
        assertFalse(shadowOf(pool).wasPathPlayed(sample))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertTrue(shadowOf(pool).wasPathPlayed(sample)) // step 4
        assertEquals(listOf<Byte>(0, 1, 2, 3, 4), steps)
    }

    private fun openPads(): Pair<org.robolectric.android.controller.ActivityController<PadsActivity>, PadsActivity> {
        val intent = Intent(app, PadsActivity::class.java).putExtra("com.melvatia.drumpadmachine.extra_preset_id", RemoteConfig.defaultPresetId)
        val controller = Robolectric.buildActivity(PadsActivity::class.java, intent)
        val loaded = CountDownLatch(1)
        controller.get().soundEngine.addListener(object : SoundEngine.EngineListener {
            override fun onSamplesLoaded() = loaded.countDown()
            override fun onStateChanged() {}
            override fun onPresetFallback(originalPresetId: Int) {}
            override fun onPadChanged(padNum: Int) {}
        })
        controller.setup()
        assertTrue(loaded.await(10, TimeUnit.SECONDS))
        Thread.sleep(200) // the screen's own listener, after ours, posts the restore
        shadowOf(Looper.getMainLooper()).idle() // the saved pattern is restored once the samples are in
        return controller to controller.get()
    }
}
