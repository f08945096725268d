package consent4

import android.app.Activity
import com.lorrafen.consent2.R
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.melvatia.drumpadmachine.idleUntil
import org.apache.commons.io.FileUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import android.os.Looper
import java.time.Duration
import standin.StandInServer
import standin.setDeviceOnline
import java.io.File
import java.nio.file.Files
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
    fun consentAcceptedAtTheStartInTheEuIsSentToTheConsentServerAndItsStringsKept() {
        // The consent server answers this device that consent applies (EU); the rest is the project's own data.
        val data = Files.createTempDirectory("standin-eu")
        FileUtils.copyDirectory(File("stubs/standin/data"), data.toFile())
        val applies = data.resolve("consent.vendor.example/api/v2/applies.headers")
        Files.writeString(applies, Files.readString(applies).replace("X-Easy-Applies: 0", "X-Easy-Applies: 1"))
        val server = StandInServer.start(data, Files.createTempDirectory("consent-sync"))
        try {
            val app = RuntimeEnvironment.getApplication()
            setDeviceOnline(app)
            // The app starts from its launcher; the user accepts the terms, then accepts the ads page.
            val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
            @Suppress("UNCHECKED_CAST")
            val splash = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
            val accepted = mutableSetOf<Fragment>()
            val posted = { server.received("consent.vendor.example", "/api/v2/applies") }
            for (i in 0 until 200) {
                val page = (splash as FragmentActivity).supportFragmentManager.fragments.lastOrNull { it.isVisible && it.view != null }
                if (page != null && accepted.add(page)) page.view?.findViewById<View>(R.id.secondary_button)?.performClick() ?: accepted.remove(page)
                if (posted().any { "\"vendor_list_version\":3" in it }) break
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
                Thread.sleep(80)
            }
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
