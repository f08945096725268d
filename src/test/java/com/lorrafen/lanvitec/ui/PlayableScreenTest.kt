package com.lorrafen.lanvitec.ui

import adid.AdIdProvider
import ads.campaign.CampaignType
import analytics4.Analytics
import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import app.config4.RemoteConfigManager
import app.lanvitec.analytics.CampaignEventLogger
import app.lanvitec.playable.PlayableJsBridge
import app.lifecycle.LifecycleModule
import app.meltezo.SharedPrefsLanviTecStorage
import app.playable.MainPlayableCampaignInfo
import app.playable.PlayableCampaignInfoImpl
import core.SdkFacade
import mainscreen.MainScreenPresenter
import network.ConnectionManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.StandInServer
import standin.setDeviceOnline
import java.nio.file.Files
import java.nio.file.Paths

@RunWith(RobolectricTestRunner::class)
class PlayableScreenTest {
    private val app = RuntimeEnvironment.getApplication()
    private val base = "https://cross-promo-provider.gamevendor.example/campaigns/demo/"

    private fun idle() = repeat(5) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }

    private fun find(v: View): WebView? = v as? WebView
        ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }

    @Test
    fun mainCampaignShowsItsCachedPageCountsTheImpressionAndClosesFromThePage() {
        setDeviceOnline(app)
        LifecycleModule.start(app)
        AdIdProvider.getWithContext(app)
        ConnectionManager.create(app)
        RemoteConfigManager.getInstanceWith(app)
        val server = StandInServer.start(Paths.get("stubs/standin/data"), Files.createTempDirectory("received"))
        try {
            val controller = (SdkFacade.getWithContext(app) as SdkFacade).delegate
            val info = MainPlayableCampaignInfo(1, 1, 3, PlayableCampaignInfoImpl("demo", "com.example.demo",
                base + "click", base + "pixel", CampaignType.MAIN, base + "index.html", emptyMap(),
                listOf(base + "index.html", base + "playable.js"), listOf(base + "landscape.css"), listOf(base + "portrait.css")))
            controller.getCacheController().cacheCampaigns(listOf(info))
            repeat(200) { if (!controller.getCacheController().isCampaignCached("demo")) { idle(); Thread.sleep(30) } }

            val host = Robolectric.buildActivity(Activity::class.java).setup().get()
            val storage = SharedPrefsLanviTecStorage(app)
            val campaign = MainScreenPresenter(info, CampaignEventLogger(info, storage, Analytics.getInstance()), storage, controller)
            assertTrue(campaign.show(host))

            val screen = Robolectric.buildActivity(LanviTecActivity::class.java, shadowOf(host).nextStartedActivity).setup()
            repeat(40) { if (find(screen.get().window.decorView)?.let { shadowOf(it).lastLoadedUrl } == null) idle() }
            val webView = find(screen.get().window.decorView)!!
            assertTrue(shadowOf(webView).lastLoadedUrl, shadowOf(webView).lastLoadedUrl.startsWith(base + "index.html"))
            repeat(40) { if (server.requests.none { it.endsWith("/pixel") }) idle() }
            assertEquals(1, storage.getImpressions("demo"))

            (shadowOf(webView).getJavascriptInterface("Android") as PlayableJsBridge).closeClick()
            repeat(10) { idle() }
            assertTrue(screen.get().isFinishing)
            assertNull(controller.getCurrentCampaign())
        } finally {
            server.stop()
        }
    }
}
