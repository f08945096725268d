/*
 * Opens the privacy settings and the ad preferences from the More tab of the main activity in the
 * EU, checking that each page has text and that the splash view is hidden. For the settings page,
 * the test fetches the WebView's URL itself with the recorded headers. It then reports the
 * finished load to the WebViewClient so the view becomes visible, and follows the do-not-sell link
 * to set the CCPA opt-out. For the ad preferences, it scrolls the list until a purpose row and the
 * partners row appear, opens each one and goes back. Each ConsentActivity is built from the intent
 * its click started.
 */
package app.ads

import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.sync.RegionCode
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.lorrafen.consent2.R
import com.lorrafen.consent2.ui.consent.ConsentActivity
import com.melvatia.drumpadmachine.MainActivityDPM
import com.melvatia.drumpadmachine.activities.fragments.MoreFragment
import com.melvatia.drumpadmachine.idleUntil
import com.melvatia.drumpadmachine.waitFor
import consent6.ConsentManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import standin.AdvertisingIdOnDevice
import standin.PlayServicesOnDevice
import standin.standInDataInTheEu
import standin.texts
import standin.webViewIn
import standin.withConfigServer
import java.net.URL

/**
 * J24 from More in the EU: the privacy settings (the consent server's page, loaded and shown, and its do-not-sell
 * link) and the ad preferences (a purpose's learn more, partners) show their words, over no splash.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PlayServicesOnDevice::class, AdvertisingIdOnDevice::class])
class PrivacyPagesFromMoreTest {


    /**
     * The last fragment added, taken as the page on top.
     */
    private fun ConsentActivity.top() = supportFragmentManager.fragments.lastOrNull()

    /**
     * Idles after back so the fragment pop or the finish takes effect before the next check.
     */
    private fun ConsentActivity.back() {
        onBackPressedDispatcher.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun pagesOpenedFromMoreShowTheirWordsAndBackReturnsToMore() = withConfigServer(standInDataInTheEu()) {
        val app = RuntimeEnvironment.getApplication()
        ConsentManager.getInstance(app).applies.getRegion().set(RegionCode.EU)
        val main = Robolectric.buildActivity(MainActivityDPM::class.java).setup().get()
        main.findViewById<BottomNavigationView>(R.id.bottom_navigation)!!.selectedItemId = R.id.menu_more
        val more = waitFor { main.supportFragmentManager.fragments.filterIsInstance<MoreFragment>().firstOrNull()?.view }
        // Clearing first makes nextStartedActivity the intent from this click, not an older one.
        fun open(action: Int): ActivityController<ConsentActivity> {
            shadowOf(app).clearNextStartedActivities()
            more.findViewById<View>(action)!!.performClick()
            val page = Robolectric.buildActivity(ConsentActivity::class.java, shadowOf(app).nextStartedActivity).setup()
            assertEquals(View.GONE, page.get().findViewById<View>(R.id.app_splash)!!.visibility)
            return page
        }

        val settingsPage = open(R.id.action_ps)
        val settings = settingsPage.get()
        idleUntil { settings.top()?.javaClass?.simpleName == "PrivacySettingsFragment" }
        assertTrue(texts(settings.top()!!.requireView()).isNotEmpty())
        // The WebView asks the stand-in consent server for the page with the consent headers; loaded, it shows.
        val web = waitFor { webViewIn(settings.top()!!.requireView())?.takeIf { shadowOf(it).lastLoadedUrl != null } }
        val url = shadowOf(web).lastLoadedUrl
        // The shadowed WebView only records the URL and headers, so the page is fetched here with
        // the same headers.
        val html = URL(url).openConnection().run {
            shadowOf(web).lastAdditionalHttpHeaders.forEach(::setRequestProperty)
            getInputStream().reader().readText()
        }
        // Reporting the finished load is what lets the page make the WebView visible.
        shadowOf(web).webViewClient.onPageFinished(web, url)
        idleUntil { web.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, web.visibility)
        // Its do-not-sell link stores the user's CCPA choice.
        val ccpa = ConsentManager.getInstance(app).controller.ccpa
        assertFalse(ccpa.getState().isOptOut)
        val link = Regex("href=\"([^\"]+)\">Do not sell my data<").find(html)!!.groupValues[1]
        // true means the client handled the link itself instead of loading it.
        assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, link))
        assertTrue(ccpa.getState().isOptOut)
        settings.back()
        assertTrue(settings.isFinishing)
        // The settings activity is taken through the rest of its lifecycle before the next page is
        // opened.
        settingsPage.pause().stop().destroy()

        // A purpose's learn more and the partners entry have words, and each opens its page; back comes back.
        val prefs = open(R.id.action_pps).get()
        // Each entry gives the row holder type, the view to click in it, and the simple name of
        // the fragment it should open.
        for ((holder, id, page) in listOf(
            Triple(PurposesAdapter.SinglePurposeViewHolder::class.java, consent6.R.id.v_o, "PurposeLearnMoreFragment"),
            Triple(PurposesAdapter.ButtonViewHolder::class.java, R.id.partners, "PartnersFragment"),
        )) {
            var rows = emptyList<RecyclerView.ViewHolder>()
            // Up to 20 rounds; each round that does not find the row scrolls the list by half its
            // height so more rows get bound.
            idleUntil(20) {
                val list = (prefs.top() as? AdPrefsFragment)?.view?.findViewById<RecyclerView>(R.id.list)
                rows = list?.let { (0 until it.childCount).map { i -> it.getChildViewHolder(it.getChildAt(i)) } }.orEmpty()
                rows.any { holder.isInstance(it) }.also { found -> if (!found) list?.scrollBy(0, list.height / 2) }
            }
            val entry = rows.firstOrNull { holder.isInstance(it) }?.itemView?.findViewById<View>(id)
            // If the entry is missing, the message names the top fragment and the holder types
            // seen.
            assertNotNull("${prefs.top()} ${rows.map { it.javaClass.simpleName }}", entry)
            entry!!
            assertTrue(texts(entry).isNotEmpty())
            entry.performClick()
            idleUntil { prefs.top()?.javaClass?.simpleName == page && prefs.top()!!.view != null }
            assertTrue(page, texts(prefs.top()!!.requireView()).isNotEmpty())
            prefs.back()
        }
        prefs.back()
        assertTrue(prefs.isFinishing)
    }
}
