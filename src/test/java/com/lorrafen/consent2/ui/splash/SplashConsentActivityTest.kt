/*
 * Drives SplashConsentActivity through a first start in the EU with both consents unknown, and
 * then through a later start. A subclass registers an extra splash flow in onCreate and counts its
 * onBeforeFinish calls. This shows that accepting consent alone does not finish the splash; it
 * finishes only after that flow is marked finished. The consent pages are fragments in
 * R.id.content, and the test clicks their secondary buttons and polls the main looper between
 * steps.
 */
package com.lorrafen.consent2.ui.splash

import android.os.Looper
import android.widget.Button
import androidx.fragment.app.Fragment
import app.consent5.ConsentState
import app.gdpr.ConsentStatus
import app.sync.RegionCode
import com.lorrafen.consent2.R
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
    /**
     * This flow stays unfinished until markFinished is called, so it holds the splash open after
     * consent is given.
     */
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

    /** Runs the main looper until [done] holds (the flow starts after a one-second wait off the main thread). */
    private fun idleUntil(done: () -> Boolean) {
        // Polls at most 100 times with 50 ms sleeps, about five seconds in all, and returns
        // without failing; the caller's own assertion reports a timeout.
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(50)
        }
    }

    /**
     * Returns the fragment in R.id.content only while it is visible, so it is null once no page is
     * on screen.
     */
    private fun GateSplashActivity.page(): Fragment? =
        supportFragmentManager.findFragmentById(R.id.content)?.takeIf { it.isVisible }

    @Test
    fun firstStartShowsTheConsentPagesAndTheSplashGoesOnAfterAccepting() {
        // The region and both consents are set on the singleton before the activity is built, so
        // the first start sees an EU user who has decided nothing.
        val manager = ConsentManager.getInstance(RuntimeEnvironment.getApplication())
        manager.applies.getRegion().set(RegionCode.EU)
        manager.easyConsent.setState(ConsentState.UNKNOWN)
        manager.adsConsent.setState(ConsentStatus.UNKNOWN)

        val splash = Robolectric.buildActivity(GateSplashActivity::class.java).setup().get()
        idleUntil { splash.page() is app.consent2.ConsentFragment }
        assertTrue(splash.page() is app.consent2.ConsentFragment)

        // Terms page: accepting stores the terms consent; in the EU the ads page follows.
        splash.page()!!.requireView().findViewById<Button>(R.id.secondary_button)!!.performClick()
        // The ads page is taken as the last fragment added, not the one in R.id.content.
        idleUntil { splash.supportFragmentManager.fragments.lastOrNull() is consent.ui.ConsentFragment }
        assertEquals(ConsentState.ACCEPTED, manager.easyConsent.getState())
        val adsPage = splash.supportFragmentManager.fragments.last()
        shadowOf(Looper.getMainLooper()).idle()
        adsPage.requireView().findViewById<Button>(R.id.secondary_button)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(ConsentStatus.ACCEPTED, manager.adsConsent.getState())
        // Consent is given, but a registered flow (ads init) is still running.
        assertFalse(splash.isFinishing)

        splash.adsFlow.markFinished()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(splash.isFinishing)
        // onBeforeFinish runs exactly once on the way to finishing.
        assertEquals(1, splash.beforeFinishCalls)

        // A later start asks nothing and passes once its flows are done.
        val later = Robolectric.buildActivity(GateSplashActivity::class.java).setup().get()
        // Consent was accepted above, so this start shows no page and finishes as soon as its own
        // flow is marked done.
        later.adsFlow.markFinished()
        idleUntil { later.isFinishing }
        assertTrue(later.isFinishing)
        assertEquals(null, later.page())
    }
}
