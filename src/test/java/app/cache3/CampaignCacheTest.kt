/*
 * Runs the campaign cache against a local server that serves files from stubs/standin/data. A
 * campaign is cached, the files requested from the server are checked, and a cached page is read
 * back. Then a second cache built on the same storage restores the campaign without any new
 * requests. The nested start() builds every cache from one shared SharedPrefsLanviTecStorage and
 * ConnectionManager, which is what lets the restarted cache find the earlier state. The device is
 * set online and the ad id provider is created before the server starts, and the server is stopped
 * in finally even when an assertion fails.
 */
package app.cache3

import ads.cache.CacheFactory
import ads.campaign.CampaignType
import app.lanvitec.CampaignErrorListener
import app.lanvitec.web.LanviTecRequestManager
import app.meltezo.SharedPrefsLanviTecStorage
import app.orientation.ContextOrientationProvider
import app.playable.CampaignCacheInfo
import app.playable.PlayableCampaignInfoImpl
import app.zenladex.CacheErrorCounter
import campaign.cache.CachePart
import com.melvatia.drumpadmachine.idleUntil
import kotlinx.coroutines.runBlocking
import network.ConnectionManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.StandInServer
import standin.setDeviceOnline
import java.nio.file.Files
import java.nio.file.Paths

@RunWith(RobolectricTestRunner::class)
class CampaignCacheTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Every campaign URL shares this prefix; requests are matched by their /campaigns/ part and by
     * the file name after the last slash.
     */
    private val base = "https://cross-promo-provider.gamevendor.example/campaigns/demo/"

    /**
     * Builds a MAIN campaign whose common files come from the caller, with one landscape and one
     * portrait stylesheet; every other argument is a fixed URL under the base.
     */
    private fun campaign(id: String, common: List<String>) = PlayableCampaignInfoImpl(id, "com.example.demo",
        base + "click", base + "pixel", CampaignType.MAIN, base + "index.html", emptyMap(),
        common, listOf(base + "landscape.css"), listOf(base + "portrait.css"))

    @Test
    fun campaignFilesComeFromTheServerIntoTheCache() {
        setDeviceOnline(app)
        adid.AdIdProvider.getWithContext(app)
        val server = StandInServer.start(Paths.get("stubs/standin/data"), Files.createTempDirectory("received"))
        try {
            val storage = SharedPrefsLanviTecStorage(app)
            val connection = ConnectionManager.create(app)
            fun start() = CacheFactory.create(app, connection, CacheErrorCounter(storage, object : CampaignErrorListener {
                override fun onError(campaign: CampaignCacheInfo, errorCode: Int?) {}
            }), LanviTecRequestManager(app, connection), ContextOrientationProvider(app), storage)
            val cache = start()

            assertFalse(cache.isCampaignCached("demo"))
            cache.cacheCampaigns(listOf(campaign("demo", listOf(base + "index.html", base + "playable.js"))))
            // Caching runs in the background, so the test idles, with 60 as its limit, until the
            // campaign reports itself cached.
            idleUntil(60) { cache.isCampaignCached("demo") }

            assertTrue(cache.isCampaignCached("demo"))
            // common part plus the part of the current (portrait) orientation only
            assertEquals(listOf("index.html", "playable.js", "portrait.css"), server.requests.filter { "/campaigns/" in it }.map { it.substringAfterLast('/') }.sorted())
            // loadCacheState suspends, hence runBlocking; the !! fails the test if no state was
            // stored for the id.
            val state = runBlocking { cache.cacheState.loadCacheState("demo") }!!
            val page = state.getResourcesFor(CachePart.CommonPart)!!.let { res ->
                runBlocking { cache.cacheState.resolveCampaignFile(res, base + "index.html") }!!
            }
            // The resolved file is local and holds the served page's text, so the content itself
            // was stored, not only the state.
            assertTrue(page.readText().contains("Demo playable"))

            // At the next start the cache restores the campaign from its files, asking the server for nothing.
            val restarted = start()
            idleUntil(60) { restarted.isCampaignCached("demo") }
            assertTrue(restarted.isCampaignCached("demo"))
            // The count is still three, so the restarted cache sent no requests of its own.
            assertEquals(3, server.requests.count { "/campaigns/" in it })
        } finally {
            server.stop()
        }
    }
}
