package com.melvatia.drumpadmachine

import android.content.Intent
import android.media.SoundPool
import android.os.Environment
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import app.jaltarex.SoundEngine
import com.melvatia.drumpadmachine.ui.PadButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import com.lorrafen.ads.AdsManagerImpl
import consent4.ShadowAdvertisingIdClient
import consent4.ShadowPlayServices
import org.robolectric.annotation.Config
import standin.BlankFullScreenAd
import standin.StandInServer
import standin.setDeviceOnline
import java.nio.file.Paths
import java.io.File
import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** J6 + J8: a downloaded preset's samples load into the SoundPool, a pad tap plays its sample, and a recording of it is written as a WAV file. */
@RunWith(RobolectricTestRunner::class)
class PadsTest {
    @Test
    fun padTapPlaysItsSampleAndTheRecordingIsAWavFile() {
        val app = RuntimeEnvironment.getApplication()
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        // the preset as a download leaves it: its sample files, its settings row, unlocked
        val repo = DrumPadMachineApplication.getInstance().sdkInitializer
        val info = repo.getPresetInfo(RemoteConfig.defaultPresetId)
        val dir = AppHelpers.getDownloadsSubdir(app, "${info.id}")
        File(dir).mkdirs()
        info.files.values.forEach { s -> app.resources.openRawResource(R.raw.pad_01).use { File(dir + s.filename).writeBytes(it.readBytes()) } }
        repo.storePresetSettings(info.id, true, info.version)
        RemoteConfig.unlockPresetForContext(app, info.id)
        val intent = Intent(app, PadsActivity::class.java).putExtra("com.melvatia.drumpadmachine.extra_preset_id", RemoteConfig.defaultPresetId)
        val controller = Robolectric.buildActivity(PadsActivity::class.java, intent)
        val pads = controller.get()
        val loaded = CountDownLatch(1)
        pads.soundEngine.addListener(object : SoundEngine.EngineListener {
            override fun onSamplesLoaded() = loaded.countDown()
            override fun onStateChanged() {}
            override fun onPresetFallback(originalPresetId: Int) {}
            override fun onPadChanged(padNum: Int) {}
        })
        controller.setup()
        assertTrue(loaded.await(10, TimeUnit.SECONDS))
        val engine = pads.soundEngine
        val pool = SoundEngine::class.java.getDeclaredField("soundPool").apply { isAccessible = true }.get(engine) as SoundPool
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(0, engine.startRecording(pads))
        val pad0 = padButtons(pads.window.decorView).first { it.padNum == 0 }
        pad0.press()
        pad0.release()
        assertTrue(engine.isPadArmed(0)) // SoundPool.play gave the pad its stream
        assertTrue(shadowOf(pool).wasPathPlayed(dir + info.files[1]!!.filename))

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

    /** J28 (a device with Play services, so the SDK fetches the stand-in server's ads config): the pads screen's first resume shows the cached interstitial; it closes. */
    @Test
    @Config(shadows = [ShadowPlayServices::class, ShadowAdvertisingIdClient::class],
        instrumentedPackages = ["com.google.android.gms.common", "com.google.android.gms.ads.identifier"])
    fun padsScreenShowsAnInterstitial() {
        val server = StandInServer.start(Paths.get("stubs/standin/data"), Paths.get("target/standin/received"))
        try {
            setDeviceOnline(RuntimeEnvironment.getApplication())
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11)) // up longer than the config client's 10 s throttle
            val main = Robolectric.buildActivity(MainActivityDPM::class.java).setup().get()
            waitFor { AdsManagerImpl.getInstance().isAvailable2("interstitial_pads").takeIf { it } }
            val states = mutableListOf<Int>()
            AdsManagerImpl.getInstance().stateObservable2.subscribe { states += it }
            PadsActivity.start(main, RemoteConfig.defaultPresetId, true)
            Robolectric.buildActivity(PadsActivity::class.java, shadowOf(main).nextStartedActivity).setup()
            waitFor { BlankFullScreenAd.close(main).takeIf { it } }
            waitFor { states.takeIf { 4 in it } } // CLOSED after SHOWN
        } finally {
            server.stop()
        }
    }

    private fun padButtons(view: View): List<PadButton> = when (view) {
        is PadButton -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { padButtons(view.getChildAt(it)) }
        else -> emptyList()
    }
}
