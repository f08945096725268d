package com.melvatia.drumpadmachine

import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import com.lorrafen.ads.AdsManagerImpl
import org.robolectric.Robolectric
import standin.AdvertisingIdOnDevice
import standin.PlayServicesOnDevice
import org.robolectric.annotation.Config
import standin.BlankFullScreenAd
import standin.startFromLauncher
import standin.withConfigServer
import java.io.File
import java.time.Duration

/** J6 + J8: a downloaded preset's samples load into the SoundPool, a pad tap plays its sample, and a recording of it is written as a WAV file. */
@RunWith(RobolectricTestRunner::class)
class PadsTest {
    @Test
    fun padTapPlaysItsSampleAndTheRecordingIsAWavFile() {
        val app = RuntimeEnvironment.getApplication()
        val (info, dir) = downloadDefaultPreset()
        val pads = openPads().get()
        val engine = pads.soundEngine

        assertEquals(0, engine.startRecording(pads))
        val pad0 = pads.pad(0)
        pad0.press()
        pad0.release()
        assertTrue(engine.isPadArmed(0)) // SoundPool.play gave the pad its stream
        assertTrue(shadowOf(pads.pool).wasPathPlayed(dir + info.files[1]!!.filename))

        Thread.sleep(400)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        assertEquals(1, engine.startRecording(pads))
        val folder = File(AppHelpers.getMusicFilePath(app.getString(R.string.records_folder)))
        var wav: File? = null
        for (i in 0 until 100) {
            wav = folder.listFiles { f -> f.name.endsWith(".wav") }?.firstOrNull()
            if (wav != null) break
            Thread.sleep(50); shadowOf(Looper.getMainLooper()).idle()
        }
        val bytes = wav!!.readBytes()
        assertEquals("RIFF", String(bytes, 0, 4)); assertEquals("WAVE", String(bytes, 8, 4))
        assertTrue(bytes.size > 44 + 4 * 44100 / 10)
    }

    /** J28 from the launcher (a device with Play services, so the SDK fetches the stand-in server's ads config): the pads screen's first resume shows the cached interstitial over it; it closes. */
    @Test
    @Config(shadows = [PlayServicesOnDevice::class, AdvertisingIdOnDevice::class])
    fun padsScreenShowsAnInterstitial() {
        withConfigServer {
            val main = startFromLauncher(MainActivityDPM::class.java)
            waitFor { AdsManagerImpl.getInstance().isAvailable2("interstitial_pads").takeIf { it } }
            val states = mutableListOf<Int>()
            AdsManagerImpl.getInstance().stateObservable2.subscribe { states += it }
            PadsActivity.start(main, RemoteConfig.defaultPresetId, true)
            val pads = Robolectric.buildActivity(PadsActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
            waitFor { BlankFullScreenAd.close(pads).takeIf { it } }
            waitFor { states.takeIf { 4 in it } } // CLOSED after SHOWN
        }
    }
}
