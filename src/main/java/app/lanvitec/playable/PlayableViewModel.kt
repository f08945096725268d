/*
 * Drives a cached playable ad screen: on creation it loads cached files through the repository,
 * then either stores a web client and target orientation or requests a close with only the close
 * button showing. The screen observes uiState for visibility and orientation and collects
 * eventFlow for close and click events. Showing waits for onReadyToShowCampaign after a successful
 * load. Closing goes through closeIfAllowed, which permits it only for main campaigns, after a
 * reward, or after a load or page error.
 */
package app.lanvitec.playable

import android.content.pm.ActivityInfo
import android.webkit.WebViewClient
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import ads.campaign.Campaign
import ads.campaign.CampaignType
import app.network.ApiResult
import app.orientation.ScreenOrientation
import app.playable.PlayableCampaignInfo
import app.scope.SingleRunner
import lanvitec.log.LanviTecLog
import lanvitec.tracker.LanviTecTracker
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import webcache.CacheWebViewClient
import webcache.WebViewCallback

internal class PlayableViewModel(
    private val campaign: Campaign,
    private val repository: PlayableViewModelRepository,
    private val tracker: LanviTecTracker,
) : ViewModel() {

    private val ctaEvents = SingleRunner<Unit>()

    private val mutableUiState = MutableStateFlow(
        PlayableUiState(
            webViewVisible = false,
            closeButtonVisible = false,
            orientation = null
        )
    )

    val uiState: StateFlow<PlayableUiState> = mutableUiState

    private val events = Channel<PlayableEvent>(Channel.Factory.BUFFERED)

    val eventFlow: Flow<PlayableEvent> = events.receiveAsFlow()

    /**
     * Assigned only when cache data loads, so reading it before that or after a failed load throws
     * UninitializedPropertyAccessException.
     */
    lateinit var webViewClient: WebViewClient

    private val campaignInfo: PlayableCampaignInfo
        get() = campaign.info as PlayableCampaignInfo

    /**
     * Read at construction, so a campaign whose info is not PlayableCampaignInfo fails here with
     * ClassCastException.
     */
    val cacheKey: String = campaignInfo.toUrlString()

    private var pendingShow = false

    /**
     * Main campaigns may close at any time; other types need onReward or an error first.
     */
    private var closeAllowed = campaign.type == CampaignType.MAIN

    private var closeRequested = false

    /**
     * Guards campaign.onClosed so that closeIfAllowed and onCleared between them call it at most
     * once.
     */
    private var closed = false

    init {
        val callback = object : WebViewCallback {
            // A page error sets the same state as a missing cache, so the user can still leave a
            // non-rewarded campaign.
            override fun onPageError() {
                closeRequested = true
                mutableUiState.value = mutableUiState.value.copy(
                    webViewVisible = false,
                    closeButtonVisible = true,
                )
            }
        }

        viewModelScope.launch {
            val cacheData = repository.getCacheData(
                campaignInfo = campaignInfo,
                cacheKey = cacheKey
            )

            if (cacheData != null) {
                val orientation = when (cacheData.orientation) {
                    // The sensor variants let the device turn 180 degrees within the cached
                    // orientation.
                    ScreenOrientation.PORTRAIT -> ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                    ScreenOrientation.LANDSCAPE -> ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                }
                webViewClient = CacheWebViewClient(callback, cacheData)

                LanviTecLog.logInfo(
                    "[Show] Show ${campaignInfo.id}. Orientation ${cacheData.orientation}"
                )
                // The web view becomes visible only after onReadyToShowCampaign sees this flag.
                pendingShow = true

                mutableUiState.value = mutableUiState.value.copy(
                    orientation = orientation
                )
            } else {
                LanviTecLog.logSevere("[Show] Failed: cache data for ${campaignInfo.id} is null")
                closeRequested = true
                mutableUiState.value = mutableUiState.value.copy(
                    webViewVisible = false,
                    closeButtonVisible = true,
                )
            }
        }
    }

    private fun closeIfAllowed() {
        if (!closed && (closeAllowed || closeRequested)) {
            closed = true
            campaign.onClosed()
            // send suspends, so it is launched; the channel is buffered, so the event waits if
            // nothing is collecting yet.
            viewModelScope.launch { events.send(PlayableEvent.CloseEvent) }
        }
    }

    /**
     * Reports the close without sending CloseEvent, since the screen is already going away.
     */
    override fun onCleared() {
        if (!closed) {
            campaign.onClosed()
            closed = true
        }
        super.onCleared()
    }

    fun onCloseClicked() = closeIfAllowed()

    fun onBackPressed() = closeIfAllowed()

    fun onCtaClick() {
        viewModelScope.launch {
            // A ClickEvent is sent only when click tracking returns ApiResult.Success, and it
            // carries that result's data.
            ctaEvents.joinOrRun {
                campaign.onClicked()
                val trackResult = tracker.trackClick(campaignInfo)
                if (trackResult is ApiResult.Success) {
                    events.send(PlayableEvent.ClickEvent(trackResult.data))
                }
            }
        }
    }

    fun onReadyToShowCampaign() {
        LanviTecLog.logFine("[Show] Ready to show. Show campaign: $pendingShow")
        viewModelScope.launch {
            // Clearing the flag first makes the impression and onShown happen once; a call before
            // loading finishes does nothing, and a later call still shows.
            if (pendingShow) {
                pendingShow = false
                mutableUiState.value = mutableUiState.value.copy(
                    webViewVisible = true
                )
                tracker.trackImpression(campaignInfo)
                campaign.onShown()
            }
        }
    }

    fun onReward() {
        campaign.onReward()
        // After a reward, back presses and the close button can end any campaign type.
        closeAllowed = true
    }
}
