package com.lorrafen.consent2.ui.consent

import android.os.Looper
import app.consent5.ConsentState
import app.sync.RegionCode
import consent6.ConsentManager
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ConsentActivityTest {

    @Test
    fun flowFinishesOnceConsentIsGiven() {
        val manager = ConsentManager.getInstance(RuntimeEnvironment.getApplication())
        manager.applies.getRegion().set(RegionCode.OTHER)
        manager.easyConsent.setState(ConsentState.UNKNOWN)

        val activity = Robolectric.buildActivity(ConsentActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(activity.isFinishing)

        manager.controller.completeConsent()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
    }
}
