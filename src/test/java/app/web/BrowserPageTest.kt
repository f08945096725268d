package app.web

import android.os.Looper
import android.webkit.WebView
import app.consent.ui.ConsentOpenMode
import com.lorrafen.consent2.R
import com.lorrafen.consent2.ui.base.navigation.LinkAction
import com.lorrafen.consent2.ui.consent.ConsentActivity
import org.junit.Assert.assertEquals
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

        var web: WebView? = null
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            web = activity.findViewById(R.id.webview)
            if (web?.let { shadowOf(it).lastLoadedUrl } != null) return@repeat
            Thread.sleep(50)
        }
        assertEquals(LinkAction.UrlAction.open_terms_url.url, shadowOf(web!!).lastLoadedUrl)

        // With no page history the browser leaves, and as the only screen it ends the flow.
        activity.onBackPressedDispatcher.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
    }
}
