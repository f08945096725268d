/*
 * Starts the app's launch activity against the config server and clicks through each consent page
 * the splash shows, until the splash starts its next activity. It then logs 50 batch events and
 * waits for a pack request to the events host that contains them. The shadows provide Play
 * Services and an advertising id, so the device can be identified.
 */
package analytics.events3

import android.app.Activity
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.melvatia.drumpadmachine.idleUntil
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.AdvertisingIdOnDevice
import standin.PlayServicesOnDevice
import standin.withConfigServer

/** J20: with consent given at splash and the device identified, events the app logs reach the events server in a pack. */
@RunWith(RobolectricTestRunner::class)
class EtsUploadTest {

    @Test
    @Config(shadows = [PlayServicesOnDevice::class, AdvertisingIdOnDevice::class])
    fun loggedEventsAreUploaded() {
        withConfigServer { server ->
            val app = RuntimeEnvironment.getApplication()
            // The launcher intent names the splash activity class, which is then loaded by name.
            val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
            @Suppress("UNCHECKED_CAST")
            val splash = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
            // The user accepts each consent page the splash shows.
            val accepted = mutableSetOf<Fragment>()
            idleUntil(30) {
                val page = (splash as? FragmentActivity)?.supportFragmentManager?.fragments?.lastOrNull { it.isVisible }
                // add() returns false for a page already clicked, so each page is clicked at most
                // once.
                if (page != null && accepted.add(page)) {
                    // If the page has no secondary button yet, it is removed from the set so a
                    // later round tries it again.
                    page.view?.findViewById<View>(com.lorrafen.consent2.R.id.secondary_button)?.performClick() ?: accepted.remove(page)
                }
                // The loop ends once the splash has started another activity.
                shadowOf(splash).peekNextStartedActivity() != null
            }
            // Batch events go in one pack once 50 are stored.
            repeat(50) { analytics.Analytics.logEvent("app_settings_click") }
            // Waits up to 40 rounds for any /pack body naming the event. The assertion repeats the
            // check and prints all requests if it fails.
            idleUntil(40) { server.received("events.example", "/pack").any { "app_settings_click" in it } }
            assertTrue(server.requests.toString(), server.received("events.example", "/pack").any { "app_settings_click" in it })
        }
    }
}
