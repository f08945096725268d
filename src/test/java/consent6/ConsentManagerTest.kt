package consent6

import app.consent5.ConsentState
import app.sync.RegionCode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ConsentManagerTest {

    @Test
    fun consentIsStoredAndHandedToAdNetworks() {
        val manager = ConsentManager.getInstance(RuntimeEnvironment.getApplication())
        manager.easyConsent.setState(ConsentState.UNKNOWN)
        manager.adsConsent.setState(app.gdpr.ConsentStatus.UNKNOWN)
        manager.applies.getRegion().set(RegionCode.EU)
        val statuses = manager.consentAdsObservable().test()
        val flow = manager.awaitConsent().test()
        // Analytics SDKs get their consent flags only once the flow has finished.
        val analytics = manager.observeConsentStates().test()

        assertEquals(ConsentRequestState.SHOW_EASY_CONSENT, manager.controller.consentRequestState.blockingFirst())
        manager.controller.completeConsent()
        // In the EU the ads page follows the terms; until it is accepted no network gets personal data.
        assertEquals(ConsentRequestState.SHOW_ADS_CONSENT, manager.controller.consentRequestState.blockingFirst())
        flow.assertNotComplete()
        analytics.assertNoValues()
        assertFalse(statuses.values().last().isNetworkAllowed("admob"))

        // The IAB TCF string a CMP writes to the default preferences is handed on with the status.
        val app = RuntimeEnvironment.getApplication()
        app.getSharedPreferences(app.packageName + "_preferences", 0).edit().putString("IABTCF_TCString", "CPtest").commit()
        manager.controller.applyConsent()
        flow.assertComplete()
        // Accepting the ads page accepts the analytics list too.
        assertEquals(true, analytics.values().last()[analytics4.AnalyticsSdk.ETS])
        assertTrue(analytics.values().last().values.all { it })
        val status = statuses.values().last()
        assertEquals("CPtest", status.tcfString)
        assertTrue(status.isGdprApplies)
        assertTrue(status.isNetworkAllowed("admob"))
        // Stored: a store reading the same preferences sees the decision.
        assertTrue(manager.adsConsent.hasConsentGiven())
        assertTrue(manager.isConsentRequired())
    }
}
