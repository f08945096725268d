/*
 * Renders a playable campaign as a full-screen WebView with a close button. The view model drives
 * what is shown through uiState. One-shot events from eventFlow are forwarded to the Listener:
 * clicks go to onMessage and close goes to onReady. When the state supplies an orientation, the
 * screen is locked to it and onReadyToShowCampaign fires; the previous orientation is restored
 * when the lock leaves composition.
 */
package app.lanvitec.playable

import android.annotation.SuppressLint
import android.app.Activity
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.material.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import ads.campaign.Campaign
import app.callback.Listener
import app.ext.findActivity
import lifecycle2.observeWithLifecycle
import androidx.compose.runtime.LaunchedEffect
import webcache.PosterChromeClient

/**
 * Fill the screen with WebView.
 *
 * @param modifier The modifier to apply to this layout.
 * @param viewModel The view model associated with the screen.
 */
@Composable
internal fun PlayableScreen(
    modifier: Modifier = Modifier,
    navigator: Listener,
    campaign: Campaign,
    viewModel: PlayableViewModel = viewModel(
        factory = PlayableViewModelFactory(
            LocalContext.current,
            campaign
        )
    )
) {
    val playableEvent = viewModel.eventFlow

    val lifecycleOwner = LocalLifecycleOwner.current

    // Keyed on the lifecycle owner, so collection restarts only if the owner changes.
    LaunchedEffect(lifecycleOwner) {
        lifecycleOwner.observeWithLifecycle(playableEvent, Lifecycle.State.STARTED) { event ->
            when (event) {
                is PlayableEvent.ClickEvent -> navigator.onMessage(event.message)
                is PlayableEvent.CloseEvent -> navigator.onReady()
            }
        }
    }

    val state by viewModel.uiState.collectAsState()

    // A null orientation means no lock, and onReadyToShowCampaign is then never called from here.
    state.orientation?.let {
        LockScreenOrientation(it) { viewModel.onReadyToShowCampaign() }
    }

    // System back takes the same path as the close button.
    BackHandler {
        viewModel.onCloseClicked()
    }

    // Hiding the WebView drops it from composition, which destroys it. Showing it again creates
    // and loads a fresh instance.
    if (state.webViewVisible) {
        WebView(
            modifier = modifier,
            viewModel = viewModel
        )
    }

    if (state.closeButtonVisible) {
        CloseButton(
            modifier = modifier
        ) {
            viewModel.onCloseClicked()
        }
    }
}

// This is just empty implementation
private object EmptyAction : () -> Unit {
    override fun invoke() {}
}

private class NoOpDisposableEffect : DisposableEffectResult {
    override fun dispose() {}
}

private class OrientationRestorer(private val activity: Activity, private val orientation: Int) :
    DisposableEffectResult {
    override fun dispose() {
        activity.requestedOrientation = orientation
    }
}

@Composable
fun LockScreenOrientation(
    orientation: Int,
    onEnter: () -> Unit = EmptyAction
) {
    val context = LocalContext.current

    // Keyed on Unit, so a later change to orientation while this stays composed does not reapply
    // the lock.
    DisposableEffect(Unit) {
        // Without an activity nothing is locked and onEnter is skipped.
        val activity = context.findActivity() ?: return@DisposableEffect NoOpDisposableEffect()
        // The previous value is captured before the change so that dispose can restore it.
        val originalOrientation = activity.requestedOrientation

        activity.requestedOrientation = orientation

        onEnter()

        OrientationRestorer(activity, originalOrientation)
    }
}

@SuppressLint("SetJavaScriptEnabled")
@Composable
private fun WebView(
    modifier: Modifier = Modifier,
    viewModel: PlayableViewModel
) {
    val context = LocalContext.current
    // remember keeps a single WebView across recompositions.
    val webView = remember {
        WebView(context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )

            // JavaScript must be on for the page to reach the bridge.
            settings.javaScriptEnabled = true
            settings.cacheMode = WebSettings.LOAD_NO_CACHE
            // This lets media in the page start playing without a user tap.
            settings.mediaPlaybackRequiresUserGesture = false

            webChromeClient = PosterChromeClient()
            webViewClient = viewModel.webViewClient
            // The bridge appears to page script as the global object Android.
            addJavascriptInterface(PlayableJsBridge(viewModel), "Android")
            // The view model's cacheKey is loaded as the page URL.
            loadUrl(viewModel.cacheKey)
        }
    }

    // The WebView is destroyed when this composable leaves composition.
    DisposableEffect(Unit) {
        object : DisposableEffectResult {
            override fun dispose() {
                webView.destroy()
            }
        }
    }

    AndroidView(factory = { webView }, modifier = modifier)
}

@Composable
private fun CloseButton(modifier: Modifier = Modifier, onClick: () -> Unit) {
    val iconLambda = PlayableScreenComposables.iconLambda

    // systemBarsPadding keeps the 48dp button clear of the status and navigation bars, with 4dp of
    // extra space.
    Box(
        modifier = modifier.systemBarsPadding().padding(4.dp)
    ) {
        IconButton(
            onClick = onClick,
            modifier = Modifier.align(Alignment.TopEnd).size(48.dp),
            content = iconLambda
        )
    }
}
