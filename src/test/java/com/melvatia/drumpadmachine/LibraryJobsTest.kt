package com.melvatia.drumpadmachine

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melvatia.drumpadmachine.activities.fragments.FragmentCategory
import org.junit.After
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import com.melvatia.drumpadmachine.activities.PresetPopup
import com.melvatia.drumpadmachine.activities.SubscriptionInnerActivity
import com.melvatia.drumpadmachine.soundengine.soundmanager.PreviewSoundManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import playback.MediaEventListener
import standin.AdvertisingIdOnDevice
import standin.PlayServicesOnDevice
import org.robolectric.annotation.Config
import standin.closeAdScreen
import standin.StandInServer
import standin.setDeviceOnline
import standin.startFromLauncher
import java.nio.file.Paths
import java.time.Duration

/** J2-J6 from the main screen: the library, a card's preview, the unlock popup, a free preset downloaded from its card and opened on the pads. */
@RunWith(RobolectricTestRunner::class)
class LibraryJobsTest {
    private lateinit var server: StandInServer

    @Before
    fun setUp() {
        server = StandInServer.start(Paths.get("stubs/standin/data"), Paths.get("target/standin/received"))
        setDeviceOnline(RuntimeEnvironment.getApplication())
    }

    @After
    fun tearDown() = server.stop()

    /** J2: the library lists the config's categories; "see all" opens the category grid with its presets. */
    @Test
    fun libraryListsCategoriesAndOpensOne() {
        val main = Robolectric.buildActivity(MainActivityDPM::class.java).setup().get()
        val library = main.supportFragmentManager.findFragmentByTag("library")!!
        val list = waitFor(30) { library.view?.findViewById<ViewGroup>(android.R.id.list)?.takeIf { it.childCount > 0 } }
        val titles = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(android.R.id.text1)!!.text.toString() }
        assertTrue(titles.toString(), titles.contains("Hip-Hop"))

        list.getChildAt(0).findViewById<View>(R.id.see_all)!!.performClick()
        val category = waitFor(30) { main.supportFragmentManager.findFragmentByTag(FragmentCategory.BACK_STACK_TAG) }
        val grid = waitFor(30) { category.view?.findViewById<RecyclerView>(R.id.list)?.takeIf { (it.adapter?.itemCount ?: 0) > 0 } }
        assertNotNull(grid)
    }

    /** J3: a card's preview streams its URL: start, prepared, progress while playing, then stop. */
    @Test
    fun previewPlaysAndStops() {
        val preset = DrumPadMachineApplication.getInstance().sdkInitializer.getPresetInfo(244)
        listOf(preset.audioPreview1URL, preset.audioPreview2URL).forEach {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(it), ShadowMediaPlayer.MediaInfo(5000, 0))
        }
        val events = mutableListOf<String>()
        val player = PreviewSoundManager()
        player.addListener(object : MediaEventListener {
            override fun onPrepared() { events += "prepared" }
            override fun onStart() { events += "start" }
            override fun onProgress(position: Long, total: Long) { events += "progress" }
            override fun onComplete() { events += "complete" }
            override fun onStop() { events += "stop" }
            override fun onError(errorCode: Int, isPrepare: Boolean) { events += "error $errorCode" }
        })
        player.start(PreviewSoundManager.PreviewInfo("New", preset))
        repeat(30) {
            if ("progress" !in events) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
                Thread.sleep(100)
            }
        }
        assertTrue(events.toString(), "progress" in events)
        assertTrue(player.isPlaying)
        player.stopPreview()
        assertFalse(player.isPlaying)
        assertEquals(listOf("start", "prepared"), events.take(2))
    }

    /** J3 on a library card: a second tap stops a preview whose stream is still preparing, and the card shows it stopped. */
    @Test
    fun previewStoppedWhilePreparingShowsTheCardStopped() {
        // The streams never finish preparing here, as on a slow network.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(5000, -1) }
        val main = Robolectric.buildActivity(MainActivityDPM::class.java).setup().get()
        val library = main.supportFragmentManager.findFragmentByTag("library")!!
        fun card(v: View?): View? = when {
            (v?.parent as? View)?.id == R.id.category_list && v.findViewById<View>(R.id.previewIndicator)?.visibility == View.VISIBLE -> v
            v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { card(v.getChildAt(it)) }
            else -> null
        }
        val card = waitFor(30) { card(library.view) }
        val shade = card.findViewById<View>(R.id.equalizerBG)!!

        card.findViewById<View>(R.id.previewIndicator)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("preparing", View.VISIBLE, shade.visibility)
        assertTrue("preparing", card.scaleX > 1.0f)
        card.findViewById<View>(R.id.previewIndicator)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("stopped", View.GONE, shade.visibility)
        assertEquals("stopped", 1.0f, card.scaleX, 0f)
    }

    /** J4: a locked preset opens the unlock popup; Premium opens the subscriptions screen for it. */
    @Test
    fun lockedPresetPopupOpensPremium() {
        val repository = DrumPadMachineApplication.getInstance().sdkInitializer
        assertFalse(repository.isPresetAvailable(267))
        val main = Robolectric.buildActivity(MainActivityDPM::class.java).setup().get()
        PresetPopup.start(main, repository.getPresetInfo(267), null)
        val popup = Robolectric.buildActivity(PresetPopup::class.java, shadowOf(main).nextStartedActivity).setup().get()
        popup.findViewById<View>(R.id.unlock_all_btn)!!.performClick()
        val next = shadowOf(popup).nextStartedActivity
        assertEquals(SubscriptionInnerActivity::class.java.name, next.component!!.className)
        assertTrue(popup.isFinishing)
    }

    /**
     * J4 + J29 from the launcher on a device with Play services (so the SDK fetches the stand-in server's ads config), up
     * longer than the config client's 10 s throttle: "get sound" shows the cached rewarded video over the popup; watched
     * and closed, the preset is unlocked; a second preset's popup in the same session does the same.
     */
    @Test
    @Config(shadows = [PlayServicesOnDevice::class, AdvertisingIdOnDevice::class])
    fun rewardedVideoUnlocksThePreset() {
        val repository = DrumPadMachineApplication.getInstance().sdkInitializer
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11))
        val main = startFromLauncher(MainActivityDPM::class.java)
        for (id in listOf(267, 274)) {
            assertFalse(repository.isPresetAvailable(id))
            waitFor(30) { PromoHelper.isRewardedVideoCached().takeIf { it } }
            PresetPopup.start(main, repository.getPresetInfo(id), null)
            val intent = generateSequence { shadowOf(main).nextStartedActivity }.first { it.component?.className == PresetPopup::class.java.name }
            val popup = Robolectric.buildActivity(PresetPopup::class.java, intent).setup()
            popup.get().findViewById<View>(R.id.get_sound_btn)!!.performClick()
            waitFor(30) { closeAdScreen(popup).takeIf { it } }
            waitFor(30) { repository.isPresetAvailable(id).takeIf { it } }
            popup.pause().stop().destroy()
        }
    }

    /** J5 + J6: a free preset's card in the library downloads it from the content host; the main screen then opens its pads, which play its samples. */
    @Test
    fun freePresetCardDownloadsAndOpensItsPads() {
        val main = Robolectric.buildActivity(MainActivityDPM::class.java).setup().get()
        val library = main.supportFragmentManager.findFragmentByTag("library")!!
        fun card(v: View?): View? = when {
            v?.parent is RecyclerView && v.findViewById<TextView>(R.id.title)?.text?.toString() == "Free Groove" -> v
            v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { card(v.getChildAt(it)) }
            else -> null
        }
        waitFor(30) { card(library.view) }.performClick()
        fun next(cls: Class<*>) = waitFor(30) { shadowOf(main).nextStartedActivity?.takeIf { it.component?.className == cls.name } }
        Robolectric.buildActivity(DownloadingPresetPopup::class.java, next(DownloadingPresetPopup::class.java)).setup()
        val pads = openPads(next(PadsActivity::class.java)).get()
        assertEquals("Free Groove", pads.findViewById<TextView>(R.id.label)!!.text.toString())
        pads.pad(0).press()
        assertTrue(shadowOf(pads.pool).wasPathPlayed(AppHelpers.getDownloadsSubdir(main, "281") + "1.wav"))
    }
}
