package com.lorrafen.consent2.ui.splash

import android.os.Looper
import app.consent5.ConsentState
import app.sync.RegionCode
import consent6.ConsentManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

internal class GateSplashActivity : SplashConsentActivity() {
    var beforeFinishCalls = 0
    val adsFlow = MutableSplashFlowObservable("ads")

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        registerSplashFlow(adsFlow)
    }

    override fun onBeforeFinish() {
        beforeFinishCalls++
    }
}

@RunWith(RobolectricTestRunner::class)
class SplashConsentActivityTest {

    @Test
    fun splashGatePassesOnceConsentIsGivenAndEveryFlowFinished() {
        val manager = ConsentManager.getInstance(RuntimeEnvironment.getApplication())
        manager.applies.getRegion().set(RegionCode.OTHER)
        manager.easyConsent.setState(ConsentState.UNKNOWN)

        val splash = Robolectric.buildActivity(GateSplashActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(splash.isFinishing)

        manager.controller.completeConsent()
        shadowOf(Looper.getMainLooper()).idle()
        // Consent is given, but a registered flow (ads init) is still running.
        assertFalse(splash.isFinishing)

        splash.adsFlow.markFinished()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(splash.isFinishing)
        assertEquals(1, splash.beforeFinishCalls)
    }
}
