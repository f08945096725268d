/*
 * These are helpers shared by the pads tests. downloadDefaultPreset writes the default preset's
 * sample files and settings row, so call it before openPads. openPads then builds PadsActivity and
 * blocks until the sound engine reports its samples loaded. pool reads the engine's private
 * SoundPool by reflection, so tests can ask its shadow which paths were played. pad finds a
 * PadButton by number anywhere in an activity's view tree.
 */
package com.melvatia.drumpadmachine

import android.content.Intent
import android.media.SoundPool
import android.os.Environment
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import app.jaltarex.SoundEngine
import com.melvatia.drumpadmachine.storage.dto.PresetInfoDTO
import com.melvatia.drumpadmachine.ui.PadButton
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowEnvironment
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** The default (free) preset as a download leaves it: its sample files and its settings row. Returns it and its folder. */
internal fun downloadDefaultPreset(): Pair<PresetInfoDTO, String> {
    val app = RuntimeEnvironment.getApplication()
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
    val repo = DrumPadMachineApplication.getInstance().sdkInitializer
    val info = repo.getPresetInfo(RemoteConfig.defaultPresetId)
    val dir = AppHelpers.getDownloadsSubdir(app, "${info.id}")
    File(dir).mkdirs()
    // Every sample file gets the same raw pad_01 bytes. Each path is built by plain string
    // concatenation, relying on the folder string ending in a separator.
    info.files.values.forEach { s -> app.resources.openRawResource(R.raw.pad_01).use { File(dir + s.filename).writeBytes(it.readBytes()) } }
    repo.storePresetSettings(info.id, true, info.version)
    return info to dir
}

/** Opens the pads screen (on the default preset unless [intent] says another); returns once its samples are loaded and its saved pattern restored. */
internal fun openPads(intent: Intent = Intent(RuntimeEnvironment.getApplication(), PadsActivity::class.java).putExtra("com.melvatia.drumpadmachine.extra_preset_id", RemoteConfig.defaultPresetId)): ActivityController<PadsActivity> {
    val controller = Robolectric.buildActivity(PadsActivity::class.java, intent)
    val loaded = CountDownLatch(1)
    // The listener is registered before setup() so that an onSamplesLoaded fired during creation
    // is not missed.
    controller.get().soundEngine.addListener(object : SoundEngine.EngineListener {
        override fun onSamplesLoaded() = loaded.countDown()
        override fun onStateChanged() {}
        override fun onPresetFallback(originalPresetId: Int) {}
        override fun onPadChanged(padNum: Int) {}
    })
    controller.setup()
    // Caps the wait at 10 seconds, so a load that never finishes fails the test instead of hanging
    // it.
    assertTrue(loaded.await(10, TimeUnit.SECONDS))
    Thread.sleep(200) // the screen's own listener, after ours, posts the restore
    // Runs the restore that the screen posted to the main looper.
    shadowOf(Looper.getMainLooper()).idle()
    return controller
}

/**
 * Looks up the private field by name on every access.
 */
internal val PadsActivity.pool get() = SoundEngine::class.java.getDeclaredField("soundPool").apply { isAccessible = true }.get(soundEngine) as SoundPool

internal fun android.app.Activity.pad(num: Int): PadButton {
    // Collects buttons depth-first in child order, descending into every ViewGroup.
    fun all(view: View): List<PadButton> = when (view) {
        is PadButton -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { all(view.getChildAt(it)) }
        else -> emptyList()
    }
    // first throws NoSuchElementException if no button has that padNum; the first match in tree
    // order wins.
    return all(window.decorView).first { it.padNum == num }
}
