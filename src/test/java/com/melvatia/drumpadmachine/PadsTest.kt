package com.melvatia.drumpadmachine

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import org.robolectric.shadows.ShadowDialog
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
import standin.closeAdScreen
import standin.startFromLauncher
import standin.withConfigServer
import java.io.File
import java.time.Duration

/** J6 + J8: a downloaded preset's samples load into the SoundPool, a pad tap plays its sample, and a recording made with the record button and saved under a name is a WAV file of that name; saving another under it asks to overwrite. */
@RunWith(RobolectricTestRunner::class)
class PadsTest {
    @Test
    fun padTapPlaysItsSampleAndTheRecordingIsAWavFile() {
        val app = RuntimeEnvironment.getApplication()
        val (info, dir) = downloadDefaultPreset()
        val pads = openPads().get()
        val engine = pads.soundEngine

        val record = pads.findViewById<View>(R.id.toggleButtonRecord)!!
        record.performClick()
        val pad0 = pads.pad(0)
        pad0.press()
        pad0.release()
        assertTrue(engine.isPadArmed(0)) // SoundPool.play gave the pad its stream
        assertTrue(shadowOf(pads.pool).wasPathPlayed(dir + info.files[1]!!.filename))

        Thread.sleep(400)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        record.performClick()
        val save = ShadowDialog.getLatestDialog() as AlertDialog
        save.findViewById<EditText>(R.id.edit)!!.setText("My beat")
        save.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val wav = File(AppHelpers.getMusicFilePath(app.getString(R.string.records_folder)), "My beat.wav")
        idleUntil { wav.exists() }
        val bytes = wav.readBytes()
        assertEquals("RIFF", String(bytes, 0, 4)); assertEquals("WAVE", String(bytes, 8, 4))
        assertTrue(bytes.size > 44 + 4 * 44100 / 10)
        assertTrue(bytes.drop(44).any { it != 0.toByte() }) // the tap is in it

        record.performClick() // a second recording saved under the same name asks first
        pads.pad(1).press()
        record.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).run { findViewById<EditText>(R.id.edit)!!.setText("My beat"); getButton(DialogInterface.BUTTON_POSITIVE).performClick() }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(app.getString(R.string.file_already_exists), ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message)!!.text.toString())
        val nameDialogs = { ShadowDialog.getShownDialogs().count { it.findViewById<EditText>(R.id.edit) != null } }
        val asked = nameDialogs()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick() // yes, overwrite
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(asked, nameDialogs()) // the name is not asked again
    }

    /** J8: leaving the pads screen while a recording runs ends the recording: the record button shows Record again. */
    @Test
    fun pausingThePadsScreenEndsARecording() {
        val app = RuntimeEnvironment.getApplication()
        downloadDefaultPreset()
        val controller = openPads()
        val pads = controller.get()
        pads.findViewById<View>(R.id.toggleButtonRecord)!!.performClick()
        assertTrue(pads.soundEngine.hasRecorder())
        controller.pause()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(app.getString(R.string.record), pads.findViewById<TextView>(R.id.toggleButtonRecordLabel)!!.text.toString())
    }

    /** J28 from the launcher (a device with Play services, so the SDK fetches the stand-in server's ads config): the pads screen's first resume shows the cached interstitial on its screen over it; it closes. */
    @Test
    @Config(shadows = [PlayServicesOnDevice::class, AdvertisingIdOnDevice::class])
    fun padsScreenShowsAnInterstitial() {
        withConfigServer {
            val main = startFromLauncher(MainActivityDPM::class.java)
            waitFor { AdsManagerImpl.getInstance().isAvailable2("interstitial_pads").takeIf { it } }
            val states = mutableListOf<Int>()
            AdsManagerImpl.getInstance().stateObservable2.subscribe { states += it }
            PadsActivity.start(main, RemoteConfig.defaultPresetId, true)
            val pads = Robolectric.buildActivity(PadsActivity::class.java, shadowOf(main).nextStartedActivity).setup()
            waitFor { closeAdScreen(pads).takeIf { it } }
            waitFor { states.takeIf { 4 in it } } // CLOSED after SHOWN
        }
    }
}
