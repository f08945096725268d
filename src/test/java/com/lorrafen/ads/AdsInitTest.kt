package com.lorrafen.ads

import android.app.Activity
import android.os.Looper
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * J26: the ads module as the app starts it (LorrafenAds.getAds from the Application's initSdk) finishes its
 * init once an activity is in front, whatever the outcome, and its API answers afterwards.
 * Pending until AdsManagerImpl is in the build (it waits on app/ads/setup/AdsManager).
 */
@RunWith(RobolectricTestRunner::class)
class AdsInitTest {

    @Test
    fun adsInitCompletesOnceTheAppIsInFront() {
        val app = RuntimeEnvironment.getApplication()
        var done = false
        LorrafenAds.getAds(app).subscribe { done = true }
        Robolectric.buildActivity(Activity::class.java).setup()
        repeat(60) {
            if (done) return@repeat
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            Thread.sleep(50)
        }
        assertTrue("ads init did not complete", done)
        assertTrue(AdsManagerImpl.getInstance().getHeight() >= 0)
    }
}
