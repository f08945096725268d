package consent4

import android.os.Looper
import app.consent5.ConsentState
import app.sync.RegionCode
import consent6.ConsentManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.StandInServer
import standin.setDeviceOnline
import java.nio.file.Files
import java.nio.file.Paths
import android.content.Context
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.common.GoogleApiAvailabilityLight
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/** A device with Play services: available, and an ad id with tracking allowed. */
@Implements(GoogleApiAvailabilityLight::class)
class ShadowPlayServices {
    @Implementation
    fun isGooglePlayServicesAvailable(context: Context): Int = 0
}

@Implements(AdvertisingIdClient::class)
class ShadowAdvertisingIdClient {
    companion object {
        @JvmStatic
        @Implementation
        fun getAdvertisingIdInfo(context: Context): AdvertisingIdClient.Info = AdvertisingIdClient.Info("ad-id-1", false)
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(
    shadows = [ShadowPlayServices::class, ShadowAdvertisingIdClient::class],
    instrumentedPackages = ["com.google.android.gms.common", "com.google.android.gms.ads.identifier"]
)
class ConsentSyncTest {

    @Test
    fun consentChangeIsSentToTheConsentServerAndItsStringsKept() {
        val received = Files.createTempDirectory("consent-sync")
        val server = StandInServer.start(Paths.get("stubs/standin/data"), received)
        try {
            val app = RuntimeEnvironment.getApplication()
            setDeviceOnline(app)
            val manager = ConsentManager.getInstance(app)
            manager.applies.getRegion().set(RegionCode.OTHER)
            manager.easyConsent.setState(ConsentState.UNKNOWN)
            manager.consentSync

            // The user accepts the terms; after the 1 s debounce the state goes to the consent server.
            manager.controller.completeConsent()
            val prefs = app.getSharedPreferences(app.packageName + "_preferences", 0)
            repeat(300) {
                if (prefs.getString("IABUSPrivacy_String", "").isNullOrEmpty()) { Thread.sleep(25); shadowOf(Looper.getMainLooper()).idle() }
            }
            val host = server.requests.first { it.startsWith("POST") }.split(" ")[1]
            val body = server.received(host, "/api/v2/applies").single()
            assertTrue(body, body.contains("\"consent_easy\":{\"state\":1"))
            assertTrue(body, body.contains("\"applies\":0"))
            // The strings the server answers with are kept where the ad SDKs read them.
            assertEquals("CQstandinTCF", prefs.getString("IABTCF_TCString", null))
            assertEquals("1YNN", prefs.getString("IABUSPrivacy_String", null))
        } finally {
            server.stop()
        }
    }
}
