/*
 * Hosts a Compose playable screen for the cross-promo campaign that is current in the SDK. launch
 * passes only the campaign id. onCreate looks up the current campaign controller and finishes with
 * a log entry if the id is missing, differs from that controller's campaign, or belongs to a
 * campaign that is not playable. Otherwise it renders PlayableScreen inside the theme, with
 * LanviTecActivityCallbacks as its navigator.
 */
package com.lorrafen.lanvitec.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.material.Surface
import androidx.compose.ui.Modifier
import androidx.activity.ComponentActivity
import app.callback.Listener
import app.playable.CampaignInfo
import app.playable.PlayableCampaignInfo
import core.SdkFacade
import app.ext.hideSystemUi
import app.ext.openLink
import promo.CrossPromoController
import lanvitec.log.LanviTecLog
import app.lanvitec.playable.PlayableScreen
import lanvitec.theme.LanviTecTheme
import androidx.compose.foundation.layout.fillMaxSize

internal class LanviTecActivity : ComponentActivity() {

    companion object {

        fun launch(context: Context, campaign: CampaignInfo) {
            val intent = Intent(context, LanviTecActivity::class.java)
            intent.putExtra("campaign_id", campaign.id)
            context.startActivity(intent, null)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val campaignId = intent.getStringExtra("campaign_id")
        // Both casts use as, so a facade or delegate of another type throws ClassCastException
        // here, before any of the checks below.
        val controller = ((SdkFacade.getDefault() as SdkFacade).delegate as CrossPromoController).getCurrentCampaign()

        if (campaignId.isNullOrEmpty()) {
            LanviTecLog.log("Can't show LanviTec, campaign not found")
            finish()
            return
        }

        // A stale intent whose campaign is no longer current stops here, for example id a while
        // the controller holds campaign b.
        if (controller == null || controller.info.id != campaignId) {
            LanviTecLog.log("Can't show LanviTec, invalid controller state")
            finish()
            return
        }

        if (controller.info !is PlayableCampaignInfo) {
            LanviTecLog.log("Can't show LanviTec, unknown campaign type")
            finish()
            return
        }

        val playableCallback = LanviTecActivityCallbacks()
        setContent {
            LanviTecTheme {
                Surface(modifier = Modifier.fillMaxSize()) {

                    PlayableScreen(
                        navigator = playableCallback,
                        campaign = controller
                    )
                }
            }
        }
    }

    private inner class LanviTecActivityCallbacks : Listener {

        override fun onReady() {
            finish()
        }

        override fun onMessage(link: String) {
            openLink(link)
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume so the system bars stay hidden after returning from another app,
        // such as a link opened by onMessage.
        hideSystemUi()
    }
}
