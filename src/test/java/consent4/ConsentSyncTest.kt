package consent4

import android.app.Activity
import com.melvatia.drumpadmachine.idleUntil
import org.junit.Assert.assertEquals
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
            setDeviceOnline(app)
            // The app starts from its launcher; the user accepts the terms, then accepts the ads page.
            val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
            @Suppress("UNCHECKED_CAST")
            val splash = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
            waitForNextActivity(splash)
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
}
