package app.web

import android.os.Looper
import android.webkit.WebView
import app.consent.ui.ConsentOpenMode
import com.lorrafen.consent2.R
import com.lorrafen.consent2.ui.base.navigation.LinkAction
import com.lorrafen.consent2.ui.consent.ConsentActivity
import com.melvatia.drumpadmachine.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BrowserPageTest {

    @Test
    fun termsOpenInTheInAppBrowserAndBackClosesIt() {
        val intent = ConsentActivity.createIntent(RuntimeEnvironment.getApplication(), ConsentOpenMode.TERMS)
        val activity = Robolectric.buildActivity(ConsentActivity::class.java, intent).setup().get()

        val web = waitFor { activity.findViewById<WebView>(R.id.webview)?.takeIf { shadowOf(it).lastLoadedUrl != null } }
        assertEquals(LinkAction.UrlAction.open_terms_url.url, shadowOf(web).lastLoadedUrl)

        // With no page history the browser leaves, and as the only screen it ends the flow.
        activity.onBackPressedDispatcher.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun backWithPageHistoryGoesBackAndTheRecreatedScreenStaysOpen() {
        val intent = ConsentActivity.createIntent(RuntimeEnvironment.getApplication(), ConsentOpenMode.TERMS)
        val page = Robolectric.buildActivity(ConsentActivity::class.java, intent).setup()
        try {
            val web = waitFor { page.get().findViewById<WebView>(R.id.webview)?.takeIf { shadowOf(it).lastLoadedUrl != null } }
            // A link in the page that the client leaves to the WebView opens there. Robolectric's WebView keeps no
            // history of its own, so the two pages it would hold are put in it.
            val link = LinkAction.UrlAction.open_terms_url.url + "#contact"
            assertFalse(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, link))
            shadowOf(web).pushEntryToHistory(shadowOf(web).lastLoadedUrl)
            shadowOf(web).pushEntryToHistory(link)

            // Back goes to the previous page and keeps the browser open.
            page.get().onBackPressedDispatcher.onBackPressed()
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(1, shadowOf(web).goBackInvocations)
            assertFalse(page.get().isFinishing)

            // Rotated, the browser is rebuilt; the back press already handled is not handled again.
            page.recreate()
            shadowOf(Looper.getMainLooper()).idle()
            assertFalse("the recreated browser closed itself", page.get().isFinishing)
            val top = page.get().supportFragmentManager.fragments.lastOrNull()
            assertEquals("BrowserFragment", top?.javaClass?.simpleName)

            // On the first page now, the next back ends the flow.
            page.get().onBackPressedDispatcher.onBackPressed()
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue(page.get().isFinishing)
        } finally {
            // Gone, as after finish on a device, so the next screen gets the consent navigation.
            page.pause().stop().destroy()
        }
    }
}
