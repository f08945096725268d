package consent4

import android.app.Activity
import com.melvatia.drumpadmachine.idleUntil
import consent6.ConsentManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.AdvertisingIdOnDevice
import standin.PlayServicesOnDevice
import standin.StandInServer
import standin.standInDataInTheEu
import standin.waitForNextActivity
import standin.setDeviceOnline
import java.nio.file.Files
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(
    shadows = [PlayServicesOnDevice::class, AdvertisingIdOnDevice::class],
    instrumentedPackages = ["com.google.android.gms.common", "com.google.android.gms.ads.identifier"]
)
class ConsentSyncTest {

    @Test
    fun consentAcceptedAtTheStartInTheEuIsSentToTheConsentServerAndItsStringsKept() {
        // The consent server answers this device that consent applies (EU); the rest is the project's own data.
        val server = StandInServer.start(standInDataInTheEu(), Files.createTempDirectory("consent-sync"))
        try {
            val app = RuntimeEnvironment.getApplication()
            startOnlineFromTheLauncher()
            val posted = { server.received("consent.vendor.example", "/api/v2/applies") }
            idleUntil(50) { posted().any { "\"vendor_list_version\":3" in it } }
            val body = posted().last()
            assertTrue(body, body.contains("\"vendor_list_version\":3"))
            assertTrue(body, body.contains("\"consent_easy\":{\"state\":1"))
            assertTrue(body, body.contains("\"applies\":1"))
            // The strings the server answers with are kept where the ad SDKs read them.
            val prefs = app.getSharedPreferences(app.packageName + "_preferences", 0)
            idleUntil { prefs.getString("IABUSPrivacy_String", null) != null }
            assertEquals("CQstandinTCF", prefs.getString("IABTCF_TCString", null))
            assertEquals("1YNN", prefs.getString("IABUSPrivacy_String", null))
        } finally {
            server.stop()
        }
    }

    /** Find 25: the ads page accepted while the server's vendor list can't be loaded is not recorded against the older cached list. */
    @Test
    // All of gms instrumented: a sandbox of its own, so the app's singletons (the consent given) are not shared with the case above.
    @Config(instrumentedPackages = ["com.google.android.gms"])
    fun consentAcceptedWhileTheVendorListCannotBeLoadedIsNotRecordedOnAnOutdatedList() {
        // The consent server (EU) names vendor list version 3 but its vendor list can't be loaded; the app has its
        // embedded list, of the same specification and version 1.
        val data = standInDataInTheEu().also { Files.delete(it.resolve("consent.vendor.example/api/v2/vendor_list")) }
        val server = StandInServer.start(data, Files.createTempDirectory("consent-sync"))
        try {
            val app = RuntimeEnvironment.getApplication()
            startOnlineFromTheLauncher()
            // Accepting stores the partner decision after the vendor list state, when the list is loaded.
            val gdpr = ConsentManager.getInstance(app).getGdprConsentManager()
            assertTrue(idleUntil { gdpr.adsPartnerListStateInfo != null })
            assertNull(gdpr.vendorListStateInfo)
        } finally {
            server.stop()
        }
    }

    /** The device is online and the app starts from its launcher; the user accepts the terms, then the ads page. */
    private fun startOnlineFromTheLauncher() {
        val app = RuntimeEnvironment.getApplication()
        setDeviceOnline(app)
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val splash = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
        waitForNextActivity(splash)
    }
}
